/*
 * Turns an acceptance task into inspection steps, shows them in the guide screen, and sends them
 * to the server or keeps them in the local cache. loadInspectionGuide (called by saveTask) fetches
 * the step tree from the server, falling back to the "roomList" cache, and attaches it to the
 * task. buildGuideViewParams flattens that tree into a step list for the adapter, merging in
 * values and photos cached earlier by cacheTaskLocally under the same taskId+inspId+crCode key.
 * uploadTask sends each photo and then all step values. Server replies are read from the shared
 * AppState response slot after each sendRequest, so that slot is cleared between requests.
 */
package com.huawei.neteco.appclient.smartdc.ui.acceptance.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceTask;
import com.huawei.neteco.appclient.smartdc.domain.AcceptenceStepPhotoInfo;
import com.huawei.neteco.appclient.smartdc.domain.CustomGuideViewParams;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskItemInfo;
import com.huawei.neteco.appclient.smartdc.domain.InspCheckItem;
import com.huawei.neteco.appclient.smartdc.domain.InspectionGuideInfo;
import com.huawei.neteco.appclient.smartdc.domain.InspectionGuideRef;
import com.huawei.neteco.appclient.smartdc.domain.Inspectiondata;
import com.huawei.neteco.appclient.smartdc.domain.PopuwindowInfo;
import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.domain.UploadTaskInfo;
import com.huawei.neteco.appclient.smartdc.service.DataSaveToDataBaseService;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AcceptanceStepAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.entity.RoadInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcceptanceTaskManager {

    private Activity activity;

    /**
     * One color per flattened step, kept in the same order as stepList so that index i in both
     * lists refers to the same step; both are only appended to, so a second build on the same
     * manager adds every step and color again.
     */
    private List<Integer> seekBarColors = new ArrayList<Integer>();

    /**
     * 与服务器交互的工具类
     */
    protected BaseRequest requestClient = null;

    /**
     * 查勘步骤列表
     */
    private List<Step> stepList = new ArrayList<Step>();

    /**
     * The same instance is filled and returned by every buildGuideViewParams call.
     */
    private CustomGuideViewParams guideViewParams = new CustomGuideViewParams();

    /**
     * 当前任务唯一标识：taskId+inspId+crCode
     */
    private String taskKey = "";

    /**
     * The request client comes from the application, so every manager shares it together with the
     * AppState response slot it writes to.
     */
    public AcceptanceTaskManager(Activity context) {
        requestClient = MyApplication.getCommunicator();
        this.activity = context;
    }

    /**
     * 封装Guide页面所需
     */
    public CustomGuideViewParams buildGuideViewParams(AcceptanceTask task) {

        // One popup entry per first-level group, holding the group name and 0.
        List<PopuwindowInfo> popuData = new ArrayList<PopuwindowInfo>();

        // Number of sub-steps in each group, in group order; for example groups of 3 and 2
        // sub-steps give [3, 2], which lets the flat step list be split back into groups (steps 0
        // to 2, then 3 and 4).
        ArrayList<Integer> containChildNums = new ArrayList<Integer>();

        // 获取每一个一级步骤下的所有二级步骤数据
        Collection<AcceptanceStep> subStepsList = task.getAcceptanceStep();

        // 从本地缓存中获取数据填充到相应的 AcceptanceStep 中（处理就数据）
        PreferenceHelper.getInstance();
        // This cache map holds the upload lists saved by cacheTaskLocally, keyed by task, and the
        // photo lists, keyed by step id.
        HashMap spMap = PreferenceHelper.getListMap(AppState.getIpUserName() + "task",
                ElecTaskItemInfo.class);
        
        // The key matches the one cacheTaskLocally writes, so a task cached earlier gets its
        // values back here; with nothing cached the list is null and the merge below is skipped.
        List<UploadTaskInfo> uploadList = (List<UploadTaskInfo>) spMap
                .get(task.getTaskId() + task.getInspId() + task.getCrCode());
        
        Iterator<AcceptanceStep> it = subStepsList.iterator();
        while (it.hasNext()) {
            AcceptanceStep group = it.next();
            PopuwindowInfo popuInfo = new PopuwindowInfo(group.getName(), 0);
            popuData.add(popuInfo);

            Collection<AcceptanceStep> subSepList = group.getSubSteps();
            for (AcceptanceStep acceptanceStep : subSepList) {
                if (null != uploadList) {
                    for (UploadTaskInfo uploadTaskInfo : uploadList) {
                        List<InspCheckItem> list = uploadTaskInfo.getInspCheckItem();
                        for (InspCheckItem inspCheckItem : list) {
                            // A cached item applies to a step only when both crCode and detaId
                            // match.
                            if (inspCheckItem.getCrCode().equals(acceptanceStep.getCrCode())
                                    && inspCheckItem.getDetaId().equals(acceptanceStep.getDetaId())) {
                                // The step's own remark and value win unless they are empty; only
                                // then is the cached value filled in.
                                acceptanceStep.setDetaRemark(selectNonBlank(inspCheckItem.getDetaRemark(),
                                        acceptanceStep.getDetaRemark()));
                                acceptanceStep.setDetaValue(selectNonBlank(inspCheckItem.getDetaValue(),
                                        acceptanceStep.getDetaValue()));
                            }
                        }
                    }
                }
            }
            // Sub-steps are appended group by group, so the flat list keeps group order.
            addStepsWithColors(stepList, subSepList);

            containChildNums.add(subSepList.size());
        }

        // Every entry was added as an AcceptanceStep, so the casts hold; cached photos are used
        // only when the step has none of its own.
        for (Step step : stepList) {
            List infolist = ((AcceptanceStep)step).getAcceptenceStepPhotoInfo();
            List mPhotoInfos = (List) spMap.get(((AcceptanceStep)step).getId());
            if (infolist.size() == 0 && mPhotoInfos != null) { // 若是后台没有返回照片，从本地取照片
                infolist.addAll(mPhotoInfos);
            }
        }

        // The adapter works on the flat list, and containChildNums gives the group boundaries.
        AcceptanceStepAdapter adpter = new AcceptanceStepAdapter(activity, stepList);

        guideViewParams.setAdapters(adpter);
        guideViewParams.setContainChildNums(containChildNums);
        guideViewParams.setPopuData(popuData);
        guideViewParams.setSeekBarColor(seekBarColors);
        guideViewParams.setmTask(task);

        return guideViewParams;
    }

    /**
     * 数据选择：后台数据非空时选择后台数据，否则选择本地数据
     * @param localData：本地数据
     * @param webData：后台数据
     */
    private String selectNonBlank(String localData, String webData) {
        // Returns the second argument unless it is empty and the first otherwise; for example
        // ("a", "") gives "a" and ("a", "b") gives "b".
        return StringUtils.isEmpty(webData) ? localData : webData;
    }

    /**
     * Each element is cast to Step, so the collection must hold Step instances; the color for each
     * step is taken from its current value, so it reflects values merged in before this call.
     */
    private <E> void addStepsWithColors(List<Step> stepLists, Collection<E> subSepList) {
        Iterator<E> subStepIterator = subSepList.iterator();
        while (subStepIterator.hasNext()) {
            E subStep = subStepIterator.next();
            // 子项
            Step step = (Step) subStep;
            stepLists.add(step);
            // 子项的取值
            seekBarColors.add(step.getColorByValue(activity, true));
        }
    }

    /**
     * The task is added to the shared task list only if loading gave a non-null result.
     */
    public AcceptanceTask saveTask(AcceptanceTask acceptanceTask) {
        AcceptanceTask mRoomTask = loadInspectionGuide(acceptanceTask);
        if (null != mRoomTask) {
            AppState.getTaskList().add(mRoomTask);
        }
        // 启动保存数据到本地数据库的服务
        Intent intent = new Intent(activity, DataSaveToDataBaseService.class);
        // The save service starts even when loading returned null.
        activity.startService(intent);
        return mRoomTask;
    }

    /**
     * Returns the same task with its steps attached, the task unchanged when the server list is
     * empty and there is no cached "roomList", or null if any first-level entry has no inspection
     * data.
     */
    public AcceptanceTask loadInspectionGuide(AcceptanceTask inspTask) {
        List<InspectionGuideInfo> mainDataList = new ArrayList<InspectionGuideInfo>();
        
        Map<String, String> param = new HashMap<String, String>();
        param.put("inspId", inspTask.getInspId());
        param.put("taskId", inspTask.getTaskId());
        param.put("crCode", StringUtils.normalizeFdn(inspTask.getCrCode()));
        param.put("userName", AppState.getUserName());
        // The reply is not returned by sendRequest; this code reads it from AppState right after
        // the call.
        requestClient.sendRequest("4071", param);
        String responseJson = AppState.getResponseJson();
        
        Gson gson = new Gson();
        // Gson returns null for a null reply, so a missing response skips the parse and leaves
        // mainDataList empty.
        InspectionGuideRef infos = gson.fromJson(responseJson, InspectionGuideRef.class);
        
        if (null != infos) {
            if (null != infos.getData()) {
                Type datafile = new TypeToken<List<InspectionGuideInfo>>() {
                }.getType();
                mainDataList = gson.fromJson(infos.getData(), datafile);
            }
        }

        List<Inspectiondata> inspectionList = new ArrayList<Inspectiondata>();
        // 如果走到这地方表示从后台获取数据失败
        if (mainDataList.isEmpty()) {
            // 从本地缓存中获取数据
            PreferenceHelper.getInstance();
            // Fallback path: the server gave no steps, so the cached routes are searched instead.
            HashMap spMap = PreferenceHelper.getListMap(AppState.getIpUserName() + "task",
                    ElecTaskItemInfo.class);
            List<RoadInfo> mainList = (List<RoadInfo>) spMap.get("roomList");
            if (null == mainList) {
                // The shared response is not cleared on this early return.
                return inspTask;
            }

            for (RoadInfo roadInfo : mainList) {
                // Every cached route whose crCode matches the task contributes its inspection
                // data.
                if (inspTask.getCrCode().equals(roadInfo.getCrCode())) {
                    mainDataList.addAll(roadInfo.getInspectionData());
                }
            }
        }
        // 通过一级类型父步骤
        for (InspectionGuideInfo mainData : mainDataList) {

            // Steps added to the task before this entry stay attached to it, but the caller
            // receives null.
            if (null == mainData.getInspectionData()) {
                inspTask = null;
                break;
            }

            AcceptanceStep mainStep = new AcceptanceStep();
            mainStep.setMainStepData(mainData);

            List<Inspectiondata> inspectionDataList = mainData.getInspectionData();
            // Duplicates by detaId are removed before sub-steps are built, so each check item
            // appears once per group.
            List<Inspectiondata> subList = removeDuplicateInspections(inspectionDataList);
            for (Inspectiondata inspectionData : subList) {
                AcceptanceStep inspectionStep = new AcceptanceStep();
                inspectionStep.setSonStepData(inspectionData);
                mainStep.addSubSteps(inspectionStep);
                inspectionStep.setFatherStep(mainStep);
                // Sub-steps take the task's crCode; buildGuideViewParams relies on it when
                // matching cached items.
                inspectionStep.setCrCode(inspTask.getCrCode());
                inspectionStep.changeProgressValue();

                inspectionList.add(inspectionData);
            }
            inspTask.addAcceptanceStep(mainStep);
            // inspectionList grows across groups, so the progress set after the last group covers
            // every sub-step of the task.
            inspTask.setProgressValue(calculateProgress(inspectionList));
        }
        
        // 仅在全部步骤解析完成时置空响应
        if (null != inspTask) {
            // Clearing the response only on full success means the null-task and early-return
            // paths leave it in place.
            AppState.setResponseJson(null);
        }
        
        return inspTask;
    }

    /**
     * 去除稽查项重复的步骤
     * 
     * @param inspectionDataList 稽查项列表
     * @return 返回非重复的稽查项列表
     */
    private List<Inspectiondata> removeDuplicateInspections(List<Inspectiondata> inspectionDataList) {
        // The list is changed in place and returned. When two entries share a detaId, the one
        // uploaded earlier is removed; for example A(x, 10:00) and B(x, 11:00) leave only B. After
        // each removal, i is stepped back so that the same index is scanned again from the start
        // of its inner loop.
        for (int i = 0; i < inspectionDataList.size(); i++) {
            for (int j = i + 1; j < inspectionDataList.size(); j++) {
                // 对比DetaId
                Inspectiondata inspectiondata = inspectionDataList.get(i);
                String detaId = inspectiondata.getDetaId();
                String uploadTime = inspectiondata.getUploadTime();

                Inspectiondata inspectiondata2 = inspectionDataList.get(j);
                String detaId2 = inspectiondata2.getDetaId();
                String uploadTime2 = inspectiondata2.getUploadTime();

                // 对比上传时间
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Both times must parse before the detaId check; if either fails, the catch
                    // branch decides instead.
                    long time = simpleDateFormat.parse(uploadTime).getTime();
                    long time2 = simpleDateFormat.parse(uploadTime2).getTime();
                    if (detaId.equals(detaId2)) {
                        // Equal times fall to the else branch and drop the later index, keeping
                        // the first entry.
                        if (time < time2) {
                            inspectionDataList.remove(i);
                            // Backing i up by one cancels the loop's i++ so the element now at
                            // index i is checked again.
                            i--;
                            break;
                        } else {
                            inspectionDataList.remove(j);
                            i--;
                            break;
                        }
                    }
                } catch (ParseException e) {
                    // When a time cannot be parsed, a duplicate detaId removes the entry at i
                    // without comparing times.
                    if (detaId.equals(detaId2)) {
                        inspectionDataList.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }

        return inspectionDataList;
    }

    /**
     * 查勘进度
     */
    private int calculateProgress(List<Inspectiondata> roomTaskListFour) {

        // A double counter keeps the division fractional.
        double i = 0;
        if (roomTaskListFour.size() != 0) {
            for (Inspectiondata roomTaskDetailInfoFour : roomTaskListFour) {
                if (!StringUtils.isEmpty(roomTaskDetailInfoFour.getDetaValue())) {
                    i++;
                }
            }
            // Completed items over all items times 100, cut down to an int; for example 1 of 3
            // filled gives 33.33, which becomes 33, and an empty list gives 0.
            return Double.valueOf((i / roomTaskListFour.size()) * 100).intValue();
        } else {
            return 0;
        }

    }

    /**
     * Builds one UploadTaskInfo per first-level step with one InspCheckItem per sub-step, uploads
     * that sub-step's photos along the way, then submits everything in one request.
     */
    public void uploadTask(AcceptanceTask inspTask) {
        List<UploadTaskInfo> uploadList = new ArrayList<UploadTaskInfo>();

        Collection<AcceptanceStep> mainStepList = inspTask.getAcceptanceStep();
        for (AcceptanceStep acceptanceStep : mainStepList) {
            UploadTaskInfo upinfo = new UploadTaskInfo();
            upinfo.setSchedule(inspTask.getProgressValue() + ""); // 进度
            upinfo.setTaskId(inspTask.getTaskId()); // 任务的唯一标识
            upinfo.setCrCode(inspTask.getCrCode());// 当前巡检路线CrCode
            upinfo.setCrName(inspTask.getCrName());// 当前巡检路线Name

            upinfo.setMainName(acceptanceStep.getMainName()); // 稽查名称
            upinfo.setMainId(acceptanceStep.getMainId());
            uploadList.add(upinfo);

            Collection<AcceptanceStep> sonList = acceptanceStep.getSubSteps();
            List<InspCheckItem> inspList = new ArrayList<InspCheckItem>();
            upinfo.setInspCheckItem(inspList);
            for (AcceptanceStep sonStep : sonList) {
                // 三级条目中包含图片信息
                Collection photoList = sonStep.getAcceptenceStepPhotoInfo();
                if (null != photoList) {
                    // Each photo record can carry up to two paths, and each non-empty path is sent
                    // separately.
                    Iterator<AcceptenceStepPhotoInfo> it = photoList.iterator();
                    while (it.hasNext()) {
                        AcceptenceStepPhotoInfo acceptenceStepPhotoInfo = (AcceptenceStepPhotoInfo) it.next();
                        if (!StringUtils.isEmpty(acceptenceStepPhotoInfo.getPhotoOne())) {
                            String path = acceptenceStepPhotoInfo.getPhotoOne();
                            // The upload result is not used, so a failed photo does not stop the
                            // submission.
                            if (uploadPhoto(path, acceptenceStepPhotoInfo, sonStep, inspTask)) {
                            }
                        }
                        if (!StringUtils.isEmpty(acceptenceStepPhotoInfo.getPhotoTwo())) {
                            String path = acceptenceStepPhotoInfo.getPhotoTwo();
                            if (uploadPhoto(path, acceptenceStepPhotoInfo, sonStep, inspTask)) {
                            }
                        }
                    }
                }

                // 每一个三级项数值构造
                InspCheckItem checkItem = new InspCheckItem();
                checkItem.setId(sonStep.getId());
                checkItem.setInspData(sonStep.getDetaId());
                // File fields are sent empty; photos travel in their own requests, linked by photo
                // id.
                checkItem.setFileName("");
                checkItem.setFileRoute("");
                checkItem.setCorrelationId("");
                checkItem.setCrCode(inspTask.getCrCode());

                checkItem.setDetaId(sonStep.getDetaId());
                checkItem.setDetaName(sonStep.getDetaName());
                checkItem.setDetaReferenceValue(sonStep.getDetaReferenceValue());
                checkItem.setDetaRemark(sonStep.getDetaRemark());
                checkItem.setDetaValue(sonStep.getDetaValue());
                checkItem.setDetaType(sonStep.getDetaType());
                checkItem.setDetaMethod(sonStep.getDetaMethod());
                checkItem.setDetaLable(sonStep.getDetaLable());
                checkItem.setDetaItem(sonStep.getDetaItem());

                inspList.add(checkItem);
            }

        }
        // HTML escaping is disabled so that characters such as < and & in remarks stay literal in
        // the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String mapJson = gson.toJson(uploadList);
        Map<String, String> optLogParamsMap = new HashMap<String, String>();
        optLogParamsMap.put("inspTaskName", AppState.getInspName());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The terminal id is the device id, or the MAC address when the device id is empty.
        String deviceId = tm.getDeviceId();
        // 获取MAC地址
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = HttpUtil.getMacAddress();
        }
        optLogParamsMap.put("terminal", deviceId);
        optLogParamsMap.put("userName", AppState.getUserName());

        Map<String, String> paramscurr = new HashMap<String, String>();
        paramscurr.put("paramsMap", mapJson);
        // The submission is sent as a final submit with check type 1.
        paramscurr.put("isSubmit", "1");
        paramscurr.put("checkType", "1");
        paramscurr.put("optLogParamsMap", gson.toJson(optLogParamsMap));
        requestClient.sendRequest("4072", paramscurr);
        String result = AppState.getResponseJson();
        // Success is judged only by the reply containing "ready"; a null or empty reply counts as
        // failure.
        if (StringUtils.isEmpty(result) || (!result.contains("ready"))) {
            ToastUtils.showLongToast(activity.getResources().getString(R.string.savefailed));
        } else {
            ToastUtils.showLongToast(activity.getResources().getString(R.string.savesuccess));
            // The screen is closed only after a successful submit, so the user can try again after
            // a failure.
            activity.finish();
        }
        // 置空，以免影响下次提交
        AppState.setResponseJson(null);
    }

    /**
     * 图片上传
     */
    private boolean uploadPhoto(String photoPath, AcceptenceStepPhotoInfo photoInfo, AcceptanceStep sonStep,
            AcceptanceTask inspTask) {
        // Sends a single file and reports whether the reply contains "true".
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        // 获取MAC地址
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = HttpUtil.getMacAddress();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("fileName", new File(photoPath).getName());
        params.put("correlationId", photoInfo.getPhotoId());
        // The whole file is sent inside the request parameters as a hex string.
        params.put("fileStream", FileUtils.fileToHexString(photoPath));
        params.put("isAppService", "true");
        params.put("terminal", deviceId);
        requestClient.sendRequest("4073", params);
        String result = AppState.getResponseJson();
        boolean flag = false;
        // The shared response is cleared only on success; after a failure it stays until a later
        // request replaces it or clears it.
        if (result != null && result.contains("true")) {
            flag = true;
            //置空
            AppState.setResponseJson(null);
        }
        return flag;
    }

    /**
     * 任务缓存到本地
     */
    public void cacheTaskLocally(AcceptanceTask inspTask) {
        List<UploadTaskInfo> uploadList = new ArrayList<UploadTaskInfo>();
        // The key is the concatenation of taskId, inspId and crCode, the same format
        // buildGuideViewParams reads.
        taskKey = inspTask.getTaskId() + inspTask.getInspId() + inspTask.getCrCode();
        // 从本地缓存中获取数据
        PreferenceHelper.getInstance();
        HashMap spMap = PreferenceHelper.getListMap(AppState.getIpUserName() + "task",
                ElecTaskItemInfo.class);

        Collection<AcceptanceStep> mainStepList = inspTask.getAcceptanceStep();
        for (AcceptanceStep acceptanceStep : mainStepList) {
            UploadTaskInfo upinfo = new UploadTaskInfo();
            upinfo.setSchedule(inspTask.getProgressValue() + ""); // 进度
            upinfo.setTaskId(inspTask.getTaskId()); // 任务的唯一标识
            upinfo.setCrCode(inspTask.getCrCode());// 当前巡检路线CrCode
            upinfo.setCrName(inspTask.getCrName());// 当前巡检路线Name

            upinfo.setMainName(acceptanceStep.getMainName()); // 稽查名称
            upinfo.setMainId(acceptanceStep.getMainId());
            uploadList.add(upinfo);

            Collection<AcceptanceStep> sonList = acceptanceStep.getSubSteps();
            List<InspCheckItem> inspList = new ArrayList<InspCheckItem>();
            upinfo.setInspCheckItem(inspList);
            for (AcceptanceStep sonStep : sonList) {
                // 每一个三级项数值构造
                InspCheckItem checkItem = new InspCheckItem();
                checkItem.setId(sonStep.getId());
                checkItem.setInspData(sonStep.getDetaId());
                checkItem.setFileName("");
                checkItem.setFileRoute("");
                checkItem.setCorrelationId("");
                checkItem.setCrCode(inspTask.getCrCode());

                checkItem.setDetaId(sonStep.getDetaId());
                checkItem.setDetaName(sonStep.getDetaName());
                checkItem.setDetaReferenceValue(sonStep.getDetaReferenceValue());
                checkItem.setDetaRemark(sonStep.getDetaRemark());
                checkItem.setDetaValue(sonStep.getDetaValue());
                checkItem.setDetaType(sonStep.getDetaType());
                checkItem.setDetaMethod(sonStep.getDetaMethod());
                checkItem.setDetaLable(sonStep.getDetaLable());
                checkItem.setDetaItem(sonStep.getDetaItem());
                
                inspList.add(checkItem);
            }

        }

        // The list goes into the map returned by getListMap under taskKey, replacing any earlier
        // entry for this task.
        spMap.put(taskKey, uploadList);
    }
}
