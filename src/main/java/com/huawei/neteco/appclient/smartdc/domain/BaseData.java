/*
 * Holds one attribute reading with optional min and max limits and an expected value, and judges
 * whether a string value breaks them. valueIsIllegal parses the value and asks isNumber when
 * parsing fails, or resultIsUnlawful when it succeeds. Both of those rely on expectValueIsNumber.
 * getName and getDescription return localized text through StringUtils instead of the stored
 * strings.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.util.StringUtils;

public class BaseData
{
    /**
     * 属性id
     */
    protected int id;
    
    /**
     * 设备名称
     */
    protected String name;
    
    /**
     * 当前实时值
     */
    protected String value;
    
    /**
     * 限制的最大值
     */
    protected String valueMax;
    
    /**
     * 限制的最小值
     */
    protected String valueMin;
    
    /**
     * 描述
     */
    protected String description;
    
    /**
     * 期望值
     */
    protected String expectValue;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getName()
    {
        String localizedName = StringUtils.getLocalizedString(name);
        return localizedName;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    public String getValueMax()
    {
        return valueMax;
    }
    
    public void setValueMax(String valueMax)
    {
        this.valueMax = valueMax;
    }
    
    public String getValueMin()
    {
        return valueMin;
    }
    
    public void setValueMin(String valueMin)
    {
        this.valueMin = valueMin;
    }
    
    public String getDescription()
    {
        return StringUtils.getLocalizedString(description);
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getExpectValue()
    {
        return expectValue;
    }
    
    public void setExpectValue(String expectValue)
    {
        this.expectValue = expectValue;
    }
    
    /**
     * 当前值是否非法
     * 
     * @param value 需要验证的值
     * @return 是否非法
     */
    public boolean valueIsIllegal(String value)
    {
        // An empty value is legal whatever the limits are.
        if (StringUtils.isEmpty(value))
        {
            return false;
        }
        double result;
        try
        {
            result = Double.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            // Unparseable text is illegal only for a numeric attribute. For example, "abc" with
            // valueMax "20" is illegal, while "abc" with no limits and no numeric expected value
            // is legal.
            if (isNumber())
            {
                return true;
            }
            return false;
        }
        if (resultIsUnlawful(result))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 判断数值是否在限制的范围内
     * 
     * @param result 当前数值
     * @return 是否非法
     */
    public boolean resultIsUnlawful(double result)
    {
        // The limits are parsed on every call, and a non-empty limit that is not a number throws
        // NumberFormatException out of this method. With valueMin "10" and valueMax "20", a result
        // of 25 fails this max check, while 15 passes both limit checks and goes on to the
        // expected value.
        if (!StringUtils.isEmpty(valueMax) && result > Double.valueOf(valueMax))
        {
            return true;
        }
        if (!StringUtils.isEmpty(valueMin) && result < Double.valueOf(valueMin))
        {
            return true;
        }
        // The Double unboxes, so this is a numeric comparison: expectValue "1" matches 1.0, and
        // any other result is unlawful.
        if (expectValueIsNumber() && Double.valueOf(expectValue) != result)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 判断当前值是否为数值型
     * 
     * @return 是否为数值型
     */
    public boolean isNumber()
    {
        // Numeric means that either limit is set or expectValueIsNumber returns true.
        if (!StringUtils.isEmpty(valueMin) || !StringUtils.isEmpty(valueMax) || expectValueIsNumber())
        {
            return true;
        }
        return false;
    }
    
    /**
     * 判断当期的期望值是否是数值
     * 
     * @return 是否是数值
     */
    private boolean expectValueIsNumber()
    {
        if (StringUtils.isEmpty(expectValue))
        {
            return false;
        }
        try
        {
            // Also requires the stored value field, not the argument given to valueIsIllegal, to
            // be non-null. When it is null, a numeric expectValue still returns false.
            if (value != null)
            {
                Double.valueOf(expectValue);
                return true;
            }
        }
        catch (NumberFormatException exception)
        {
        }
        return false;
    }
    
}
