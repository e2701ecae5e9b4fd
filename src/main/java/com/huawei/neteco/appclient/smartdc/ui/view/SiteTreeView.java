/*
 * Shows a node hierarchy as a series of cascading lists. setTreeList adds one list for the given
 * node's children. Each tap trims the lists after the tapped one, appends a list of the tapped
 * node's children when it has any, highlights the tap, and reports the node through CallBack. Each
 * list carries its level in tag_first and its parent node in tag_second, and the shared level
 * field is reset from that tag before every rebuild.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.adpter.MyListViewAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;

import java.util.ArrayList;
import java.util.List;

public class SiteTreeView extends LinearLayout {
    private int level;

    private MyListViewAdapter adapter;

    private Context context;

    /**
     * The first color is used only for lists at level 1, where level / 2 is 0; the root list and
     * lists at level 2 or deeper use the second. Example: level 3 gives 3 / 2 = 1, so the second
     * color.
     */
    private int[] colors = {Color.parseColor("#f5f5f5"), Color.parseColor("#ffffff")};

    /**
     * Receives the tapped node and the level field after openSubList has raised it, which is one
     * more than the tapped list's level; e.g. a tap in the root list reports 1. No null check is
     * made, so a callback must be set before the first tap.
     */
    public interface CallBack {
        public void getSite(DefaultTreeNode node, int level);
    }

    private CallBack callback;

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public SiteTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SiteTreeView(Context context) {
        super(context);
        this.context = context;
    }

    public SiteTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Null or empty input yields an empty name list, so an adapter can still be built.
     */
    private List<String> buildNameList(List<DefaultTreeNode> list) {
        List<String> names = new ArrayList<String>();
        if (null != list && !list.isEmpty()) {
            for (DefaultTreeNode node : list) {
                names.add(node.getName());
            }
        }
        return names;
    }

    /**
     * The root list must be the first child view, since removeSubListsFrom treats child view index
     * i as level i; the given node's child list must be non-null.
     */
    public void setTreeList(final DefaultTreeNode list) {
        // The top-level directory is root 0. Start from the first area;
        level = 0;
        final MyListView lv = new MyListView(context);
        adapter = new MyListViewAdapter(context, buildNameList(list.getChildList()));
        adapter.setItemBackground(colors[1]);
        lv.setAdapter(adapter);
        lv.setTag(R.id.tag_first, level);
        lv.setTag(R.id.tag_second, list);
        lv.setParams();
        addView(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Trimming runs before opening, so the new list lands right after the tapped one.
                removeSubListsFrom(parent, position);
                openSubList(parent, position);
                adapter.setSelectedPosition(position);

                DefaultTreeNode selectedNode = list.getChildList().get(position);
                adapter.notifyDataSetInvalidated();
                callback.getSite(selectedNode, level);
            }
        });
    }

    /**
     * Open the child list
     */
    protected void openSubList(AdapterView<?> parent, int position) {
        // level rises even when no list is added, so the callback still sees the tapped level plus
        // one.
        level++;
        DefaultTreeNode parentNode = (DefaultTreeNode) parent.getTag(R.id.tag_second);
        if (parentNode == null) {
            return;
        }

        final DefaultTreeNode node = parentNode.getChildList().get(position);
        if (node != null && (node.getChildList() != null && node.getChildList().size() != 0)) {
            final MyListView lv = new MyListView(context);
            final MyListViewAdapter adapter = new MyListViewAdapter(context, buildNameList(node.getChildList()));
            int index = level / 2;
            if (index == 0) {
                adapter.setItemBackground(colors[0]);
            } else {
                adapter.setItemBackground(colors[1]);
            }
            lv.setAdapter(adapter);
            lv.setTag(R.id.tag_first, level);
            lv.setTag(R.id.tag_second, node);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    removeSubListsFrom(parent, position);
                    openSubList(parent, position);
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetInvalidated();
                    DefaultTreeNode selectedNode = node.getChildList().get(position);
                    callback.getSite(selectedNode, level);
                }
            });
            lv.setParams();
            addView(lv);
        }
    }

    /**
     * Delete from the selected position to the end position
     */
    protected void removeSubListsFrom(AdapterView<?> parent, int position) {
        // Keeps child views 0 through the tapped level and removes the rest. Example: with four
        // lists and a tap in level 1, removeViews(2, 2) drops views 2 and 3.
        Object object = parent.getTag(R.id.tag_first);
        if (object != null) {
            level = (Integer) object;
        }
        int childCount = getChildCount();
        removeViews(level + 1, childCount - level - 1);
    }
}
