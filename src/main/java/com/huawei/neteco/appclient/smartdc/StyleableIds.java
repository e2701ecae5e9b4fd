/*
 * Holds attribute tables for custom views: each int[] lists attribute ids, and each int constant
 * named after a table plus an attribute is the position of that attribute in its table. The arrays
 * are blank finals filled once in the static block when the nested class loads, while the index
 * constants are compile-time values. A table and its indexes must change together, or an index
 * will select the wrong attribute or fall past the end of the array.
 */
package com.huawei.neteco.appclient.smartdc;

public final class StyleableIds
{
    public static final class Styleable
    {
        public static final int[] DcDeviceKPIBatteryTableView;
        
        public static final int DcDeviceKPIBatteryTableView_isHorizontalModeBTV = 0;
        
        public static final int[] DcDeviceKPIVoltageCurrentTableView;
        
        public static final int DcDeviceKPIVoltageCurrentTableView_isHorizontalMode = 0;
        
        /**
         * witchLoc at 1 picks the second id in its two-entry table.
         */
        public static final int DcDeviceKPIVoltageCurrentTableView_witchLoc = 1;
        
        public static final int[] DcDeviceKpiDialChartCustomView;
        
        public static final int DcDeviceKpiDialChartCustomView_maxValue = 0;
        
        public static final int[] DcDeviceKpiUpsPowerSupplyCircuitView;
        
        public static final int DcDeviceKpiUpsPowerSupplyCircuitView_isHorizontalModeCircuit =
            0;
        
        public static final int[] DcDeviceKpiUpsPowerSupplyView;
        
        public static final int DcDeviceKpiUpsPowerSupplyView_isHorizontalUps = 0;
        
        public static final int[] MyRadioButton;
        
        /**
         * The five MyRadioButton indexes run 0 to 4 and match the five ids of its table, so
         * drawableSize at 0 reads the first id and drawableBottom at 4 the last.
         */
        public static final int MyRadioButton_drawableBottom = 4;
        
        public static final int MyRadioButton_drawableLeft = 2;
        
        public static final int MyRadioButton_drawableRight = 3;
        
        public static final int MyRadioButton_drawableSize = 0;
        
        public static final int MyRadioButton_drawableTop = 1;
        
        public static final int[] PercentLayout_Layout;
        
        /**
         * PercentLayout_Layout has nine entries, and the indexes 0 to 8 are not in declaration
         * order: marginPercent at 2 is the third id, while marginLeftPercent is 3.
         */
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        
        public static final int[] RefreshListView;
        
        public static final int RefreshListView_isShowHeadTimeListView = 0;
        
        public static final int[] RefreshScrollView;
        
        public static final int RefreshScrollView_isShowHeadTime = 0;
        
        public static final int[] SlidingMenu;
        
        public static final int SlidingMenu_leftPadding = 0;
        
        /**
         * Each array length here equals the count of index constants for that table, e.g. one id
         * for SlidingMenu and its single index 0.
         */
        static
        {
            PercentLayout_Layout =  new int[] { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
            SlidingMenu =  new int[] { 2130771968 };
            MyRadioButton =  new int[] { 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
            RefreshScrollView =  new int[] { 2130771983 };
            RefreshListView =  new int[] { 2130771984 };
            DcDeviceKPIVoltageCurrentTableView =  new int[] { 2130771985, 2130771986 };
            DcDeviceKpiUpsPowerSupplyCircuitView =  new int[] { 2130771987 };
            DcDeviceKpiUpsPowerSupplyView =  new int[] { 2130771988 };
            DcDeviceKpiDialChartCustomView =  new int[] { 2130771989 };
            DcDeviceKPIBatteryTableView =  new int[] { 2130771990 };
        }
    }
}
