package com.huawei.neteco.appclient.smartdc.domain;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.util.StringUtils;

/**
 * Subclasses supply only the bar colour. Progress is an int, and exactly 100 means done.
 */
public abstract class Step
{
    protected String mainId;
    
    protected String name;
    
    protected int progressValue;
    
    /**
     * @return mainId
     */
    public String getMainId()
    {
        return mainId;
    }
    
    /**
     * @param mainId 要设置的 mainId
     */
    public void setMainId(String mainId)
    {
        this.mainId = mainId;
    }
    
    /**
     * @return name
     */
    public String getName()
    {
        // Returns the localized form of the stored name, while setName stores the raw value.
        return StringUtils.getLocalizedString(name);
    }
    
    /**
     * @param name 要设置的 name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * @return progressValue
     */
    public int getProgressValue()
    {
        return progressValue;
    }
    
    /**
     * @param progressValue 要设置的 progressValue
     */
    public void setProgressValue(int progressValue)
    {
        this.progressValue = progressValue;
    }
    
    /**
     * 进度是否完成
     * 
     * @return true:完成,false:没有完成
     */
    public boolean progressIsComplete()
    {
        // Only exactly 100 counts as complete. Both 99 and 101 report incomplete.
        return (progressValue == 100);
    }

    /**
     * 获取进度条颜色
     * @param context
     * @param isSelected
     * @return int
     */
    public abstract int getColorByValue(Context context, boolean isSelected);
}
