/*
 * Shows a tree of RootSiteInfo nodes as stacked levels of grids and keeps a three-state selection
 * (selected, half-selected, none) across it. setTreeList wraps the given list under a synthetic
 * root, links parent pointers, restores a saved selection from PreferenceHelper and adds the first
 * level. Clicking a grid item collapses the levels below it and, when the item toggles to
 * expanded, appends its children as a new level. Selection clicks arrive through the
 * SelectBoxListener callbacks; they update node flags and the shared selectedNodes list, then
 * redraw every level. saveFdn, getData and the related methods turn selectedNodes into strings,
 * and setTreeList must run before the selection callbacks or cancelSelect, since those read
 * rootNode.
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
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.RegionTreeAdapter;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据中心树形节点UI
 */
public class DcTreeView extends LinearLayout implements SelectBoxListener {
    /**
     * 表示当前选择到第几层,-1表示没有选择
     */
    private int selectedLevel = -1;

    /**
     * 当前的层级
     */
    private int currentLevel;

    /**
     * 当前的Fdn
     */
    private String currentFdn;

    /**
     * 根节点
     */
    private RootSiteInfo rootNode;

    /**
     * 保存GridView的适配器
     *
     */
    private LinkedList<RegionTreeAdapter> dcAdapters = new LinkedList<RegionTreeAdapter>();

    /**
     * 保存每一级树节点数据
     *
     */
    private LinkedList<List<RootSiteInfo>> levelNodeLists = new LinkedList<List<RootSiteInfo>>();

    /**
     * 选择的节点
     */
    private List<RootSiteInfo> selectedNodes = new ArrayList<RootSiteInfo>();

    /**
     * 保存第一级菜单控件
     */
    private SettingRelativeLayout firstLevelLayout = null;

    /**
     * 每行显示的个数，默认3个
     */
    private int numColumns = 3;

    /**
     * 三级节点的高度
     */
    private int threeLevelHeight;

    /**
     * 是否是Zone界面，zone界面只能单选
     */
    private boolean isZoneView = false;

    /**
     * 是否需要选中当前Fdn，默认需要，只需选中一次
     */
    private boolean needSelectFdn = true;

    /**
     * 是否有全选按钮
     */
    private boolean selectBoxVisible = false;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 所用的ScrollView
     */
    private ScrollView scrollView;

    /**
     * 用于保存所有的Fdn
     */
    private StringBuffer allFdnBuffer = new StringBuffer(1024);

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public DcTreeView(Context context) {
        super(context);
        // Every constructor keeps the context, which later builds each level's header, grid and
        // divider views and reads string resources.
        this.context = context;

    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param attrs 属性
     */
    public DcTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context     上下文对象
     * @param attrs       属性
     * @param defStyle    默认风格
     */
    public DcTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * @return the numColumns
     */
    public int getNumColumns() {
        return numColumns;
    }

    /**
     * @param numColumns the numColumns to set
     */
    public void setNumColumns(int numColumns) {
        // Read only when a level is added, so a change affects only levels added afterwards; it
        // also sets the threshold of numColumns * 10 items above which a grid gets the parent
        // ScrollView.
        this.numColumns = numColumns;
    }

    /**
     * @param isZoneView 是否为ZoneView
     */
    public void setZoneView(boolean isZoneView) {
        // Must be set before setTreeList, where it decides whether the select-all box is shown and
        // a saved selection restored; during selection it makes picks single and keeps children
        // unselected.
        this.isZoneView = isZoneView;
    }

    /**
     * 获得根节点
     * @return RootSiteInfo
     */
    public RootSiteInfo getRootTreeDode() {
        // Null until setTreeList receives a non-empty list.
        return rootNode;
    }

    /**
     * 对数据进行处理，并初始化第一级菜单
     * @param netNodeList 网元节点集合
     *
     */
    public void setTreeList(List<RootSiteInfo> netNodeList) {
        // A null or empty list leaves the view and all state untouched, so no level is added and
        // rootNode keeps its previous value.
        if (netNodeList == null || netNodeList.isEmpty()) {
            return;
        }

        // The synthetic root with FDN "/" holds the given list as its children, so the top level
        // has a parent whose name titles the first level and whose flags drive the select-all box.
        rootNode = new RootSiteInfo();
        rootNode.setChildNodeList(netNodeList);
        rootNode.setFdn("/");
        rootNode.setName(context.getResources().getString(R.string.region_root_name));

        setParentTreeNode(rootNode);

        if (!isZoneView) {
            // 设置为在界面显示全选框
            selectBoxVisible = true;

            // The saved selection is keyed per user; when nothing is stored, the default "/"
            // stands for the whole tree.
            String fdns = PreferenceHelper.getInstance().getString(
                            AppState.getIpUserName() + "DcFdnListParam", "/");

            // 当前的选择,需要选中
            dealWithChildListData(fdns, rootNode);

            // 选择的Fdn是/
            if ("/".equals(fdns)) {
                // Selecting the root marks every descendant selected and makes the root the only
                // entry, replacing anything dealWithChildListData added.
                rootNode.setSelect(true);
                setChildrenSelect(rootNode, true);
                selectedNodes.clear();
                selectedNodes.add(rootNode);
            } else {
                rootNode.setSelect(false);
            }
        } else {
            selectBoxVisible = false;
        }

        currentLevel = 0;

        // Only the first call stores the list; on later calls levelNodeLists is already non-empty,
        // so level 0 keeps showing the list stored first.
        if (levelNodeLists.isEmpty()) {// 第一次加载数据时，才需要设置父节点
            // 记录每层树的节点
            for (RootSiteInfo defaultTreeNode : netNodeList) {
                defaultTreeNode.setParentNode(rootNode);
            }

            levelNodeLists.add(netNodeList);
        }

        addLevelView(0);
        // Dismisses the loading dialog once the first level is in place.
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Recursively points each descendant at its parent; selection rules, the uncle check and level
     * titles all climb these parent links.
     */
    private void setParentTreeNode(RootSiteInfo treeDode) {
        if (treeDode == null) {
            return;
        }

        List<RootSiteInfo> childNodeList = treeDode.getChildNodeList();

        if (childNodeList == null || childNodeList.isEmpty()) {
            return;
        }

        for (RootSiteInfo childNode : childNodeList) {
            childNode.setParentNode(treeDode);
            setParentTreeNode(childNode);
        }
    }

    /**
     * 历史界面使用，进行数据处理
     * @param nodeList 网元节点集合
     * @param isHistory 是否为历史界面
     *
     */
    public void setTreeList(List<RootSiteInfo> nodeList, boolean isHistory) {
        // Set before the empty check, so even a call with an empty list hides the select-all box
        // for any later level 0.
        selectBoxVisible = false;

        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }

        rootNode = new RootSiteInfo();
        rootNode.setChildNodeList(nodeList);

        // 设置第一级Layout名称
        if (!StringUtils.isEmpty(nodeList.get(0).getParentDn())) {
            rootNode.setFdn(nodeList.get(0).getParentDn());
        } else {
            rootNode.setFdn("");
        }

        if (!StringUtils.isEmpty(nodeList.get(0).getParentTitle())) {
            rootNode.setName(nodeList.get(0).getParentTitle());
        } else {
            rootNode.setName(context.getResources().getString(R.string.region_root_name));
        }

        // 判断是否为历史界面
        if (isHistory) {
            // The history and current views restore their selection from different preference
            // keys.
            currentFdn = PreferenceHelper.getInstance().getString("dcHistoryFdn", "");
        } else {
            currentFdn = PreferenceHelper.getInstance().getString("dcCurrentFdn", "");
        }

        setParentTreeNode(rootNode);

        // 当前的选择,需要选中
        dealWithChildListData(currentFdn, rootNode);

        currentLevel = 0;
        // 记录每层树的节点
        levelNodeLists.add(nodeList);
        addLevelView(0);
    }

    /**
     *
     * 处理传递过来的所有数据
     *
     * @param fdns 需要处理的Fdn数据
     * @param treeDode RootSiteInfo树形对象
     */
    public void dealWithChildListData(String fdns, RootSiteInfo treeDode) {
        if (treeDode == null) {
            return;
        }

        List<RootSiteInfo> childNodeList = treeDode.getChildNodeList();
        if (childNodeList == null || childNodeList.isEmpty()) {
            return;
        }

        // Depth-first walk: the first child whose normalized FDN occurs in fdns triggers selection
        // of all matching siblings in that list; needSelectFdn is then false and nothing in this
        // class sets it back, so later matches and later calls select nothing.
        for (RootSiteInfo childNode : treeDode.getChildNodeList()) {
            String fdn = StringUtils.normalizeFdn(childNode.getFdn());

            // contains is a substring test, so fdns may hold several FDNs joined by a separator,
            // and siblings matching any of them are selected together.
            if (fdns.contains(fdn) && needSelectFdn) {
                // 选中，并且遍历下级
                needSelectFdn = false;
                selectNodesByFdn(fdns, treeDode.getChildNodeList());
            }

            dealWithChildListData(fdns, childNode);
        }
    }

    private void selectNodesByFdn(String fdn, List<RootSiteInfo> childNodeList) {
        for (RootSiteInfo treeNode : childNodeList) {
            String childFdn = StringUtils.normalizeFdn(treeNode.getFdn());

            // Each matching sibling is selected with its whole subtree; ancestors become
            // half-selected only for the first match, because updateParentSelect acts only while
            // selectedNodes is still empty.
            if (fdn.contains(childFdn)) {
                treeNode.setSelect(true);
                updateParentSelect(treeNode, true);
                setChildrenSelect(treeNode, true);
                selectedNodes.add(treeNode);
            }
        }
    }

    private View getDcDividerView() {
        // A blank ImageView 7dp high, used as spacing under each level's header and under its
        // grid.
        ImageView dcDividerView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                7, context));
        dcDividerView.setLayoutParams(layoutParams);
        return dcDividerView;
    }

    /**
     * 该节点展开，就是在它的下一级添加一个GridView子菜单
     *
     * @param view
     *            点击的GridView
     * @param nodePosition
     *            点击的节点序号
     *
     */
    protected void expandNode(AdapterView<?> view, int nodePosition) {
        if (view == null) {
            return;
        }

        // The grid's tag holds the level it was created for; the checks below ignore clicks whose
        // level or position does not map to a stored list, or whose node has no children.
        Object object = view.getTag(R.id.tag_first);
        if (object == null) {
            return;
        }

        int level = (Integer) object;

        if (level >= levelNodeLists.size()) {
            return;
        }

        List<RootSiteInfo> netNodeList = levelNodeLists.get(level);
        if (netNodeList == null || nodePosition >= netNodeList.size()) {
            return;
        }

        RootSiteInfo node = netNodeList.get(nodePosition);
        if (node == null || node.getChildNodeList() == null || node.getChildNodeList().size() == 0) {
            return;
        }

        List<RootSiteInfo> treeNodes = node.getChildNodeList();
        if (!treeNodes.isEmpty()) {
            // currentLevel is advanced before addLevelView because that method tags the new grid
            // and adapter with currentLevel; the child list becomes the deepest stored level.
            currentLevel++;
            levelNodeLists.add(treeNodes);
            addLevelView(levelNodeLists.size() - 1);
        }
    }

    /**
     * 设置可滚动布局
     *
     * @param scrollView ScrollView
     */
    public void setScrollViewForTreeView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private void addLevelView(int position) {
        SettingRelativeLayout dcLevelLayout = new SettingRelativeLayout(context);

        // Only level 0 gets the select-all box and its listener, and firstLevelLayout must be
        // assigned before updateSelectBoxStatus writes to it.
        if (position == 0) {
            firstLevelLayout = dcLevelLayout;
            dcLevelLayout.setSelectBoxIsVisible(selectBoxVisible);
            dcLevelLayout.setOnClicRegionSettingListner(this);
            updateSelectBoxStatus();
        }

        // The header is titled with the parent of the first node, so dataList must be non-empty;
        // both setTreeList overloads and expandNode check this before calling.
        List<RootSiteInfo> dataList = levelNodeLists.get(position);
        if (dataList.get(0).getParentNode() != null) {
            dcLevelLayout.setTextLevel(dataList.get(0).getParentNode().getName());
        }

        // Each level adds four views in this order: header, divider, grid, divider.
        this.addView(dcLevelLayout);

        this.addView(getDcDividerView());

        SettingGridView dcGridView = new SettingGridView(context);
        // 当单个菜单项目过多时,需要添加可滚动布局
        if (dataList.size() > numColumns * 10) {
            dcGridView.setParentScrollView(scrollView);
        }

        final RegionTreeAdapter dcAdapter = new RegionTreeAdapter(context, dataList);
        dcGridView.setAdapter(dcAdapter);
        dcAdapter.setSelectListener(this);

        // 子树创建后，装入集合进行管理
        dcAdapters.add(dcAdapter);
        dcAdapter.setLevel(currentLevel);
        dcGridView.setTag(R.id.tag_first, currentLevel);

        dcGridView.setNumColumns(numColumns);
        dcGridView.setVerticalSpacing(10);
        dcGridView.setHorizontalSpacing(10);
        dcGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dcGridView.setVerticalScrollBarEnabled(false);
        dcGridView.setParams(numColumns);
        this.addView(dcGridView);

        this.addView(getDcDividerView());

        int itemHeight = dcAdapter.getItemHeight();
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // any layout pass.
        dcLevelLayout.measure(0, 0);
        int levelHeight = dcLevelLayout.getMeasuredHeight();
        // A header plus four item rows plus 38dp; for example, a 40px header, 100px items and 38dp
        // worth 76px give 40 + 400 + 76 = 516px. Each added level overwrites the value.
        threeLevelHeight = levelHeight + itemHeight * 4 + DensityUtils.dpToPx(38, context);

        dcGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RootSiteInfo item = (RootSiteInfo) dcAdapter.getItem(position);
                // The flag is read before collapseNode removes the deeper levels and is then
                // toggled, so a second click on an expanded item only collapses.
                boolean isExpand = item.isExpand();

                // 先收缩该层以下的子菜单
                collapseNode(parent, position);

                isExpand = !isExpand;
                item.setExpand(isExpand);
                if (isExpand) {
                    // 展开
                    expandNode(parent, position);
                }

                // The adapter records the clicked position, and only this level's grid is redrawn
                // here.
                dcAdapter.setExpandedPosition(position);
                dcAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 获取三级节点的高度
     * @return int
     */
    public int getThreeLevelHeight() {
        return threeLevelHeight;
    }

    /**
     * 该节点收缩，就是将该对象的下级树皆去除
     *
     * @param view GridView
     * @param position 点击的节点序号
     *
     */
    protected void collapseNode(AdapterView<?> view, int position) {
        Object tag = view.getTag(R.id.tag_first);
        if (tag != null) {
            // currentLevel is reset to the clicked grid's level, so a following expandNode tags
            // the new level one deeper than the clicked one.
            currentLevel = (Integer) tag;
        }

        int count = getChildCount();
        // Child views beyond the first (currentLevel + 1) * 3 are removed, and (count - next) / 3
        // entries are dropped from the end of both lists; when count is not above next, the
        // integer division gives zero or less and nothing is dropped.
        int next = (currentLevel + 1) * 3;

        if (count > next) {
            this.removeViews(next, count - next);
        }

        int removeNumber = (count - next) / 3;
        for (int i = 0; i < removeNumber; i++) {
            levelNodeLists.removeLast();
            dcAdapters.removeLast();
        }
    }

    @Override
    public void onClickSelectBox(int position, int level) {
        // The box click changes node flags and selectedNodes, and then every level and the
        // select-all box are redrawn.
        selectNode(position, level);
        useDcRegionList();
    }

    @Override
    public void onClickRootSelectBox(ImageView selectBox) {
        // Only a fully selected root toggles off; a half-selected or unselected root switches to
        // selecting the whole tree, with the root as the sole entry.
        if(rootNode.isSelect() && ! rootNode.isHalfSelect()) {
            rootNode.setSelect(false);
            setChildrenSelect(rootNode, false);
            selectedNodes.remove(rootNode);
        } else {
            rootNode.setSelect(true);
            setChildrenSelect(rootNode, true);
            selectedNodes.clear();
            selectedNodes.add(rootNode);
        }

        // Either branch leaves the root with no half state, since the whole tree is now either all
        // selected or all clear.
        rootNode.setHalfSelect(false);
        useDcRegionList();
    }

    /**
     * 取消选中
     */
    public void cancelSelect() {
        // Clears the flags on the whole tree and empties the selection; with false,
        // setChildrenSelect clears children in zone view too.
        rootNode.setSelect(false);
        setChildrenSelect(rootNode,false);
        selectedNodes.clear();
        rootNode.setHalfSelect(false);
        useDcRegionList();
    }

    private void updateSelectBoxStatus() {
        // Full selection is checked first, so a root flagged both selected and half-selected shows
        // as selected.
        if(rootNode.isSelect()) {
            firstLevelLayout.setSelectBoxStatus(true, false);
        } else if(rootNode.isHalfSelect()) {
            firstLevelLayout.setSelectBoxStatus(false, true);
        } else {
            firstLevelLayout.setSelectBoxStatus(false, false);
        }
    }

    /**
     * 刷新数据
     */
    public void useDcRegionList() {
        // Redraws the select-all box from the root's flags, then notifies every stored level
        // adapter.
        updateSelectBoxStatus();

        for (RegionTreeAdapter dcAdapter : dcAdapters) {
            dcAdapter.notifyDataSetChanged();
        }
    }

    private void selectNode(int position, int level) {
        // level and position index into levelNodeLists, so they must refer to a stored level; an
        // out-of-range pair throws.
        List<RootSiteInfo> treeNodeList = levelNodeLists.get(level);
        RootSiteInfo treeNode = treeNodeList.get(position);

        // A half-selected node is promoted to full: its subtree is selected and it becomes the
        // only entry, e.g. a half-selected B with two of its children picked becomes the single
        // entry B.
        if(treeNode.isHalfSelect()) {
            // 已是半选状态,改为全选
            setChildrenSelect(treeNode, true);
            selectedNodes.clear();
            treeNode.setHalfSelect(false);
            treeNode.setSelect(true);
            selectedNodes.add(treeNode);
            selectedLevel = level;
        } else if(treeNode.isSelect()) {
            // Deselecting is refused while the grandparent is selected or while any sibling of an
            // ancestor is selected or half-selected.
            if (treeNode.getParentNode() != null && treeNode.getParentNode().getParentNode() != null
                    && treeNode.getParentNode().getParentNode().isSelect()) {
                // 其爷爷节点已经全选,则不能取消
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
            } else if (hasSelectedUncle(treeNode)) {
                // 该节点的叔叔辈节点已选或半选,不能取消
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
            } else {
                treeNode.setSelect(false);
                // If the parent was fully selected, the selection is split: the parent turns
                // half-selected, all its children become the selection, and selectedLevel moves
                // one deeper; e.g. P selected with children A, B, C, deselecting A leaves [B, C].
                if (treeNode.getParentNode().isSelect()) {
                    treeNode.getParentNode().setSelect(false);
                    treeNode.getParentNode().setHalfSelect(true);
                    selectedNodes.clear();
                    selectedNodes.addAll(treeNode.getParentNode().getChildNodeList());
                    selectedLevel++;
                }
                selectedNodes.remove(treeNode);
                // If the removal emptied the selection, the parent drops both flags and
                // selectedLevel returns to -1; updateParentSelect below then clears half flags
                // further up, but only in this empty case.
                if (selectedNodes.isEmpty()) {
                    treeNode.getParentNode().setSelect(false);
                    treeNode.getParentNode().setHalfSelect(false);
                    selectedLevel = -1;
                }
                updateParentSelect(treeNode, false);
                setChildrenSelect(treeNode, false);
            }
        } else {
            // Zone view allows a single pick, so the previous selection and every flag in the tree
            // are cleared before the new node is checked.
            if (isZoneView) {
                selectedNodes.clear();
                this.clearSelection(levelNodeLists.get(0));
            }

            // A new pick must share its parent with the current selection: the first selected
            // node's parent DN is compared with this node's parent FDN, and the check is skipped
            // when that DN is empty.
            if (!selectedNodes.isEmpty() && treeNode.getParentNode() != null
                    && !StringUtils.isEmpty(selectedNodes.get(0).getParentDn())
                    && !selectedNodes.get(0).getParentDn().equals(treeNode.getParentNode().getFdn())) {
                // 选择节点时,它的父节点与已经选择的节点父节点fdn不同,不能选择
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
            } else if (hasSelectedUncle(treeNode) || hasHalfSelectedSibling(treeNode)) {
                // 选择节点时,它的叔叔辈有已选或半选的节点,或者兄弟辈有半选的节点
                ToastUtils.showToast(getResources().getString(R.string.can_not_choose_node));
            } else {
                treeNode.setSelect(true);
                // Ancestors are marked half-selected only for the first pick, since
                // updateParentSelect does nothing once selectedNodes has entries.
                if (!isZoneView) {
                    if (selectedNodes.isEmpty()) {
                        updateParentSelect(treeNode, true);
                    }
                    setChildrenSelect(treeNode, true);
                    selectedNodes.add(treeNode);
                    // selectParentLevel then promotes the selection to the parent when every
                    // sibling is picked, possibly repeating upward.
                    selectedLevel = level;
                    // 选择父节点节点
                    selectParentLevel(level, treeNode);
                } else {
                    // In zone view the subtree stays unselected, and the ancestors are half-marked
                    // because the selection was just cleared.
                    updateParentSelect(treeNode, true);
                    selectedNodes.add(treeNode);
                }
            }
        }
    }

    private void clearSelection(List<RootSiteInfo> treeNodeList) {
        // Recursively resets both flags on every node in the list and its descendants; the lists
        // themselves are left unchanged.
        for (RootSiteInfo node : treeNodeList) {
            node.setSelect(false);
            node.setHalfSelect(false);
            List<RootSiteInfo> childNodes = node.getChildNodeList();
            if (childNodes != null && !childNodes.isEmpty()) {
                this.clearSelection(childNodes);
            }
        }
    }

    private void selectParentLevel(int level, RootSiteInfo treeNode) {
        if (treeNode == null || treeNode.getParentNode() == null
                || treeNode.getParentNode().getChildNodeList() == null) {
            return;
        }

        // When the selection holds at least as many nodes as the parent has children, the parent
        // replaces them and the check repeats one level up; e.g. with 3 children and 2 picked,
        // picking the third gives 3 >= 3. Reaching the synthetic root makes it the selection, and
        // its null parent ends the recursion.
        if (selectedNodes.size() >= treeNode.getParentNode().getChildNodeList().size()) {
            selectedNodes.clear();
            treeNode.getParentNode().setSelect(true);
            treeNode.getParentNode().setHalfSelect(false);
            selectedNodes.add(treeNode.getParentNode());
            selectedLevel = level - 1;
            selectParentLevel(selectedLevel, treeNode.getParentNode());
        }
    }

    private boolean hasHalfSelectedSibling(RootSiteInfo defaultTreeNode) {
        if (defaultTreeNode.getParentNode() == null || defaultTreeNode.getParentNode() == null
                || defaultTreeNode.getParentNode().getChildNodeList() == null) {
            return false;
        }

        // Reports whether any of the parent's children is half-selected, skipping one whose FDN
        // equals the parent's; the clicked node reaches this call neither selected nor
        // half-selected, so scanning it does not change the result.
        for (RootSiteInfo defaultTreeNode1 : defaultTreeNode.getParentNode().getChildNodeList()) {
            if (defaultTreeNode1.getFdn().equals(defaultTreeNode.getParentNode().getFdn())) {
                continue;
            }
            if (defaultTreeNode1.isHalfSelect()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSelectedUncle(RootSiteInfo defaultTreeNode) {
        if (defaultTreeNode.getParentNode() == null
                || defaultTreeNode.getParentNode().getParentNode() == null) {
            return false;
        }

        if (defaultTreeNode.getParentNode().getParentNode().getChildNodeList() == null) {
            return false;
        }

        // At each step the grandparent's children other than the parent, matched by FDN, are
        // checked for a full or half selection; the check then repeats from the parent and stops
        // once a grandparent is missing.
        for (RootSiteInfo defaultTreeNode1 : defaultTreeNode.getParentNode().getParentNode()
                .getChildNodeList()) {
            if (defaultTreeNode1.getFdn().equals(defaultTreeNode.getParentNode().getFdn())) {
                continue;
            }
            if (defaultTreeNode1.isHalfSelect() || defaultTreeNode1.isSelect()) {
                return true;
            }
        }
        return hasSelectedUncle(defaultTreeNode.getParentNode());
    }

    /**
     * 更新选中父节点信息
     * @param defaultTreeNode RootSiteInfo
     * @param isSelected 是否选中
     */
    private void updateParentSelect(RootSiteInfo defaultTreeNode, boolean isSelected) {
        RootSiteInfo parentNode = defaultTreeNode.getParentNode();

        if (parentNode == null) {
            return;
        }

        // Acts only while selectedNodes is empty, which means the first pick or the removal of the
        // last one; it then sets the half flag of every ancestor up to the root and never fully
        // selects them.
        if (selectedNodes.isEmpty()) {
            parentNode.setHalfSelect(isSelected);
            parentNode.setSelect(false);
            updateParentSelect(parentNode, isSelected);
        }
    }

    private void setChildrenSelect(RootSiteInfo defaultTreeNode, boolean isSelected) {
        List<RootSiteInfo> data = defaultTreeNode.getChildNodeList();
        if (data == null || data.isEmpty()) {
            return;
        }

        for (RootSiteInfo childNode : data) {
            // In zone view a selection never cascades, so children are set unselected even when
            // selecting; half flags are cleared throughout the subtree in every case.
            if (this.isZoneView && isSelected) {
                childNode.setSelect(false);
            } else {
                childNode.setSelect(isSelected);
            }
            childNode.setHalfSelect(false);
            setChildrenSelect(childNode, isSelected);
        }
    }

    /**
    * 保存选中的Fdn
    * @param param PreferenceHelper要保存的参数名
    * @param string 分隔符
    * @param isAlarm boolean
    */
    public void saveFdn(String param, String string, boolean isAlarm) {
        StringBuffer sb = new StringBuffer(1024);

        // With nothing selected, alarm callers store an empty value, while the others store "/"
        // and reset isSettingSubnet.
        if (selectedNodes.isEmpty()) {
            if (isAlarm) {
                PreferenceHelper.getInstance().putString(param, "");
            } else {
                PreferenceHelper.getInstance().putString(param, "/");
                PreferenceHelper.getInstance().putBoolean("isSettingSubnet", false);
            }
        } else {
            // Normalized FDNs are joined with the given separator, e.g. selected nodes A and B
            // with separator ";" are stored as "A;B".
            for (int i = 0; i < selectedNodes.size(); i++) {
                String str = StringUtils.normalizeFdn(selectedNodes.get(i).getFdn());
                sb.append(str);
                if (i != selectedNodes.size() - 1) {
                    sb.append(string);
                }
                selectedNodes.get(i).getChildNodeList();
            }

            PreferenceHelper.getInstance().putString(param, sb.toString());

            // saveAllFdn appends to allFdnBuffer, so the last save's Fdns are cleared first.
            allFdnBuffer.setLength(0);
            // Writes every selected node and all of its descendants for the current user under the
            // allFdn key.
            saveAllFdn(selectedNodes);
            PreferenceHelper.getInstance().putString(AppState.getIpUserName() + "allFdn",
                    allFdnBuffer.toString());
        }
    }

    /**
    * 保存选中的所有Fdn为一个字符串
    * @param mDataList List<RootSiteInfo>
    */
    public void saveAllFdn(List<RootSiteInfo> mDataList){

        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }

        // Pre-order and depth-first: each node's normalized FDN plus ";" is appended before those
        // of its children, e.g. A with children A1 and A2 gives "A;A1;A2;". The buffer is not
        // cleared here; saveFdn clears it before calling.
        for (RootSiteInfo rootSiteInfo : mDataList) {
            String str = StringUtils.normalizeFdn(rootSiteInfo.getFdn());
            allFdnBuffer.append(str).append(";");
            saveAllFdn(rootSiteInfo.getChildNodeList());
        }

    }

    /**
     * 获取选中的Fdn
     * @return String
     */
    public String getData() {
        StringBuffer sb = new StringBuffer(1024);

        // Returns null rather than an empty string when nothing is selected.
        if (selectedNodes.isEmpty()) {
            return null;
        }

        for (int i = 0; i < selectedNodes.size(); i++) {
            sb.append(selectedNodes.get(i).getFdn());
            if (i != selectedNodes.size() - 1) {
                sb.append(",");
            }
        }

        // Raw FDNs are joined with commas, and every ";" inside them also becomes a comma.
        return sb.toString().replaceAll(";", ",");
    }

    /**
     * 获取选中的SITEInfo (Fdn:Name)
     * @return String
     */
    public String getSiteInfo() {
        StringBuffer sb = new StringBuffer(1024);

        if (selectedNodes.isEmpty()) {
            return null;
        }

        for (int i = 0; i < selectedNodes.size(); i++) {
            // Each entry reads FDN:name; the final replace also turns any ";" inside names into
            // commas.
            sb.append(selectedNodes.get(i).getFdn()).append(":").append(selectedNodes.get(i).getName());
            if (i != selectedNodes.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString().replaceAll(";", ",");
    }

    /**
    * 是否只选中了一个有子节点的非根节点
    * @return boolean
    */
    public boolean isSelectOne() {
        // These checks cover what saveNextLevelSubNetFdn needs: a first selected node with a
        // non-null child list.
        return selectedNodes.size() == 1 && selectedNodes.get(0).getChildNodeList() != null
                && !selectedNodes.get(0).getChildNodeList().isEmpty()
                && !"/".equals(selectedNodes.get(0).getFdn());
    }

    /**
     * 保存第一个选中节点的子节点Fdn
     */
    public void saveNextLevelSubNetFdn() {
        StringBuffer sb = new StringBuffer(1024);

        // Reads the first selected node's children without checks, so an empty selection or a null
        // child list throws; isSelectOne rules both out. FDNs are stored raw and joined by ";".
        List<RootSiteInfo> data = selectedNodes.get(0).getChildNodeList();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i).getFdn());
            if (i != data.size() - 1) {
                sb.append(";");
            }
        }
        PreferenceHelper.getInstance().putString("NextSubDnListParam", sb.toString());

    }

}
