/*
 * One node of a hierarchical view, identified by dn and parentDn. It holds status texts, a site
 * total and chart counter values, plus two kinds of related nodes: an ordered child list and a map
 * of dashboard nodes keyed by FDN. Chart code reads counter values by position, either raw through
 * getchartYData or as a percentage of totalSites through getChartYDataRatio. Both return 0 instead
 * of throwing on an unparsable value. The class is also its own Comparator and orders nodes by
 * nodeName.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形视图节点数据
 */
public class TreeViewData implements Comparator<TreeViewData>
{

    private String abnormal; // 异常

    private String healthy; // 正常

    private String subhealthy; // 亚健康

    private String disconnect; // 断链

    private String unknown; // 未知

    private String unit; // 单位

    protected String dn;

    protected String parentDn;

    protected String nodeName;

    /**
     * Denominator for getChartYDataRatio; while it is 0 the ratio is always 0.
     */
    protected int totalSites = 0;

    protected boolean drill; // 下钻标记

    protected int queryType;

    protected String dashBoardId;

    /**
     * Starts empty, so positional reads return 0 or "" before data arrives; setCounterValueList
     * replaces this list reference.
     */
    protected List<CounterValue> counterValueList = new ArrayList<CounterValue>();

    /**
     * Starts empty, so addDashBoardViewData works without a prior setDashBoardViewData call.
     */
    protected Map<String, TreeViewData> dashBoardViewData = new HashMap<String, TreeViewData>();

    private List<TreeViewData> treeViewDataList = new ArrayList<>();

    public TreeViewData()
    {
        super();
    }

    public String getDisconnect()
    {
        return disconnect;
    }

    public void setDisconnect(String disconnect)
    {
        this.disconnect = disconnect;
    }

    public String getUnknown()
    {
        return unknown;
    }

    public void setUnknown(String unknown)
    {
        this.unknown = unknown;
    }

    public String getAbnormal()
    {
        return abnormal;
    }

    public void setAbnormal(String abnormal)
    {
        this.abnormal = abnormal;
    }

    public String getHealthy()
    {
        return healthy;
    }

    public void setHealthy(String healthy)
    {
        this.healthy = healthy;
    }

    public String getSubhealthy()
    {
        return subhealthy;
    }

    public void setSubhealthy(String subhealthy)
    {
        this.subhealthy = subhealthy;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public List<TreeViewData> getTreeViewDataList()
    {
        return treeViewDataList;
    }

    public void setTreeViewDataList(List<TreeViewData> treeViewDataList)
    {
        this.treeViewDataList = treeViewDataList;
    }

    public String getParentDn()
    {
        return parentDn;
    }

    public void setParentDn(String parentDn)
    {
        this.parentDn = parentDn;
    }

    public String getDn()
    {
        return dn;
    }

    public void setDn(String dn)
    {
        this.dn = dn;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    /**
     * Same effect as setNodeName; both assign nodeName.
     */
    public void setnodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public void setDashBoardViewData(Map<String, TreeViewData> dashBoardViewData)
    {
        this.dashBoardViewData = dashBoardViewData;
    }

    public void addDashBoardViewData(String fdn, TreeViewData treeViewData)
    {
        // Putting an existing FDN again replaces the earlier node for that key.
        this.dashBoardViewData.put(fdn, treeViewData);
    }

    public Map<String, TreeViewData> getDashBoardViewData()
    {
        return dashBoardViewData;
    }

    public int getTotalSites()
    {
        return totalSites;
    }

    public void setTotalSites(int totalSites)
    {
        this.totalSites = totalSites;
    }

    public int getQueryType()
    {
        return queryType;
    }

    public void setQueryType(int queryType)
    {
        this.queryType = queryType;
    }

    public String getDashBoardId()
    {
        return dashBoardId;
    }

    public void setDashBoardId(String dashBoardId)
    {
        this.dashBoardId = dashBoardId;
    }

    public void setCounterValueList(List<CounterValue> counterValueList)
    {
        this.counterValueList = counterValueList;
    }

    public List<CounterValue> getCounterValueList()
    {
        return this.counterValueList;
    }

    public boolean isDrill()
    {
        return drill;
    }

    public void setDrill(boolean drill)
    {
        this.drill = drill;
    }

    public TreeViewData getTreeViewDataByIteraterMap(int position)
    {
        // Indexes the child list directly; an index outside its range throws
        // IndexOutOfBoundsException.
        return treeViewDataList.get(position);
    }

    /**
     * 获取指定位置的计数值，无效时返回0
     * 
     * @param position 位置
     * @return double
     */
    public double getchartYData(int position)
    {
        try
        {
            // An index at or past the list size returns 0. The position must not be negative:
            // List.get would then throw, and only NumberFormatException is caught.
            if (counterValueList.size() > position)
            {
                CounterValue counterValue = counterValueList.get(position);

                if (counterValue != null && counterValue.getCounterValue() != null)
                {
                    return Double.parseDouble(counterValue.getCounterValue());
                }
            }
        }
        catch (NumberFormatException nfe)
        {

        }
        return 0;
    }

    public double getChartYDataRatio(int position)
    {
        try
        {
            if (counterValueList.size() > position)
            {
                CounterValue counterValue = counterValueList.get(position);

                if (counterValue != null && counterValue.getCounterValue() != null && totalSites > 0)
                {
                    // Percentage of sites: a value of "5" with totalSites 20 gives 5 / 20 * 100 =
                    // 25.0. The totalSites check above prevents division by zero.
                    return Double.parseDouble(counterValue.getCounterValue()) / totalSites * 100;
                }
            }
        }
        catch (NumberFormatException nfe)
        {

        }
        return 0;
    }

    public String getCounterIDStr(int position)
    {
        if (counterValueList.size() > position)
        {
            CounterValue counterValue = counterValueList.get(position);

            if (counterValue != null)
            {
                return counterValue.getCounterIdStr();
            }
        }
        // Returns an empty string, not null, when the position is past the end or the entry is
        // null.
        return "";
    }

    @Override
    public String toString()
    {
        return "TreeViewData [dn=" + dn + ", parentDn=" + parentDn + ", nodeName=" + nodeName + ", totalSites="
            + totalSites + ", drill=" + drill + ", queryType=" + queryType + ", unit=" + unit + ", dashBoardId="
            + dashBoardId + ", counterValueList=" + counterValueList + ", dashBoardViewData=" + dashBoardViewData + "]";
    }

    @Override
    public int compare(TreeViewData lhs, TreeViewData rhs)
    {
        String le = lhs.getNodeName();
        String ri = rhs.getNodeName();

        String[] s = { le, ri };
        // Sorting the two names shows which comes first in String order. If the left name is first
        // the result is -1, so "Alpha" against "Beta" gives -1 and the reverse gives 1.
        Arrays.sort(s);

        // Equal names give 0 without using the sort. Both names must be non-null, since
        // Arrays.sort and equals would throw NullPointerException.
        return le.equals(ri) ? 0 : (s[0].equals(le) ? -1 : 1);
    }

}
