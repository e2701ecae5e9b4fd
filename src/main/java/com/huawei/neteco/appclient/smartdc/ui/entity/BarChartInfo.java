/*
 * Carries the data for one bar chart and, through childNodeList, the charts of the nodes below it,
 * forming a tree keyed by fdn. Every value is stored exactly as set; maxdata, mindata and interval
 * come from the caller and are not computed from groupData here. toString prints every field and
 * reaches into the children through the list's own toString.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计分析柱状图。
 *
 */
public class BarChartInfo implements Serializable {
    private static final long serialVersionUID = 31256565465421552L;

    // 单位
    private String unit;

    // 日期
    private String date;

    // x轴数据
    private String axisData;

    // 具体数据
    private List<Double> groupData;

    // 最大值
    private double maxdata;

    // 最小值
    private double mindata;

    // 间隔
    private double interval;

    // 节点信息
    private String fdn;

    // 子集
    private List<BarChartInfo> childNodeList = new ArrayList<BarChartInfo>();

    @Override
    public String toString() {
        return "BarChartInfo [unit=" + unit + ", date=" + date + ", axisData=" + axisData + ", groupData=" + groupData
                + ", maxdata=" + maxdata + ", mindata=" + mindata + ", interval=" + interval + ", fdn=" + fdn
                + ", childNodeList=" + childNodeList + "]";
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public List<Double> getGroupData() {
        return groupData;
    }

    public void setGroupData(List<Double> groupData) {
        this.groupData = groupData;
    }

    public List<BarChartInfo> getChildNodeList() {
        return childNodeList;
    }

    /**
     * Accepts null; after that, addChildNodeData drops every child it is given until a non-null
     * list is set again.
     */
    public void setChildNodeList(List<BarChartInfo> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAxisData() {
        return axisData;
    }

    public void setAxisData(String axisData) {
        this.axisData = axisData;
    }

    public double getMaxdata() {
        return maxdata;
    }

    public void setMaxdata(double maxdata) {
        this.maxdata = maxdata;
    }

    public double getMindata() {
        return mindata;
    }

    public void setMindata(double mindata) {
        this.mindata = mindata;
    }

    public double getInterval() {
        return interval;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    /**
     * Unlike AppNodeInfo.addChildNodeData, this neither re-creates a null list nor filters out
     * null arguments, so a null child is stored as an entry.
     */
    public void addChildNodeData(BarChartInfo barChartInfo) {
        if (childNodeList != null) {
            childNodeList.add(barChartInfo);
        }
    }
}
