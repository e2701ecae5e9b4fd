/*
 * Holds a single alarm severity and the alarm count at that severity, taken from a
 * SummaryCurrentAlarm by setAlarmLevel. The checks run from most to least severe, so only the
 * count of the most severe non-empty bucket is kept.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class FunctionAlarmInfo {
    int level;

    int levelValue;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(int levelValue) {
        this.levelValue = levelValue;
    }

    /**
     * 取最高告警级别：1 紧急、2 重要、3 次要、4 提示，无告警为0
     */
    public void setAlarmLevel(SummaryCurrentAlarm sigAlarmLevel) {
        // Starts at 0 so that a summary whose four counts are all zero or negative sets level to
        // 0. A null summary leaves both fields unchanged.
        int currentLevel = 0;
        if (sigAlarmLevel != null) {
            int l1 = sigAlarmLevel.getCritical();
            int l2 = sigAlarmLevel.getMajor();
            int l3 = sigAlarmLevel.getMinor();
            int l4 = sigAlarmLevel.getWarning();
            // The else-if chain means the first positive count wins. For example, critical 0,
            // major 3, minor 7 gives level 2 and levelValue 3.
            if (l1 > 0) {
                currentLevel = 1;
                levelValue = l1;
            } else if (l2 > 0) {
                currentLevel = 2;
                levelValue = l2;
            } else if (l3 > 0) {
                currentLevel = 3;
                levelValue = l3;
            } else if (l4 > 0) {
                currentLevel = 4;
                levelValue = l4;
            }
            level = currentLevel;
        }

    }
}
