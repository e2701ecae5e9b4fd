/*
 * Holds one electrical inspection task item: the cycle text in two forms, a list of RoadInfo
 * rooms, ids and names, the responsible person, time strings, the result, the remark, and the raw
 * taskInspState code. getTaskInspStateNumber turns that code into a number and writes it into
 * taskInspStateNumber. So once the getter runs, the code set through setTaskInspState wins over
 * any value given to setTaskInspStateNumber. The other members are plain accessors.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.ui.entity.RoadInfo;

import java.util.List;

public class ElecTaskItemInfo
{
    
    private String inspCycleEn;//电力巡检-巡检周期,英文
    
    private String inspCycle;//电力巡检-巡检周期
    
    private List<RoadInfo> roomList;//电力巡检-配电房信息列表
    
    /**
     * Starts at -1. The getter returns it while taskInspState is null or not one of "0" to "3",
     * and no other number has been stored.
     */
    private int taskInspStateNumber= -1;//巡检状态编号，由taskInspState换算
    
    private String plateId;//电力巡检-柜机编号
    
    private String taskDutyPerson;//电力巡检-负责人名称
    
    private String taskInspOvertime;//电力巡检-限制时间
    
    private String crCode;
    
    private String inspId;//电力巡检-巡检id
    
    private String taskInspStarttime;//电力巡检-开始时间
    
    private String taskInspResult;//电力巡检-完成结果
    
    private String taskInspEndtime;//电力巡检-结束时间
    
    private String plateName;//配电柜名称
    
    private String taskInspRemark;//电力巡检-巡检任务备注
    
    private String inspName;//电力巡检-巡检项名称
    
    private String id;//电力巡检-巡检任务id
    
    /**
     * Raw state code. getTaskInspStateNumber recognises only "0", "1", "2" and "3".
     */
    private String taskInspState;
    
    public String getInspCycleEn()
    {
        return inspCycleEn;
    }
    
    public void setInspCycleEn(String inspCycleEn)
    {
        this.inspCycleEn = inspCycleEn;
    }
    
    public String getInspCycle()
    {
        return inspCycle;
    }
    
    public void setInspCycle(String inspCycle)
    {
        this.inspCycle = inspCycle;
    }
    
    public List<RoadInfo> getRoomList()
    {
        return roomList;
    }
    
    public void setRoomList(List<RoadInfo> roomList)
    {
        this.roomList = roomList;
    }
    
    /**
     * Maps the code to a number: "0" to 1, "1" to 2, "2" to 0 and "3" to 3, and writes the result
     * into the field before returning it. A null code returns the stored number unchanged. An
     * unknown code such as "4" also leaves the field as it was, so the result is whatever was
     * stored last, or -1 if nothing was. For example, setTaskInspStateNumber(5) followed by
     * setTaskInspState("2") makes this return 0.
     */
    public int getTaskInspStateNumber()
    {
        
        // Checked first because a switch on a null String throws NullPointerException.
        if (taskInspState == null)
        {
            return taskInspStateNumber;
        }
        
        switch (taskInspState)
        {
        	case "0":
        		taskInspStateNumber = 1;
        		break;
        	case "1":
        		taskInspStateNumber = 2;
        		break;
        	case "2":
        		taskInspStateNumber = 0;
        		break;
        	case "3":
        		taskInspStateNumber = 3;
        		break;
        }
        
        return taskInspStateNumber;
    }
    
    /**
     * A value set here is replaced by the next getTaskInspStateNumber call whenever taskInspState
     * holds one of the four known codes.
     */
    public void setTaskInspStateNumber(int taskInspStateNumber)
    {
        this.taskInspStateNumber = taskInspStateNumber;
    }
    
    public String getPlateId()
    {
        return plateId;
    }
    
    public void setPlateId(String plateId)
    {
        this.plateId = plateId;
    }
    
    public String getTaskDutyPerson()
    {
        return taskDutyPerson;
    }
    
    public void setTaskDutyPerson(String taskDutyPerson)
    {
        this.taskDutyPerson = taskDutyPerson;
    }
    
    public String getTaskInspOvertime()
    {
        return taskInspOvertime;
    }
    
    public void setTaskInspOvertime(String taskInspOvertime)
    {
        this.taskInspOvertime = taskInspOvertime;
    }
    
    public String getCrCode()
    {
        return crCode;
    }
    
    public void setCrCode(String crCode)
    {
        this.crCode = crCode;
    }
    
    public String getInspId()
    {
        return inspId;
    }
    
    public void setInspId(String inspId)
    {
        this.inspId = inspId;
    }
    
    public String getTaskInspStarttime()
    {
        return taskInspStarttime;
    }
    
    public void setTaskInspStarttime(String taskInspStarttime)
    {
        this.taskInspStarttime = taskInspStarttime;
    }
    
    public String getTaskInspResult()
    {
        return taskInspResult;
    }
    
    public void setTaskInspResult(String taskInspResult)
    {
        this.taskInspResult = taskInspResult;
    }
    
    public String getTaskInspEndtime()
    {
        return taskInspEndtime;
    }
    
    public void setTaskInspEndtime(String taskInspEndtime)
    {
        this.taskInspEndtime = taskInspEndtime;
    }
    
    public String getPlateName()
    {
        return plateName;
    }
    
    public void setPlateName(String plateName)
    {
        this.plateName = plateName;
    }
    
    public String getTaskInspRemark()
    {
        return taskInspRemark;
    }
    
    public void setTaskInspRemark(String taskInspRemark)
    {
        this.taskInspRemark = taskInspRemark;
    }
    
    public String getInspName()
    {
        return inspName;
    }
    
    public void setInspName(String inspName)
    {
        this.inspName = inspName;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getTaskInspState()
    {
        return taskInspState;
    }
    
    public void setTaskInspState(String taskInspState)
    {
        this.taskInspState = taskInspState;
    }
    
}
