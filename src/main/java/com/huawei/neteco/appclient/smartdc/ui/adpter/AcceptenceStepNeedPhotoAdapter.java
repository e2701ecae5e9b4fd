/*
 * List adapter in which each row shows two photo slots for one acceptance step. Each slot first
 * shows a placeholder chosen by locale and then, if a file path is stored, the decoded bitmap.
 * Clicks and long clicks on a slot are routed by view id to the PhotoClickListener callback. The
 * row position is stored in each slot's tag, so the callback can tell which item was touched.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.AcceptenceStepPhotoInfo;
import com.huawei.neteco.appclient.smartdc.ui.base.MyBaseAdapter;

import java.util.List;

public class AcceptenceStepNeedPhotoAdapter extends MyBaseAdapter<AcceptenceStepPhotoInfo> implements View.OnClickListener,
View.OnLongClickListener {
    private LayoutInflater inflater;
    
    private PhotoClickListener callback;
    
    /**
     * This constructor leaves inflater, callback and items unset, so getView and the click
     * handlers need the three-argument constructor.
     */
    public AcceptenceStepNeedPhotoAdapter(Context mContext) {
        super(mContext);
    }
    
    public AcceptenceStepNeedPhotoAdapter(Context context, List<AcceptenceStepPhotoInfo> mCounterList, PhotoClickListener mCallback) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // The caller's list is assigned directly, so later changes to that list appear after
        // notifyDataSetChanged.
        this.items = mCounterList;
        this.callback = mCallback;
    }
    
    static class PhotoViewHolder {
        public ImageView photoOne;
        
        public ImageView photoTwo;
        
        public LinearLayout photoLayout;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Follows the view-holder pattern: it inflates and caches the child views once per row
        // view and looks them up from the tag on reuse.
        PhotoViewHolder holder = null;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.survey_photo_item, null);
            holder.photoOne = (ImageView)convertView.findViewById(R.id.surveystep_photo1);
            holder.photoTwo = (ImageView)convertView.findViewById(R.id.surveystep_photo2);
            holder.photoLayout = (LinearLayout)convertView.findViewById(R.id.survey_photo_item);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }
        // Tags and listeners are set on every call, not only on inflate, because a recycled row
        // may now show a different position.
        holder.photoOne.setTag(position);
        holder.photoOne.setOnClickListener(this);
        holder.photoOne.setOnLongClickListener(this);
        holder.photoTwo.setTag(position);
        holder.photoTwo.setOnClickListener(this);
        holder.photoTwo.setOnLongClickListener(this);
        holder.photoLayout.setTag(position);
        holder.photoLayout.setOnLongClickListener(this);
        convertView.setTag(position);
        AcceptenceStepPhotoInfo photoInfo = items.get(position);
        String photoOne = photoInfo.getPhotoOne();
        // The placeholder is reset first so a recycled row does not keep the previous item's
        // bitmap when this item has no path. isChineseLocale returning 1 selects the Chinese
        // placeholder; any other value selects the English one.
        if (LanguageUtils.isChineseLocale() == 1){
            holder.photoOne.setImageResource(R.drawable.photo_default);
            holder.photoTwo.setImageResource(R.drawable.photo_default);
        }else{
            holder.photoOne.setImageResource(R.drawable.photo_default_en);
            holder.photoTwo.setImageResource(R.drawable.photo_default_en);
        }

        if (!StringUtils.isEmpty(photoOne)) {
            try {
                // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
                // setting null removes the placeholder from the slot.
                Bitmap bitmapOne = BitmapFactory.decodeFile(photoOne);
                holder.photoOne.setImageBitmap(bitmapOne);
            } catch (Exception e) {
            }
        }
        String photoTwo = photoInfo.getPhotoTwo();
        if (!StringUtils.isEmpty(photoTwo)) {
            try {
                Bitmap bitmapTwo = BitmapFactory.decodeFile(photoTwo);
                holder.photoTwo.setImageBitmap(bitmapTwo);
            } catch (Exception e) {
            }
        }
        // Example: with three items (rows 0, 1 and 2), only row 2 hides its second slot. Every
        // other case sets it visible again, which undoes the hiding on recycled rows.
        if (items.size() == 3 && position == 2) {
            holder.photoTwo.setVisibility(View.INVISIBLE);
        } else {
            holder.photoTwo.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
    /**
     * Dispatches by view id to the matching callback method. Any other id is ignored, and the
     * callback must be non-null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surveystep_photo1:
                callback.clickAcceptencePhotoOne(v);
                break;
            case R.id.surveystep_photo2:
                callback.clickAcceptencePhotoTwo(v);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Returns true for every view, so the long press is consumed even on photoLayout, which has no
     * callback case.
     */
    @Override
    public boolean onLongClick(View v) {
        
        switch (v.getId()) {
            case R.id.surveystep_photo1:
                callback.longClickAcceptenceDeletePhotoOne(v);
                break;
            case R.id.surveystep_photo2:
                callback.longClickAcceptenceDeletePhotoTwo(v);
                break;
            default:
                break;
        }
        return true;
    }
    
    /**
     * Each method receives the tapped ImageView, whose tag holds the row position set in getView.
     */
    public interface PhotoClickListener {
        
        public void clickAcceptencePhotoOne(View v);
        
        public void clickAcceptencePhotoTwo(View v);
        
        public void longClickAcceptenceDeletePhotoOne(View v);
        
        public void longClickAcceptenceDeletePhotoTwo(View v);
    }
}
