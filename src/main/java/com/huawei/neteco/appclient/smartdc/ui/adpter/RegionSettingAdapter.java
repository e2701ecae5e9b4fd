/*
 * Adapter that draws a list of tree nodes as grid items. Each item shows the node name, an expand
 * arrow only when the node has children, and a three-state check icon (selected, half-selected,
 * none). Tapping the check icon sends the item position and this adapter's level to a
 * SelectBoxListener. Expansion is driven by expandedPosition: the caller sets it with
 * setExpandedPosition before notifyDataSetChanged. Each bind of a parent node then clears the
 * expand flag on every other node, and highlights an item only when it is expanded and sits at
 * that position. getView also rescales the parent for the current orientation and records the
 * height of the item it builds.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.SelectBoxListener;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;

/**
 * Region setting grid adapter
 */
public class RegionSettingAdapter extends MyAdapter<DefaultTreeNode> {
    
    /**
     * Tree level sent with every check-icon click; it stays 0 until setLevel is called.
     */
    private int level;
    
    /**
     * Receives check-icon taps; setListener must be called before the first tap, because onClick
     * calls it directly.
     */
    private SelectBoxListener listener;
    
    private LayoutInflater inflater;
    
    /**
     * -1 means no item is expanded. Since positions start at 0, no item matches, so every parent
     * node is drawn collapsed and collapseOtherItems clears every expand flag.
     */
    private int expandedPosition = -1;
    
    /**
     * Height of the item view most recently built, overwritten on each getView call.
     */
    private int measuredHeight;
    
    /**
     * view holder
     *
    * The view holder of item
     */
    private static class ViewHolder {
        /*
         * 展开标志
         */
        public ImageView expandIcon;
        
        /*
         * check标志
         */
        public ImageView checkIcon;
        
        /*
         * 名称
         */
        public TextView nameText;
        
        /*
         * item view
         */
        public RelativeLayout mainLayout;
    }
    
    public RegionSettingAdapter(Context context, List<DefaultTreeNode> rootList) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so later changes to rootList show on the next
        // notifyDataSetChanged.
        items = rootList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // View controls association
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.setting_grid_item, null);
            holder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.iv_check);
            holder.expandIcon = (ImageView)convertView.findViewById(R.id.iv_expanded);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
            // The holder is stored in the tag so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Measure item height and store
        convertView.measure(0, 0);
        measuredHeight = convertView.getMeasuredHeight();
        
        // Runs on every bind, so the parent is rescaled each time an item is drawn.
        adjustLayoutForOrientation(parent);
        
        DefaultTreeNode treeNode = items.get(position);
        holder.nameText.setText(treeNode.getName());
        
        List<DefaultTreeNode> childNodeList = treeNode.getChildNodeList();
        // leaf node
        if (null == childNodeList || childNodeList.size() == 0) {
            holder.expandIcon.setVisibility(View.GONE);
        }
        // not a leaf
        else {
            holder.expandIcon.setVisibility(View.VISIBLE);
            updateItemStyle(position, holder, treeNode);
        }
        
        // check box state
        if (treeNode.isSelect()) {
            holder.checkIcon.setImageResource(R.drawable.check_box_sel);
        } else if (treeNode.isHalfSelect()) {
            holder.checkIcon.setImageResource(R.drawable.check_half);
        } else {
            holder.checkIcon.setImageResource(R.drawable.check_box_nor);
        }
        
        // The position is read back from the tag at click time, and the tag is rewritten on each
        // bind, so a recycled view reports its current position.
        holder.checkIcon.setTag(position);
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();
                listener.onClickSelectBox(position, level);
            }
        });
        
        return convertView;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setListener(SelectBoxListener regionSettingIntf) {
        this.listener = regionSettingIntf;
    }
    
    /**
     * Update item style according to the specified item is expanded or not
     *
    * @param position
     * @param holder
     * @param treeNode
     */
    private void updateItemStyle(int position, ViewHolder holder, DefaultTreeNode treeNode) {
        collapseOtherItems(position);
        // Example: with expandedPosition 2, the expanded node at position 2 gets the click shape,
        // an up arrow and orange text. An expanded node at position 3 was already cleared by
        // collapseOtherItems, so it is drawn normal.
        if (!treeNode.isExpand() || expandedPosition != position) {
            holder.mainLayout.setBackgroundResource(R.drawable.region_setting_item_shape_normal);
            holder.expandIcon.setBackgroundResource(R.drawable.arrow_down);
            holder.nameText.setTextColor(Color.BLACK);
        } else {
            holder.mainLayout.setBackgroundResource(R.drawable.region_setting_item_shape_click);
            holder.expandIcon.setBackgroundResource(R.drawable.arrow_up);
            holder.nameText.setTextColor(Color.parseColor("#FF5001"));
        }
    }
    
    /**
     * Collapse other items
     *
    * @param position
     */
    private void collapseOtherItems(int position) {
        // Walks the whole list and clears the expand flag of each node except the one at
        // expandedPosition; with -1, every flag is cleared.
        for (int i = 0; i < this.items.size(); i++) {
            boolean expand = this.items.get(i).isExpand();
            if (expand && i != expandedPosition) {
                this.items.get(i).setExpand(false);
            }
        }
    }
    
    /**
     * Call this when item clicked and before notifyDataSetChanged()
     * 
     * @param position
     */
    public void setExpandedPosition(int position) {
        // Must run before notifyDataSetChanged so the following getView pass styles and collapses
        // against the new position.
        this.expandedPosition = position;
    }
    
    /**
     * Get a ScreenAdapter according to current orientation and call adaptView.
     * 
     * @param parent
     */
    private void adjustLayoutForOrientation(ViewGroup parent) {
        ScreenAdapter screenAdapter;
        // Reads the requested orientation of AppState's current activity, not this adapter's
        // context; any value other than landscape, including unspecified, uses the portrait
        // adapter.
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            screenAdapter = ScreenAdapter.getLandscapeAdapter();
        } else {
            screenAdapter = ScreenAdapter.getPortraitAdapter();
        }
        screenAdapter.adaptView(parent);
    }
    
    /**
     * Returns 0 until getView has run at least once.
     */
    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
