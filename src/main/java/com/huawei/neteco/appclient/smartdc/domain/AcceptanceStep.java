/*
 * Models one step of an inspection guide as a node in a tree. Main steps hold sub-steps in
 * sonStepList, each sub-step points back through fatherStep, and a top-level step points to its
 * AcceptanceTask. setMainStepData and setSonStepData fill a node from parsed guide data and copy
 * the shown name into the inherited name as well. changeProgressValue recomputes a node's progress
 * from its answer or from its children, then walks up the parent chain so each ancestor and
 * finally the task recompute too. getColorByValue picks a display color by comparing the recorded
 * value with the reference value.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 巡检指导书具体的步骤
 */
public class AcceptanceStep extends Step implements Serializable
{
    /**
     * uid
     */
    private static final long serialVersionUID = 1L;

    /**
     * Parent in the step tree. A null parent marks a top-level step, whose progress changes are
     * then passed to acceptanceTask instead.
     */
    protected AcceptanceStep fatherStep;
    
    /**
     * Children of this step. Whether it is empty decides if progress comes from answer or from the
     * children's average. getSonStepList and getSubSteps both return this same collection, and
     * both setters replace it.
     */
    protected Collection<AcceptanceStep> sonStepList = new ArrayList<AcceptanceStep>();

    /**
     * Owning task, which changeProgressValue notifies only when fatherStep is null.
     */
    private AcceptanceTask acceptanceTask;

    /**
     * 检查项编号
     */
    private String crCode;
    
    private String crName;

    /**
     * 巡检项目编号
     */
    private String plateId;

    /**
     * 巡检项目名称
     */
    private String plateName;

    /**
     * 巡检项目编号
     */
    private String detaId;

    /**
     * 巡检类型
     */
    private String detaType;

    /**
     * 巡检方法
     */
    private String detaMethod;

    /**
     * 巡检项目名称
     */
    private String detaName;

    /**
     * 巡检项目编号
     */
    private String detaItem;

    /**
     * 巡检管理类标签
     */
    private String detaLable;

    // 巡检备注
    private String detaRemark;

    // 巡检管理编号
    private String id;

    /**
     * 巡检结果
     */
    private String detaInspResult;

    /**
     * 标准值
     */
    private String detaReferenceValue;

    /**
     * 巡检结果
     */
    private String detaValue;

    /**
     * 大项编号
     */
    private String mainId;

    /**
     * 大项名称
     */
    private String mainName;

    /**
     * 大项排序
     */
    private String mainOrder;

    /**
     * 子项排序
     */
    private String detaOrder;

    /**
     * 无数据证明
     */
    private String nodataFilename;
    
    /**
     * 无数据申报
     */
    private String nodataDeclare;
    
    private String uploadTime;
    
    /**
     * 步骤数据
     */
    private List<AcceptenceStepPhotoInfo> acceptenceStepPhotoInfo = new ArrayList<AcceptenceStepPhotoInfo>();

    /**
     * 图片标识
     */
    private String photoId;
    
    /**
     * For a childless step, any non-empty answer counts as fully done (100), while a null or empty
     * answer counts as 0.
     */
    private String answer;

    /**
     * 巡检结果数据信息
     */
    private List<String> inspectionDataInfo;
    
    public String getUploadTime()
    {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime)
    {
        this.uploadTime = uploadTime;
    }

    public String getCrName()
    {
        return crName;
    }

    public void setCrName(String crName)
    {
        this.crName = crName;
    }

    public String getPhotoId()
    {
        return photoId;
    }

    public List<String> getInspectionDataInfo()
    {
        return inspectionDataInfo;
    }

    public void setInspectionDataInfo(List<String> inspectionDataInfo)
    {
        this.inspectionDataInfo = inspectionDataInfo;
    }

    public String getDetaName()
    {
        return detaName;
    }

    public void setDetaName(String detaName)
    {
        this.detaName = detaName;
    }

    public String getDetaId()
    {
        return detaId;
    }

    public void setDetaId(String detaId)
    {
        this.detaId = detaId;
    }

    public String getPlateId()
    {
        return plateId;
    }

    public void setPlateId(String plateId)
    {
        this.plateId = plateId;
    }

    public String getNodataDeclare()
    {
        return nodataDeclare;
    }

    public void setNodataDeclare(String nodataDeclare)
    {
        this.nodataDeclare = nodataDeclare;
    }

    public String getCrCode()
    {
        return crCode;
    }

    public void setCrCode(String crCode)
    {
        this.crCode = crCode;
    }

    public String getDetaInspResult()
    {
        return detaInspResult;
    }

    public void setDetaInspResult(String detaInspResult)
    {
        this.detaInspResult = detaInspResult;
    }

    public String getDetaMethod()
    {
        return detaMethod;
    }

    public void setDetaMethod(String detaMethod)
    {
        this.detaMethod = detaMethod;
    }

    public String getMainOrder()
    {
        return mainOrder;
    }

    public void setMainOrder(String mainOrder)
    {
        this.mainOrder = mainOrder;
    }

    public String getDetaType()
    {
        return detaType;
    }

    public void setDetaType(String detaType)
    {
        this.detaType = detaType;
    }

    public String getPlateName()
    {
        return plateName;
    }

    public void setPlateName(String plateName)
    {
        this.plateName = plateName;
    }

    public String getDetaItem()
    {
        return detaItem;
    }

    public void setDetaItem(String detaItem)
    {
        this.detaItem = detaItem;
    }

    public String getDetaValue()
    {
        return detaValue;
    }

    public void setDetaValue(String detaValue)
    {
        this.detaValue = detaValue;
    }

    public String getMainName()
    {
        return mainName;
    }

    public void setMainName(String mainName)
    {
        this.mainName = mainName;
    }

    public String getDetaOrder()
    {
        return detaOrder;
    }

    public void setDetaOrder(String detaOrder)
    {
        this.detaOrder = detaOrder;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * These override the parent's mainId accessors, so Step code that reads or writes mainId
     * reaches this class's own field.
     */
    @Override
    public String getMainId()
    {
        return mainId;
    }

    @Override
    public void setMainId(String mainId)
    {
        this.mainId = mainId;
    }

    public String getNodataFilename()
    {
        return nodataFilename;
    }

    public void setNodataFilename(String nodataFilename)
    {
        this.nodataFilename = nodataFilename;
    }

    /**
     * Returns the live collection, not a copy, so adding to it changes the tree without triggering
     * any progress update.
     */
    public Collection<AcceptanceStep> getSonStepList()
    {
        return sonStepList;
    }

    public void setSonStepList(Collection<AcceptanceStep> sonStepList)
    {
        this.sonStepList = sonStepList;
    }

    public void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

    public String getDetaLable()
    {
        return detaLable;
    }

    public void setDetaLable(String detaLable)
    {
        this.detaLable = detaLable;
    }

    public String getDetaRemark()
    {
        return detaRemark;
    }

    public void setDetaRemark(String detaRemark)
    {
        this.detaRemark = detaRemark;
    }

    public String getDetaReferenceValue()
    {
        return detaReferenceValue;
    }

    public void setDetaReferenceValue(String detaReferenceValue)
    {
        this.detaReferenceValue = detaReferenceValue;
    }

    public List<AcceptenceStepPhotoInfo> getAcceptenceStepPhotoInfo()
    {
        return acceptenceStepPhotoInfo;
    }

    public void setAcceptenceStepPhotoInfo(List<AcceptenceStepPhotoInfo> acceptenceStepPhotoInfo)
    {
        this.acceptenceStepPhotoInfo = acceptenceStepPhotoInfo;
    }

    public String getAnswer()
    {
        return answer;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public AcceptanceStep getFatherStep()
    {
        return fatherStep;
    }

    public void setFatherStep(AcceptanceStep fatherStep)
    {
        this.fatherStep = fatherStep;
    }

    /**
     * Same field as getSonStepList; both pairs of accessors read and write sonStepList.
     */
    public Collection<AcceptanceStep> getSubSteps()
    {
        return sonStepList;
    }

    public void setSubSteps(Collection<AcceptanceStep> subSteps)
    {
        this.sonStepList = subSteps;
    }

    /**
     * Only appends the child. The child's fatherStep link and any progress update are left to the
     * caller.
     */
    public void addSubSteps(AcceptanceStep message)
    {
        this.sonStepList.add(message);
    }

    public AcceptanceTask getAcceptanceTask()
    {
        return acceptanceTask;
    }

    public void setAcceptanceTask(AcceptanceTask acceptanceTask)
    {
        this.acceptanceTask = acceptanceTask;
    }

    /**
     * Fills a step from a main guide entry. The main name goes into both the inherited display
     * name and mainName.
     */
    public void setMainStepData(InspectionGuideInfo mainData)
    {
        setName(mainData.getMainName());
        setMainName(mainData.getMainName());
        setMainId(mainData.getMainId());
    }

    /**
     * Copies the detail fields of one inspection entry. The entry's id becomes both photoId and
     * id, and its detail name also becomes the inherited display name.
     */
    public void setSonStepData(Inspectiondata inspectionData)
    {
        
        setName(inspectionData.getDetaName());
        setDetaName(inspectionData.getDetaName());
        setDetaReferenceValue(inspectionData.getDetaReferenceValue());
        setDetaValue(inspectionData.getDetaValue());
        setDetaLable(inspectionData.getDetaLable());
        setPhotoId(inspectionData.getId());
        setId(inspectionData.getId());
        setCrCode(inspectionData.getCrCode());
        setDetaItem(inspectionData.getDetaItem());
        setDetaMethod(inspectionData.getDetaMethod());
        setDetaType(inspectionData.getDetaType());
        setDetaRemark(inspectionData.getDetaRemark());
        setDetaId(inspectionData.getDetaId());
        setDetaInspResult(inspectionData.getDetaInspResult());
        setDetaLable(inspectionData.getDetaLable());
        setUploadTime(inspectionData.getUploadTime());
    }

    /**
     * Recomputes progressValue and then propagates upward. A childless step gets 0 or 100 from
     * answer. A step with children takes the truncated average of their current progress, so
     * children at 100 and 50 give 75. Children are not recomputed here, so their values must
     * already be current.
     */
    public void changeProgressValue()
    {
        int subTotal = 0;
        int anotherCounter = 0;

        int typeNum = 0;

        if (!sonStepList.isEmpty())
        {

            // typeNum becomes 1 only when there are children, so the division below is by 1 and
            // progress equals the children's average.
            typeNum = typeNum + 1;

            subTotal = this.getSubStepAverageProgress();

        }

        // With no children, answer alone decides progress, and any children's earlier values play
        // no part.
        if (typeNum == 0)
        {
            if (StringUtils.isEmpty(answer))
            {
                progressValue = 0;
            }
            else
            {
                progressValue = 100;
            }
        }
        else
        {
            progressValue = (subTotal + anotherCounter) / typeNum;

        }

        // Walks one level up. Each parent repeats this, so a single leaf change refreshes every
        // ancestor and then the task. The fatherStep chain must end at a step with no parent, or
        // the recursion never stops.
        if (fatherStep != null)
        {
            fatherStep.changeProgressValue();
        }
        else if (this.acceptanceTask != null)
        {
            acceptanceTask.changeProgressValue();
        }

    }

    /**
     * Get the average progress value of its sub steps.
     * 
     * @return progress value
     */
    private int getSubStepAverageProgress()
    {
        // This returns the truncated average. For example, children at 100, 0
        // and 0 give 33. It is called only when the list is non-empty, so the division cannot be
        // by zero.
        int totalProgress = 0;
        for (AcceptanceStep subStep : sonStepList)
        {
            totalProgress = totalProgress + subStep.getProgressValue();
        }
        return totalProgress / sonStepList.size();
    }

    /**
     * Always shows the green timeline drawable, whatever this step's progress or values.
     */
    public void setCircleImg(ImageView circleImg, Context context)
    {
            circleImg.setImageResource(R.drawable.timeline_green);
    }

    /**
     * Colors by the recorded value. With no detaItem, any non-empty detaValue gives green, and an
     * empty one leaves white.
     */
    @Override
    public int getColorByValue(Context context, boolean isFirst)
    {
       int returnID = R.color.color_white;
       if(StringUtils.isEmpty(detaItem))//大类
       {
           if (!StringUtils.isEmpty(detaValue))
           {
               returnID = R.color.color_guide_he_ge_green;
           }   
       }
       else//小类
       {
           // For an item, white stays when either value is empty. "N/A" gives green before any
           // comparison. Otherwise an exact string match with the reference gives green and
           // anything else gives red, so reference "1" with value "1.0" gives red.
           if(StringUtils.isEmpty(detaValue) || StringUtils.isEmpty(detaReferenceValue))
           {
               
           }
           else if (detaValue.equals("N/A"))
           {
               returnID = R.color.color_guide_he_ge_green;
           }
           else
           {
               if (detaReferenceValue.equals(detaValue)) 
               {
                   returnID = R.color.color_guide_he_ge_green;
               }
               else
               {
                   returnID = R.color.color_guide_bu_he_ge_red;
               }
           }
       }
       return returnID;
    }

}
