/*
 * Pages through a fixed list of ImageViews, adding each to the pager container when its page is
 * created and removing it when the page is destroyed.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导滑动适配器
 * <p>
 * 
 */
public class SplashImageCycleAdapter extends PagerAdapter
{
    
    private List<ImageView> imageViews;
    
    public SplashImageCycleAdapter(List<ImageView> imageViewList)
    {
        
        this.imageViews = imageViewList;
    }
    
    @Override
    public int getCount()
    {
        return imageViews.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // The ImageView itself is the page key returned by instantiateItem, so an identity
        // comparison is enough.
        return view == obj;
    }
    
    /**
     * 把view对象添加到container中
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    };
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the view by position from the list rather than through object; both refer to the
        // same view.
        container.removeView(imageViews.get(position));
    }
    
}
