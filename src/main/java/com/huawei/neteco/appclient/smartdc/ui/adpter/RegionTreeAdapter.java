/*
 * Renders one level of a site tree as list rows, each with a name, a check box and an expand
 * arrow, reusing a tagged RegionTreeViewHolder for recycled rows. Each bind may prune a node's
 * children to the allowed types. It then styles the row as a leaf or as an expandable node,
 * collapsing every node except the one at expandedPosition. Check-box taps go to the
 * SelectBoxListener with the row position and this adapter's level, and the height of the last
 * bound row is kept for getItemHeight.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.SelectBoxListener;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.JustifyTextView;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 配置界面列表适配器
 * <p>
 */
public class RegionTreeAdapter extends MyAdapter<RootSiteInfo>
{
    
    // 设值状态位置
    private int expandedPosition = -1;
    
    // 设置界面允许显示的子节点类型
    private String allowedMeTypes = "Room,module,Building,Floor,jiqun,GeneralContainer,District";
    
    /**
     * Overwritten on every bind with the row's height measured without constraints, so it holds
     * the height of whichever row was bound last.
     */
    private int measuredHeight;
    
    /**
     * Set by setLevel and passed unchanged with every check-box tap.
     */
    private int level;
    
    private SelectBoxListener selectListener;
    
    private LayoutInflater inflater;
    
    public RegionTreeAdapter(Context context, List<RootSiteInfo> rootList)
    {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.items = rootList;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RegionTreeViewHolder holder;
        
        // 有缓存时复用，无缓存时初始化缓存
        if (convertView == null)
        {
            holder = new RegionTreeViewHolder();
            convertView = inflater.inflate(R.layout.setting_grid_item, null);// 初始化列表项
            
            // 设置列表项组件
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_expanded);
            holder.nameText = (JustifyTextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RegionTreeViewHolder) convertView.getTag();
        }
        
        // Both specs are UNSPECIFIED with size 0, letting the row report its own desired height
        // before it is attached.
        convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        
        measuredHeight = convertView.getMeasuredHeight();
        
        // 根据位置获取数据列表数据
        RootSiteInfo treeNode = items.get(position);
        String name = treeNode.getName();// 列表数据的名称
        holder.nameText.setText(name);
        holder.nameText.setMaxLines(2);
        holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        
        List<RootSiteInfo> childNodeList = treeNode.getChildNodeList();// 规则数据对应的子项
                                                                       
        // In the home manage setting, disallowed children are removed from the node's own child
        // list, so the pruning persists in the model and later binds see the shorter list.
        if(AppState.isHomeManageSetting()&&childNodeList != null && childNodeList.size() > 0){
            Iterator<RootSiteInfo> iterator = childNodeList.iterator();
            while (iterator.hasNext()) {
                RootSiteInfo rootSiteInfo = iterator.next();
               // The type is the second piece of meType split at "}". The test against
               // allowedMeTypes is a substring check on the comma-joined string, so for example
               // Floor passes while a type absent from it is removed.
               String metype = StringUtils.split(rootSiteInfo.getMeType(),"}")[1];
               if(!allowedMeTypes.contains(metype)){
                   iterator.remove();
               }
            }
        }
        // 行政区域子节点为空，或者子节点数量为0表示最底端
        if (childNodeList == null || childNodeList.size() == 0)
        {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout for leaf rows.
            holder.mainLayout.setBackgroundResource(R.drawable.region_setting_item_shape_normal);
            holder.expandIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.expandIcon.setVisibility(View.VISIBLE);
            applyItemStyle(position, holder, treeNode);
        }
        
        // Full selection takes precedence over half selection; a node with neither shows the empty
        // box.
        if (treeNode.isSelect())
        {
            holder.checkIcon.setImageResource(R.drawable.check_box_sel);
        }
        else if (treeNode.isHalfSelect())
        {
            holder.checkIcon.setImageResource(R.drawable.check_half);
        }
        else
        {
            holder.checkIcon.setImageResource(R.drawable.check_box_nor);
        }
        
        // The position is stored on the icon and read back on tap, so a recycled row reports its
        // current position; selectListener must be set before any tap.
        holder.checkIcon.setTag(position);
        holder.checkIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (Integer) v.getTag();
                
                selectListener.onClickSelectBox(position, level);
            }
        });
        
        // 适配屏幕，方向
        adjustForOrientation(parent);
        return convertView;
    }
    
    // 设置级别
    public void setLevel(int level)
    {
        this.level = level;
    }
    
    // 设值监听器
    public void setSelectListener(SelectBoxListener l)
    {
        this.selectListener = l;
    }
    
    // 设置项目样式
    private void applyItemStyle(int position, RegionTreeViewHolder holder, RootSiteInfo treeNode)
    {
        // 收起其他展开的节点
        collapseOthers(position);
        
        // Only a node that is both flagged expanded and at expandedPosition gets the highlighted
        // style with the up arrow.
        if (treeNode.isExpand() && expandedPosition == position)
        {
            holder.mainLayout.setBackgroundResource(R.drawable.region_setting_item_shape_click);
            holder.expandIcon.setBackgroundResource(R.drawable.arrow_up);
            holder.nameText.setTextColor(Color.parseColor("#FF5001"));
        }
        else
        {
            holder.mainLayout.setBackgroundResource(R.drawable.region_setting_item_shape_normal);
            holder.expandIcon.setBackgroundResource(R.drawable.arrow_down);
            holder.nameText.setTextColor(Color.BLACK);
        }
    }
    
    // 取一个或多个展开的值中的一个值，并将其设置为false，说明一次只有一个展开的值
    private void collapseOthers(int position)
    {
        // Clears isExpand on every item except the one at expandedPosition, whatever position is
        // passed. For example, with expandedPosition 2 and items 0 and 2 expanded, item 0 is reset
        // and item 2 stays expanded.
        for (int i = 0; i < items.size(); i++)
        {
            boolean expanded = items.get(i).isExpand();
            if (expanded && i != expandedPosition)
            {
                items.get(i).setExpand(false);
            }
        }
    }
    
    // 设置展开位置
    public void setExpandedPosition(int expandedPosition)
    {
        // Takes effect on the next bind, where collapseOthers and applyItemStyle read it.
        this.expandedPosition = expandedPosition;
    }
    
    private static class RegionTreeViewHolder
    {
        
        public RelativeLayout mainLayout;
        
        public ImageView checkIcon;// 选择框
        
        public ImageView expandIcon;// 展开图片
        
        public JustifyTextView nameText;// 树节点名称
        
    }
    
    // 适配屏幕，方向
    private void adjustForOrientation(ViewGroup parent)
    {
        ScreenAdapter screenAdapterMgr;
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            screenAdapterMgr = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            screenAdapterMgr = ScreenAdapter.getPortraitAdapter();
        }
        screenAdapterMgr.adaptView(parent);
    }
    
    public int getItemHeight()
    {
        // Returns 0 until a row has been bound.
        return measuredHeight;
    }
}
