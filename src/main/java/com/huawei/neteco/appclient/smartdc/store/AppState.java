/*
 * Keeps app-wide session, filter and UI state in static fields, so every screen reads and writes
 * the same values through getters and setters without passing objects around. Most members are
 * independent flags or strings whose defaults are fixed when the class loads. A few methods do
 * more: a step stack created on first push, a version range check that compares plain strings, a
 * join of the saved IP preference with the user name, and one shared callback that stops the text
 * selection menu on edit fields.
 */
package com.huawei.neteco.appclient.smartdc.store;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.ManageGridInfo;
import com.huawei.neteco.appclient.smartdc.domain.RoomTaskInfo;
import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.domain.SummaryCurrentAlarm;
import com.huawei.neteco.appclient.smartdc.domain.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用全局状态
 */
public class AppState {
    /**
     * Null until setSummaryCurrentAlarm stores a summary; the setter keeps the caller's object
     * itself, not a copy.
     */
    private static SummaryCurrentAlarm currentAlarmSummary;
    
    private static RoomTaskInfo roomTaskInfo;
    
    private static List<Step> stepList = new ArrayList<Step>(); //巡检任务的巡检步骤列表
    
    /**
     * Swaps in the caller's list itself, so later changes the caller makes to that list show up
     * here too, and a null argument replaces the empty default list.
     */
    public static void setStepList(List<Step> mList) {
        AppState.stepList = mList;
    }
   
    private static boolean filterRefresh;
    
    public static void setFilterRefresh(boolean isFilterRefresh) {
        AppState.filterRefresh = isFilterRefresh;
    }
 
    private static boolean manageLayoutChecked;

    public static boolean isManageLayoutCheck() {
        return manageLayoutChecked;
    }

    public static void setManageLayoutCheck(boolean isManageLayoutCheck) {
        AppState.manageLayoutChecked = isManageLayoutCheck;
    }

    private static boolean defaultFlag = false;

    /**
     * Holds lists of any element type under string keys; getDataMap hands out this same map, so
     * callers add, read and remove entries on it directly and every other caller sees the result.
     */
    private static Map<String, List<? extends Object>> dataMap = new HashMap<String, List<? extends Object>>();

    public static Map<String, List<? extends Object>> getDataMap() {
        return dataMap;
    }

    //巡检任务名称
    private static String inspectionName = "";

    /**
     * Returns an empty string, not null, until setInspName is called; setInspName stores whatever
     * it gets, null included.
     */
    public static String getInspName() {
        return inspectionName;
    }

    public static void setInspName(String inspName) {
        inspectionName = inspName;
    }

    private static String deviceOrSubnetName = "";

    /**
     * Starts at 0 and changes only through setNowAllRoomCount.
     */
    private static int roomCount;

    public static int getNowAllRoomCount() {
        return roomCount;
    }

    public static void setNowAllRoomCount(int nowAllRoomCount) {
        AppState.roomCount = nowAllRoomCount;
    }

    // IP地址与用户名拼接
    public static String getIpUserName() {
        // Reads the saved server IP from preferences with an empty default, so a missing address
        // leaves just the user name.
        String ip = PreferenceHelper.getInstance().getString("ip_address", "");
        return "" + ip + userName;
    }

    public static void setSummaryCurrentAlarm(SummaryCurrentAlarm summaryCurrentAlarm) {
        currentAlarmSummary = summaryCurrentAlarm;
    }

    private static boolean intentSet = false;

    public static boolean isSetIntent() {
        return intentSet;
    }

    public static void setSetIntent(boolean isSetIntent) {
        intentSet = isSetIntent;
    }

    /**
     * Each filter flag starts false and is read and written only through its own is/set pair
     * further down; the flags are independent, so setting one never clears another.
     */
    private static boolean filterDistrict = false;

    private static boolean filterSubnet = false;

    private static boolean filterNetEcoSite = false;

    private static boolean filterModule = false;

    private static boolean filterBuilding = false;

    private static boolean filterCluster = false;

    private static boolean filterFusionModule500 = false;

    private static boolean filterRoom = false;

    /**
     * Starts as an empty list; getManageGridList returns this instance and setManageGridList
     * replaces it with whatever list the caller passes.
     */
    private static ArrayList<ManageGridInfo> manageGridList = new ArrayList<ManageGridInfo>();

    private static boolean defaultEnabled = true;

    /**
     * Stays null until the first pushStep call creates it.
     */
    private static LinkedList<Step> stepStack;

    /**
     * Appends at the tail, the same end getLastStep reads and removeLastStep drops, so the list
     * behaves as a last-in-first-out stack; LinkedList accepts null, so a pushed null step later
     * comes back from getLastStep.
     */
    public static void pushStep(Step step) {
        if (stepStack == null) {
            stepStack = new LinkedList<Step>();
        }
        stepStack.add(step);
    }

    /**
     * Returns null both before any push and after every pushed step has been removed, which
     * callers cannot tell apart from a pushed null step.
     */
    public static Step getLastStep() {
        if (stepStack != null && !stepStack.isEmpty()) {
            return stepStack.getLast();
        }
        return null;
    }

    public static void removeLastStep() {
        // Precondition: at least one step is on the stack; otherwise LinkedList.removeLast throws
        // NoSuchElementException, and before any push the field is null, so the call throws
        // NullPointerException.
        stepStack.removeLast();
    }

    private static LinkedList<Task> taskList = new LinkedList<Task>();

    /**
     * Returns the live list, so queued tasks are added and removed by callers directly on it.
     */
    public static LinkedList<Task> getTaskList() {
        return taskList;
    }

    private static int currentIndex = 0;

    /**
     * Starts true, so a save counts as successful until setSaveSuccess records otherwise.
     */
    private static boolean saveSuccess = true;

    public static void setSaveSuccess(boolean isSaveSuccess) {
        AppState.saveSuccess = isSaveSuccess;
    }

    // 巡检任务是否完成
    private static boolean inspTaskComplete = false;

    /**
     * False until setInspTaskComplete marks the inspection task done.
     */
    public static boolean isInspTaskComplete() {
        return inspTaskComplete;
    }

    public static void setInspTaskComplete(boolean isInspTaskComplete) {
        inspTaskComplete = isInspTaskComplete;
    }

    public static RoomTaskInfo getRoomTaskInfo() {
        return roomTaskInfo;
    }

    private static String statusText = "";

    public static String getStatusText() {
        return statusText;
    }

    //版本号
    private static String version = "V600R008C00";

    /**
     * Returns the class-load default until setVersion replaces it; isVersionInRange compares
     * against this value.
     */
    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        AppState.version = version;
    }

    private static String language;

    /**
     * Null until setLanguage runs, unlike the string fields that start as an empty string.
     */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        AppState.language = language;
    }

    private static boolean loading = false;

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    private static String remoteTimeZone = "";

    /**
     * Empty string until set, so callers can test for emptiness instead of null.
     */
    public static String getRemoteTimeZone() {
        return remoteTimeZone;
    }

    public static void setRemoteTimeZone(String remoteTimeZone) {
        AppState.remoteTimeZone = remoteTimeZone;
    }

    private static Fragment currentFragment;

    public static void setCurrentFragment(Fragment currentFragment) {
        AppState.currentFragment = currentFragment;
    }

    // 保存当前activity
    private static Activity currentActivity;
    
    /**
     * The stored reference stays until the next call replaces it; getCurrentActivity returns null
     * before the first call.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        AppState.currentActivity = currentActivity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    // 提示对话框是否已弹出
    private static boolean popupShowed = false;

    /**
     * Starts false; only this setter changes it.
     */
    public static void setPopupShowed(boolean ispopupshowed) {
        AppState.popupShowed = ispopupshowed;
    }

    private static boolean refreshHomePage = false;

    public static boolean isRefreshHomePage() {
        return refreshHomePage;
    }

    public static void setRefreshHomePage(boolean isRefreshHomePage) {
        refreshHomePage = isRefreshHomePage;
    }

    private static boolean refreshPowerType = false;

    public static boolean isRefreshPowerType() {
        return refreshPowerType;
    }

    public static void setRefreshPowerType(boolean isRefreshPowerType) {
        AppState.refreshPowerType = isRefreshPowerType;
    }

    private static boolean loggedIn = false;

    // IP变更
    private static boolean ipChanged = false;

    /**
     * Starts false and changes only through this setter.
     */
    public static void setLogin(boolean isLogin) {
        loggedIn = isLogin;
    }

    private static boolean refreshKeyAlarmView = false;

    public static boolean isRefreshKeyAlarmView() {
        return refreshKeyAlarmView;
    }

    public static void setRefreshKeyAlarmView(boolean isRefreshKeyAlarmView) {
        refreshKeyAlarmView = isRefreshKeyAlarmView;
    }

    private static String loginRequireExcpCode;

    /**
     * Null until setLoginRequireExcpCode stores a code.
     */
    public static String getLoginRequireExcpCode() {
        return loginRequireExcpCode;
    }

    public static void setLoginRequireExcpCode(String loginRequireExcpCode) {
        AppState.loginRequireExcpCode = loginRequireExcpCode;
    }

    private static String netEcoLanguage;

    public static String getNetEcoLanguage() {
        return netEcoLanguage;
    }

    public static void setNetEcoLanguage(String netEcoLanguage) {
        AppState.netEcoLanguage = netEcoLanguage;
    }

    /**
     * Null until setUserName runs; getIpUserName reads this field directly.
     */
    private static String userName;

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        AppState.userName = userName;
    }

    public static boolean isIpChanged() {
        return ipChanged;
    }

    public static void setIpChanged(boolean isIPchanged) {
        ipChanged = isIPchanged;
    }

    private static String currentFdn;

    /**
     * Null until setCurrentFdn runs; deviceFdn below follows the same rule and is stored
     * separately, so setting one leaves the other unchanged.
     */
    public static String getCurrentFdn() {
        return currentFdn;
    }

    public static void setCurrentFdn(String currentFdn) {
        AppState.currentFdn = currentFdn;
    }

    private static String deviceFdn;

    public static String getDeviceFdn() {
        return deviceFdn;
    }

    public static void setDeviceFdn(String deviceFdn) {
        AppState.deviceFdn = deviceFdn;
    }

    /**
     * managementDomain, energyOperation and alarmOperation all start true, so these options count
     * as enabled until a setter turns them off.
     */
    private static boolean managementDomain = true;

    public static boolean isManagementDomain() {
        return managementDomain;
    }

    public static void setManagementDomain(boolean managementDomain) {
        AppState.managementDomain = managementDomain;
    }

    private static boolean energyOperation = true;

    public static boolean isEnergyOperation() {
        return energyOperation;
    }

    public static void setEnergyOperation(boolean energyOperation) {
        AppState.energyOperation = energyOperation;
    }

    private static boolean alarmOperation = true;

    public static boolean isAlarmOperation() {
        return alarmOperation;
    }

    public static void setAlarmOperation(boolean alarmOperation) {
        AppState.alarmOperation = alarmOperation;
    }

    /**
     * Starts true, so the app counts as the DC app until setDcApp(false) is called.
     */
    private static boolean dcApp = true;

    public static void setDcApp(boolean isDcApp) {
        dcApp = isDcApp;
    }

    private static Map<String, String> settingsMap;

    /**
     * Null until setSettingsMap runs; afterwards returns the caller's map itself, so edits made
     * through either reference are shared.
     */
    public static Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    public static void setSettingsMap(Map<String, String> map) {
        settingsMap = map;
    }

    public static String getBaseUrl() {
        // baseUrl is declared further down with no initial value, so this returns null unless the
        // field has been assigned.
        return baseUrl;
    }

    public static boolean isDcApp() {
        return dcApp;
    }

    public static String getDeviceOrSubnetName() {
        return deviceOrSubnetName;
    }

    public static void setDeviceOrSubnetName(String deviceOrSubnetName) {
        AppState.deviceOrSubnetName = deviceOrSubnetName;
    }

    public static boolean isFilterDistrict() {
        return filterDistrict;
    }

    public static void setFilterDistrict(boolean checked) {
        AppState.filterDistrict = checked;
    }

    public static boolean isFilterSubnet() {
        return filterSubnet;
    }

    public static void setFilterSubnet(boolean checked) {
        AppState.filterSubnet = checked;
    }

    public static boolean isFilterNetEcoSite() {
        return filterNetEcoSite;
    }

    public static void setFilterNetEcoSite(boolean checked) {
        AppState.filterNetEcoSite = checked;
    }

    public static boolean isFilterModule() {
        return filterModule;
    }

    public static void setFilterModule(boolean checked) {
        AppState.filterModule = checked;
    }

    public static boolean isFilterBuilding() {
        return filterBuilding;
    }

    public static void setFilterBuilding(boolean checked) {
        AppState.filterBuilding = checked;
    }

    public static boolean isFilterCluster() {
        return filterCluster;
    }

    public static void setFilterCluster(boolean checked) {
        AppState.filterCluster = checked;
    }

    public static boolean isFilterFusionModule500() {
        return filterFusionModule500;
    }

    public static void setFilterFusionModule500(boolean checked) {
        AppState.filterFusionModule500 = checked;
    }

    public static boolean isFilterRoom() {
        return filterRoom;
    }

    public static void setFilterRoom(boolean checked) {
        AppState.filterRoom = checked;
    }

    public static ArrayList<ManageGridInfo> getManageGridList() {
        return manageGridList;
    }

    public static void setManageGridList(ArrayList<ManageGridInfo> gridList) {
        AppState.manageGridList = gridList;
    }

    private static boolean homeManageSetting;

    /**
     * Starts false until setHomeManageSetting changes it.
     */
    public static boolean isHomeManageSetting() {
        return homeManageSetting;
    }

    public static void setHomeManageSetting(boolean isHomeMangeSetting) {
        homeManageSetting = isHomeMangeSetting;
    }

    // 判断当前版本是否处于起止版本之间，为空的一端不作限制
    public static boolean isVersionInRange(String start, String end) {
        // Ordering is String.compareTo, character by character, not numeric: with current
        // V600R008C00, start V600R007C00 and end V600R009C00 both pass, since at the first
        // differing character 7 < 8 < 9.
        String currentVersion = getVersion();
        // Both bounds empty, as StringUtils.isEmpty judges them, means no limit at all, so any
        // current version is in range.
        if (StringUtils.isEmpty(start) && StringUtils.isEmpty(end)) {
            return true;
        } else {
            if (!StringUtils.isEmpty(start) && StringUtils.isEmpty(end)) {
                // A start-only bound is inclusive: a start equal to the current version returns
                // true.
                if (start.compareTo(currentVersion) <= 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
                // An end-only bound is inclusive, so an end equal to the current version returns
                // true.
                if (end.compareTo(currentVersion) >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
                // With both bounds the range is closed at each end; for example start V600R009C00
                // against current V600R008C00 fails on the start test alone and returns false.
                if (start.compareTo(currentVersion) <= 0 && end.compareTo(currentVersion) >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
                
            }
        }
    }

    private static String baseUrl;

    //保存响应json
    private static String responseJson;

    /**
     * Each call overwrites the previous response text; getResponseJson returns null before the
     * first call.
     */
    public static void setResponseJson(String responseJson) {
        AppState.responseJson = responseJson;
    }

    public static String getResponseJson() {
        return responseJson;

    }

    private static List<String> stringList = new ArrayList<String>();

    private static boolean optionFlag1 = false;

    private static boolean optionFlag2 = false;

    private static boolean optionFlag3 = false;

    private static int[] selectedIndexes = null;

    private static int[] stepIndexes = null;

    private static String pendingTag = "";

    // 禁止文本选中后弹出复制粘贴菜单
    private static ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false reports that the menu was not updated.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Returning false makes the framework abort the action mode, so no copy or paste menu
            // is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // No menu items exist, so no click is ever handled here.
            return false;
        }
    };

    private static int clickCount = 0;

    private static Boolean boxedFlag = false;

    private static String pathSeparator = "/";

    private static boolean featureFlag1 = true;

    private static boolean featureFlag2 = true;

    private static boolean featureFlag3 = true;

    private static boolean featureFlag4 = true;

    private static boolean featureFlag5 = true;

    private static boolean featureFlag6 = true;

    private static boolean featureFlag7 = true;

    private static boolean featureFlag8 = true;

    private static boolean featureFlag9 = true;

    private static boolean featureFlag10 = true;

    private static boolean featureFlag11 = true;

    private static boolean featureFlag12 = true;

    private static boolean featureFlag13 = true;

    private static boolean featureFlag14 = true;

    private static boolean featureFlag15 = true;

    private static boolean featureFlag16 = true;

    private static boolean featureFlag17 = true;

    private static String tempText1 = "";

    private static String tempText2 = "";

    private static String tempText3 = "";

    private static boolean tempFlag1;

    private static boolean tempFlag2;

    private static String tempText4 = "";

    private static boolean tempFlag3;

    private static boolean tempFlag4;

    private static double temperatureLevel1 = 45.0d;

    private static double temperatureLevel2 = 36.0d;

    private static double temperatureLevel3 = 40.3d;

    private static double temperatureLevel4 = 37.4d;

    private static double temperatureLevel5 = 48.7d;

    private static double temperatureLevel6 = 40.4d;

    private static double temperatureLevel7 = 44.3d;

    private static double temperatureLevel8 = 38.4d;

    private static boolean tempFlag5;

    private static boolean tempFlag6;

    private static boolean tempFlag7;

    private static boolean tempFlag8;

    private static int selectedIndex = -1;

    private static int lastIndex = 0;

    public static void disableSelectionActionMode(EditText editText) {
        // Attaches the one shared callback, which keeps no per-view state, so the same instance
        // can be set on any number of EditText views; a null editText throws NullPointerException.
        editText.setCustomSelectionActionModeCallback(actionModeCallback);
    }
}
