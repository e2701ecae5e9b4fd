/*
 * Builds a drill-down region tree as a stack of levels, each made of a title layout, a divider and
 * a grid of nodes, and keeps the multi-node selection that saveFdn writes to preferences. One of
 * the setTreeList overloads must run first. It wraps the given list under a synthetic root, links
 * the parent pointers, restores the stored selection and adds level 0. Tapping a grid item trims
 * every level below it through closeDeeperLevels, and when the item expands, openChildLevel
 * appends its children as a new level. Select-box taps arrive through SelectBoxListener and pass
 * through toggleSelect and its checks on ancestors and siblings, then useRegionList redraws every
 * level.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.SelectBoxListener;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.ui.adpter.RegionSettingAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Tree view of the substation setting
 **/
public class SettingTreeView extends LinearLayout implements SelectBoxListener {
    /**
     * Context kept by every constructor and used to create the child views and read string
     * resources.
     */
    private Context context;

    /**
     * Number of grid columns
     */
    private int numColumns = 3;

    /**
     * Current level
     */
    private int currentLevel;

    /**
     * Selected level
     * Initialize to -1
     */
    private int selectedLevel = -1;

    /**
     * Level 3 column height
     */
    private int threeLevelHeight;

    /**
     * Each level adapter
     */
    private LinkedList<RegionSettingAdapter> levelAdapters = new LinkedList<RegionSettingAdapter>();

    /**
     * Node lists of each level
     * Determines the levels of the tree
     */
    private LinkedList<List<DefaultTreeNode>> levelNodeLists = new LinkedList<List<DefaultTreeNode>>();

    /**
     * Root node
     */
    private DefaultTreeNode rootNode;

    /**
     * Selected node data
     */
    private List<DefaultTreeNode> selectedNodes = new ArrayList<DefaultTreeNode>();

    /**
     * Title layout of the root level
     */
    private SettingRelativeLayout rootLayout = null;

    /**
     * Enclosing scroll view
     */
    private ScrollView parentScrollView;

    /**
     * Whether the root select box is shown
     */
    private boolean showSelectBox = false;

    /**
     * Site fdn
     */
    private String siteFdn;

    /**
     * Get the number of columns to display
     */
    public int getNumColumns() { return numColumns; }

    /**
     * Affects only levels added afterwards, because addLevelView reads numColumns each time it
     * builds a grid, for the column count, the item params and the scroll threshold.
     */
    public void setNumColumns(int numColumns) { this.numColumns = numColumns;}

    public SettingTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SettingTreeView(Context context) {
        super(context);
        this.context = context;
    }

    public SettingTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Area for setting real-time alarm query
     *
     * @param netNodeList Real-time alarm list data
     */
    public void setTreeList(List<DefaultTreeNode> netNodeList) {
        // Returns before touching any state on a null or empty list, so an earlier tree stays as
        // it was.
        if (netNodeList == null || netNodeList.isEmpty()) {
            return;
        }

        // A synthetic root with fdn "/" parents the given list; it is what the root select box
        // toggles, and it is what saveFdn writes when the whole tree is chosen.
        rootNode = new DefaultTreeNode();
        rootNode.setChildList(netNodeList);

        rootNode.setFdn("/");
        rootNode.setName(context.getResources().getString(R.string.region_root_name));
        // The real-time tree shows the root select box; the history overload hides it.
        showSelectBox = true;

        //Get device region data;
        String fdns = PreferenceHelper.getInstance().getString("SubDnListParam", "");
        // A stored selection both links the parents and re-selects the matching nodes; with none
        // stored, only the parent links are set, which the level titles and the selection checks
        // rely on.
        if (!StringUtils.isEmpty(fdns)) {
            dealWithChildListData(fdns, rootNode);
        } else {
            linkParentNodes(rootNode);
        }

        // A stored "/" means the whole tree was chosen, so the root and every descendant are
        // selected and the root becomes the only entry in selectedNodes.
        if (fdns.equals("/")) {
            rootNode.setSelect(true);
            setDescendantsSelect(rootNode, true);
            selectedNodes.clear();
            selectedNodes.add(rootNode);
        } else {
            rootNode.setSelect(false);
        }

        // The top-level directory is 0. Start from the first area;
        currentLevel = 0;
        // If a level list already exists, the earlier level-0 list is kept and addLevelView(0)
        // below builds from it rather than from netNodeList.
        if (levelNodeLists.isEmpty()) {
            for (DefaultTreeNode node : netNodeList) {
                node.setParentNode(rootNode);
            }
            levelNodeLists.add(netNodeList);
        }
        addLevelView(0);
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Area for setting historical alarm query
     *
     * @param netNodeList Historical alarm list data
     */
    public void setTreeList(List<DefaultTreeNode> netNodeList, boolean isHistory) {
        // The select box is hidden here before the empty check, so it is hidden even when the
        // method returns early.
        showSelectBox = false;
        if (netNodeList == null || netNodeList.isEmpty()) {
            return;
        }
        rootNode = new DefaultTreeNode();
        rootNode.setChildList(netNodeList);

        // Only the first node is consulted for the parent fdn and title; when they are missing,
        // the root gets an empty fdn and the default root name.
        if (!StringUtils.isEmpty(netNodeList.get(0).getParentDn())) {
            rootNode.setFdn(netNodeList.get(0).getParentDn());
        } else {
            rootNode.setFdn("");
        }

        String rootName = "";
        if (!StringUtils.isEmpty(netNodeList.get(0).getParentTitle())) {
            rootName = netNodeList.get(0).getParentTitle();
            rootNode.setName(rootName);
        } else {
            rootNode.setName(context.getResources().getString(R.string.region_root_name));
        }

        // History and real-time site selections are read from separate preference keys; the chosen
        // value drives the re-selection below and stays in siteFdn.
        if (isHistory) {
            siteFdn = PreferenceHelper.getInstance().getString("siteHistoryFdn", "");
        } else {
            siteFdn = PreferenceHelper.getInstance().getString("siteCurrentFdn", "");
        }
        dealWithChildListData(siteFdn, rootNode); // Check the nodes in the new area and select them under recursion;
        // The region list has its ';' separators turned into ',' before the equality check; on a
        // match only the root itself is marked fully selected, and its descendants keep the states
        // set by dealWithChildListData.
        String regionFdn = PreferenceHelper.getInstance().getString("SubDnListParam", "");
        if (!StringUtils.isEmpty(regionFdn)) {
            regionFdn = regionFdn.replaceAll(";", ",");
            if (regionFdn.equals(siteFdn)) {
                rootNode.setSelect(true);
                rootNode.setHalfSelect(false);
            }
        }

        // The top-level directory is 0. Start from the first area;
        currentLevel = 0;
        // Unlike the real-time overload, this appends the list unconditionally, so on a second
        // call the earlier lists stay at the lower indexes and addLevelView(0) still reads index
        // 0.
        levelNodeLists.add(netNodeList);
        addLevelView(0);
    }

    /**
     * Cleared by the first sibling group that matches in dealWithChildListData and not set back to
     * true anywhere in this class, so stored fdns re-select at most one sibling list per view
     * instance.
     */
    private boolean firstFdnPending = true;

    /**
     * Walks the subtree depth first and sets each child's parent link. After returning from a
     * child, it checks whether that child's fdn occurs as a substring of fdns, and the first hit
     * hands the whole sibling list to selectMatchingNodes. Because the recursion runs before the
     * check, the deepest matching sibling group is found first. Example: fdns "a;b", root children
     * a and b, no deeper hit; the check on a selects both a and b. getChildList is expected to be
     * non-null for every node, leaves included, because isEmpty is called on it directly.
     */
    public void dealWithChildListData(String fdns, DefaultTreeNode defaultTreeDode) {
        if (defaultTreeDode == null || defaultTreeDode.getChildList().isEmpty()) {
            return;
        }
        List<DefaultTreeNode> childList = defaultTreeDode.getChildList();
        for (DefaultTreeNode childNode : childList) {
            childNode.setParentNode(defaultTreeDode);
            dealWithChildListData(fdns, childNode);
            if (fdns.contains(childNode.getFdn()) && firstFdnPending) {
                firstFdnPending = false;
                selectMatchingNodes(fdns, defaultTreeDode.getChildList());
            }
        }
    }

    /**
     * Set the parent link of every node below the given node, recursively
     */
    private void linkParentNodes(DefaultTreeNode parent) {
        // A null child list marks a leaf and ends the recursion.
        List<DefaultTreeNode> children = parent.getChildList();
        if (children == null) {
            return;
        }
        for (DefaultTreeNode child : children) {
            child.setParentNode(parent);
            linkParentNodes(child);
        }
    }

    /**
     * Select the nodes that are included in the substation fdn
     *
     * @param fdn           substation fdn
     * @param childNodeList Child node list
     */
    private void selectMatchingNodes(String fdn, List<DefaultTreeNode> childNodeList) {
        // Each sibling whose fdn occurs in the stored string is selected together with its whole
        // subtree and added to selectedNodes. updateParentState acts only while selectedNodes is
        // still empty, so only the first match marks the ancestors half selected.
        for (DefaultTreeNode childNode : childNodeList) {
            if (fdn.contains(childNode.getFdn())) {
                childNode.setSelect(true);
                updateParentState(childNode, true);
                setDescendantsSelect(childNode, true);
                selectedNodes.add(childNode);
            }
        }
    }

    /**
     * Dividing line between each level
     */
    private View getDividerView() {
        // A full-width white strip 7 dp high placed between a level's title and its grid, the
        // second of the three views each level adds.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(7, context));
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Open the next level of the tree
     *
     * @param adapterView 当前适配器
     * @param position    当前节点位置
     */
    protected void openChildLevel(AdapterView<?> adapterView, int position) {
        if (adapterView == null) {
            return;
        }

        // The grid's tag_first holds the level it shows, which indexes levelNodeLists; position
        // then indexes that level's node list, and nodes without children add nothing.
        Object object = adapterView.getTag(R.id.tag_first);
        if (object != null) {
            int parentLevel = (Integer) object;
            if (parentLevel < levelNodeLists.size()) {
                List<DefaultTreeNode> netNodeList = levelNodeLists.get(parentLevel);
                if (netNodeList != null && position < netNodeList.size()) {
                    DefaultTreeNode node = netNodeList.get(position);
                    if (node == null || node.getChildList() == null || node.getChildList().size() == 0) {
                        return;
                    }
                    List<DefaultTreeNode> data = node.getChildList();
                    if (!data.isEmpty()) {
                        // Create Gridview
                        currentLevel++;
                        // closeDeeperLevels has just reset currentLevel to the tapped level, so
                        // after the increment it equals the index of the appended list. Example: a
                        // tap in level 1 leaves two lists, appends a third, and addLevelView(2)
                        // runs with currentLevel 2.
                        levelNodeLists.add(data);
                        addLevelView(levelNodeLists.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Takes effect only for levels built after the call, since addLevelView hands this scroll view
     * only to grids holding more than numColumns * 10 nodes.
     */
    public void setScrollViewForTreeView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    /**
     * Add the title, divider and grid view of a level
     *
     * @param level the level that needs to be added
     */
    private void addLevelView(int level) {
        // Each level adds three child views in this order: title layout, divider, grid.
        // closeDeeperLevels depends on that count to find where a level starts.
        final SettingRelativeLayout layout;
        // Only the level-0 title carries the root select box. It is kept in rootLayout so later
        // selection changes can redraw it, and it is drawn at once from rootNode's current state,
        // which requires setTreeList to have created the root.
        if (0 == level) {
            layout = new SettingRelativeLayout(context);
            rootLayout = layout;
            rootLayout.setSelectBoxIsVisible(showSelectBox);
            layout.setOnClicRegionSettingListner(this);
            refreshRootSelectBox();
        } else {
            layout = new SettingRelativeLayout(context);
        }

        // The title shows the name of the first node's parent, so the list must not be empty; for
        // level 0 that parent is the synthetic root.
        List<DefaultTreeNode> dataList = levelNodeLists.get(level);
        if (dataList.get(0).getParentNode() != null) {
            layout.setTextLevel(dataList.get(0).getParentNode().getName());
        }
        addView(layout);
        View dividerView = getDividerView();
        addView(dividerView);

        final SettingGridView gridView = new SettingGridView(context);
        // Levels with more than ten rows' worth of nodes get the enclosing scroll view. Example:
        // with 3 columns, a level of 31 nodes gets it and a level of 30 does not.
        if (dataList.size() > numColumns * 10) {
            gridView.setParentScrollView(parentScrollView);
        }

        final RegionSettingAdapter adapter = new RegionSettingAdapter(context, dataList);
        gridView.setAdapter(adapter);
        adapter.setListener(this);
        // levelAdapters and levelNodeLists grow together, so index i of both refers to level i,
        // and the grid's tag_first holds the same level for click handling.
        levelAdapters.add(adapter);
        adapter.setLevel(currentLevel);
        gridView.setTag(R.id.tag_first, currentLevel);
        gridView.setNumColumns(numColumns);

        int num = 10;
        gridView.setVerticalSpacing(num);
        gridView.setHorizontalSpacing(num);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setParams(numColumns);

        addView(gridView);

        // threeLevelHeight is recomputed from the newest level each time as the title height plus
        // four item heights plus the pixel value of 38 dp. Example: a title of 40, items of 100
        // and 76 for the dp part give 40 + 400 + 76 = 516.
        int standardViewHeight = adapter.getMeasuredHeight();
        // measure(0, 0) passes unspecified specs, so the title reports its natural height before
        // layout has run.
        layout.measure(0, 0);
        int standardLayoutHeight = layout.getMeasuredHeight();
        threeLevelHeight = standardLayoutHeight + standardViewHeight * 4 + DensityUtils.dpToPx(38, context);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DefaultTreeNode selectedTreeNode = (DefaultTreeNode) adapter.getItem(position);
                boolean isClickExpand = selectedTreeNode.isExpand();
                // Deeper levels are closed before the expand flag flips, so tapping an expanded
                // node collapses it, and tapping a collapsed node rebuilds exactly one level under
                // it; the adapter then learns the expanded position and redraws.
                closeDeeperLevels(parent, position);
                if (isClickExpand) {
                    isClickExpand = false;
                } else {
                    isClickExpand = true;
                }
                selectedTreeNode.setExpand(isClickExpand);
                if (isClickExpand) {
                    openChildLevel(parent, position);
                }
                adapter.setExpandedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Close the levels below the current one
     *
     * @param adapterView Current adapter
     * @param position    Current node position
     */
    protected void closeDeeperLevels(AdapterView<?> adapterView, int position) {
        // Resets currentLevel to the tapped grid's level, keeps the first (currentLevel + 1) * 3
        // child views, and drops one node list and one adapter per removed level. Example: with
        // three levels shown (9 views) and a tap in level 1, 6 views stay, 3 go, and one list and
        // one adapter are removed. When no more views exist than would be kept, count is not
        // positive and nothing is removed. Without the tag, currentLevel keeps its old value.
        Object object = adapterView.getTag(R.id.tag_first);
        if (object != null) {
            currentLevel = (Integer) object;
        }
        int levelCount = getChildCount(); // 当前子视图数
        int retainChildViewCount = (currentLevel + 1) * 3; // 保留的子视图数
        if (levelCount > retainChildViewCount) {
            removeViews(retainChildViewCount, levelCount - retainChildViewCount);
        }
        int count = (levelCount - retainChildViewCount) / 3;
        for (int i = 0; i < count; i++) {
            levelNodeLists.removeLast();
            levelAdapters.removeLast();
        }
    }

    @Override
    public void onClickRootSelectBox(ImageView view) {
        // A fully selected root clears the whole tree. A half-selected or unselected root selects
        // everything and becomes the only selected node. The half flag is cleared in both cases
        // before all levels are redrawn.
        if (rootNode.isSelect() && !rootNode.isHalfSelect()) {
            rootNode.setSelect(false);
            setDescendantsSelect(rootNode, false);
            selectedNodes.remove(rootNode);
        } else {
            rootNode.setSelect(true);
            setDescendantsSelect(rootNode, true);
            selectedNodes.clear();
            selectedNodes.add(rootNode);
        }
        rootNode.setHalfSelect(false);
        useRegionList();
    }

    /**
     * Clears the select flags at and below the root, empties selectedNodes and redraws; rootNode
     * must already exist.
     */
    public void cancelSelect() {
        rootNode.setSelect(false);
        setDescendantsSelect(rootNode, false);
        selectedNodes.clear();
        rootNode.setHalfSelect(false);
        useRegionList();
    }

    /**
     * Full selection wins over half selection when the root's two flags are mapped onto the select
     * box.
     */
    private void refreshRootSelectBox() {
        if (rootNode.isSelect()) {
            rootLayout.setSelectBoxStatus(true, false);
        } else if (rootNode.isHalfSelect()) {
            rootLayout.setSelectBoxStatus(false, true);
        } else {
            rootLayout.setSelectBoxStatus(false, false);
        }
    }

    @Override
    public void onClickSelectBox(int position, int level) {
        // position and level index levelNodeLists inside toggleSelect.
        toggleSelect(position, level);
        useRegionList();
    }

    /**
     * Refresh the root select box and the adapters of all levels
     */
    public void useRegionList() {
        // Every level's adapter is notified, not just the tapped one, because a toggle can change
        // flags on ancestors and descendants shown in other levels.
        refreshRootSelectBox();
        for (RegionSettingAdapter adapter : levelAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Received the notification of the current node selection status, and determines whether the current node meets the selection requirements based on the notification, such as whether
     * the parent node has a selected brother node
     *
     * @param position 当前位置
     * @param level    当前层级
     */
    private void toggleSelect(int position, int level) {
        // Picks one of five cases from the tapped node's state: half selected; selected;
        // unselected under a different parent than the current selection; unselected with no
        // conflicting relatives; or refused. Refusals only show a toast and change nothing.
        List<DefaultTreeNode> defaultTreeNodes = levelNodeLists.get(level);
        DefaultTreeNode defaultTreeNode = defaultTreeNodes.get(position);
        // A half-selected node becomes the whole selection: its subtree is selected and the
        // earlier entries are dropped from selectedNodes.
        if (defaultTreeNode.isHalfSelect()) {
            setDescendantsSelect(defaultTreeNode, true);
            selectedNodes.clear();
            defaultTreeNode.setHalfSelect(false);
            defaultTreeNode.setSelect(true);
            selectedNodes.add(defaultTreeNode);
            selectedLevel = level;
        } else if (defaultTreeNode.isSelect()) {
            // Deselecting is refused while the grandparent is selected, or while any sibling of an
            // ancestor is selected or half selected.
            if (defaultTreeNode.getParentNode() != null && defaultTreeNode.getParentNode().getParentNode() != null
                    && defaultTreeNode.getParentNode().getParentNode().isSelect()) {
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
                return;
            }
            if (hasSelectedCousin(defaultTreeNode)) {
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
                return;
            }
            defaultTreeNode.setSelect(false);
            // If the parent was selected as a whole, the selection is split into its children and
            // the parent becomes half selected. Example: parent P selected with children A, B and
            // C; deselecting B leaves P half selected and selectedNodes holding A and C. Level-0
            // nodes reach this line with the synthetic root as parent.
            if (defaultTreeNode.getParentNode().isSelect()) {
                defaultTreeNode.getParentNode().setSelect(false);
                defaultTreeNode.getParentNode().setHalfSelect(true);
                selectedNodes.clear();
                selectedNodes.addAll(defaultTreeNode.getParentNode().getChildList());
                selectedLevel++;
            }
            selectedNodes.remove(defaultTreeNode);
            //If the completely reset, not half-selected
            if (selectedNodes.isEmpty()) {
                // When the last selected node leaves, the parent loses both flags and
                // selectedLevel returns to -1; updateParentState below then clears the half flags
                // further up, since the list is empty.
                defaultTreeNode.getParentNode().setSelect(false);
                defaultTreeNode.getParentNode().setHalfSelect(false);
                selectedLevel = -1;
            }
            updateParentState(defaultTreeNode, false);
            setDescendantsSelect(defaultTreeNode, false);
        } else if (!selectedNodes.isEmpty() && defaultTreeNode.getParentNode() != null
                && !StringUtils.isEmpty(selectedNodes.get(0).getParentDn())
                && !selectedNodes.get(0).getParentDn().equals(defaultTreeNode.getParentNode().getFdn())) {
            // The parent fdn of the current node differs from the parent fdn of the selected nodes
            ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
        } else if (!hasSelectedCousin(defaultTreeNode) && !hasHalfSelectedSibling(defaultTreeNode)) {
            // Reached only when no sibling of an ancestor is selected or half selected and no
            // sibling is half selected. The node itself cannot be half selected here, because that
            // case is handled first.
            defaultTreeNode.setSelect(true);
            // Only the first node of a selection marks its ancestors half selected.
            if (selectedNodes.isEmpty()) {
                updateParentState(defaultTreeNode, true);
            }
            setDescendantsSelect(defaultTreeNode, true);
            selectedNodes.add(defaultTreeNode);
            selectedLevel = level;
            // Promotion runs after the node is added, so the count comparison in selectParentLevel
            // includes it.
            selectParentLevel(level, defaultTreeNode);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
        }
    }

    /**
     * If all children of the parent are selected, select the parent instead, recursively upwards
     */
    private void selectParentLevel(int level, DefaultTreeNode defaultTreeNode) {
        // Compares counts, not identities, and relies on toggleSelect refusing nodes under a
        // different parent. Example: a parent with three children, two of them selected; adding
        // the third gives 3 >= 3, so the list becomes just the parent, selectedLevel drops by one,
        // and the check repeats one level up, possibly reaching the synthetic root.
        if (defaultTreeNode != null &&
                defaultTreeNode.getParentNode() != null &&
                defaultTreeNode.getParentNode().getChildList() != null &&
                selectedNodes.size() >= defaultTreeNode.getParentNode().getChildList().size()) {
            selectedNodes.clear();
            defaultTreeNode.getParentNode().setSelect(true);
            defaultTreeNode.getParentNode().setHalfSelect(false);
            selectedNodes.add(defaultTreeNode.getParentNode());
            selectedLevel = level - 1;
            selectParentLevel(selectedLevel, defaultTreeNode.getParentNode());
        }
    }

    /**
     * Scans the parent's children for a half-selected one, skipping any child whose fdn equals the
     * parent's. The tapped node itself is not skipped, but it is never half selected when
     * toggleSelect reaches this check.
     */
    private boolean hasHalfSelectedSibling(DefaultTreeNode defaultTreeNode) {
        if (defaultTreeNode.getParentNode() != null &&
                defaultTreeNode.getParentNode() != null &&
                defaultTreeNode.getParentNode().getChildList() != null) {
            for (DefaultTreeNode node : defaultTreeNode.getParentNode().getChildList()) {
                if (node.getFdn().equals(defaultTreeNode.getParentNode().getFdn())) { // Skip nodes carrying the parent's fdn
                    continue;
                }
                if (node.isHalfSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a sibling of the parent or of any further ancestor is selected or half selected
     */
    private boolean hasSelectedCousin(DefaultTreeNode defaultTreeNode) {
        // Checks the parent's siblings for a selected or half-selected node, then repeats from the
        // parent. Example: for a node in level 2, the level-1 siblings of its parent and the
        // level-0 siblings of its grandparent are checked. Level-0 nodes return false because the
        // synthetic root has no parent.
        if (defaultTreeNode.getParentNode() != null &&
                defaultTreeNode.getParentNode().getParentNode() != null &&
                defaultTreeNode.getParentNode().getParentNode().getChildList() != null) {
            for (DefaultTreeNode node : defaultTreeNode.getParentNode().getParentNode().getChildList()) {
                if (node.getFdn().equals(defaultTreeNode.getParentNode().getFdn())) { // Skip the parent itself and compare with its siblings
                    continue;
                }
                if (node.isHalfSelect() || node.isSelect()) {
                    return true;
                }
            }
            return hasSelectedCousin(defaultTreeNode.getParentNode());
        }
        return false;
    }

    /**
     * While nothing is selected, mark the ancestors as half selected, recursively upwards
     */
    private void updateParentState(DefaultTreeNode node, boolean isChildSelected) {
        // Acts only while selectedNodes is empty, and then sets or clears the half flag and clears
        // the select flag along the whole ancestor chain, root included.
        DefaultTreeNode parentNode = node.getParentNode();
        if (parentNode != null && selectedNodes.isEmpty()) {
            parentNode.setHalfSelect(isChildSelected);
            parentNode.setSelect(false);
            updateParentState(parentNode, isChildSelected);
        }
    }

    /**
     * Recursively selected all child nodes under the node
     */
    private void setDescendantsSelect(DefaultTreeNode defaultTreeNode, boolean isSelect) {
        // The node's own flags are left to the caller; every node below it gets the given select
        // flag and loses its half flag.
        List<DefaultTreeNode> data = defaultTreeNode.getChildList();
        if (data != null && !data.isEmpty()) {
            for (DefaultTreeNode node : data) {
                node.setSelect(isSelect);
                node.setHalfSelect(false);
                setDescendantsSelect(node, isSelect);
            }
        }
    }

    /**
     * Store the selected site fdn in sp
     */
    public void saveFdn(String param, String split, boolean isRealTimeAlarm) {
        StringBuffer sBuffer = new StringBuffer(1024);
        // selectedNodes are joined in list order with split between them and stored under param;
        // e.g. fdns a and b with ';' give "a;b". The same string, with ';' turned into ',', goes
        // to historyFdn and currentFdn, except that a root-only selection "/" stores both as
        // empty. The 1024 is only the buffer's starting capacity.
        if (!selectedNodes.isEmpty()) {
            for (int i = 0; i < selectedNodes.size(); i++) {
                sBuffer.append(selectedNodes.get(i).getFdn());
                if (i != selectedNodes.size() - 1) {
                    sBuffer.append(split);
                }
            }
            PreferenceHelper.getInstance().putString(param, sBuffer.toString());
            if ("/".equals(sBuffer.toString())) { // root
                PreferenceHelper.getInstance().putString("historyFdn", "");
                PreferenceHelper.getInstance().putString("currentFdn", "");
            } else { // Other regions
               PreferenceHelper.getInstance().putString("historyFdn", sBuffer.toString().replaceAll(";", ","));
                PreferenceHelper.getInstance().putString("currentFdn", sBuffer.toString().replaceAll(";", ","));
            }

            // A single "other" region is stored as no fdn
            if ((sBuffer.toString().contains("Others") || sBuffer.toString().contains("\u5176\u4ed6"))
                    && selectedNodes.size() == 1) {
                // The marker check looks anywhere in the joined string but applies only to a
                // one-node selection, and it overwrites the two values written just above.
                PreferenceHelper.getInstance().putString("historyFdn", "");
                PreferenceHelper.getInstance().putString("currentFdn", "");
            }
        } else {
            // An empty selection is stored as empty for real-time alarms and as "/" otherwise, the
            // latter also clearing isSettingSubnet.
            if (isRealTimeAlarm) {
                PreferenceHelper.getInstance().putString(param, "");
            } else {
                PreferenceHelper.getInstance().putString(param, "/");
                PreferenceHelper.getInstance().putBoolean("isSettingSubnet", false);
            }
        }
    }

    /**
     * If a node is selected, and the selected node is not at the root node level
     */
    public boolean isSelectOne() {
        // True only for one selected node that has children and is not the root "/", which covers
        // what saveNextLevelSubNetFdn reads.
        if (selectedNodes.size() == 1 && selectedNodes.get(0).getChildList() != null &&
                !selectedNodes.get(0).getChildList().isEmpty() && !"/".equals(selectedNodes.get(0).getFdn())) {
            return true;
        }
        return false;
    }

    /**
     * Reads the first selected node's children directly, so selectedNodes must be non-empty with a
     * non-null child list, as isSelectOne checks. The child fdns are joined with ';', so x and y
     * give "x;y", and an empty child list stores an empty string.
     */
    public void saveNextLevelSubNetFdn() {
        StringBuffer sBuffer = new StringBuffer(1024);
        List<DefaultTreeNode> list = selectedNodes.get(0).getChildList();
        for (int i = 0; i < list.size(); i++) {
            sBuffer.append(list.get(i).getFdn());
            if (i != list.size() - 1) {
                sBuffer.append(";");
            }
        }
        PreferenceHelper.getInstance().putString("NextSubDnListParam", sBuffer.toString());
    }

    /**
     * Height of three levels of the tree
     */
    public int getThreeLevelHeight() { return threeLevelHeight; }

    /**
     * Null until a setTreeList call with a non-empty list has built the root.
     */
    public DefaultTreeNode getRootTreeDode() { return rootNode; }
}
