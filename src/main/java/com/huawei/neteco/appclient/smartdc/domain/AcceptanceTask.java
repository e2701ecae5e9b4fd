/*
 * Wraps an inspection guide task whose progress is the truncated average of its top-level
 * AcceptanceStep objects, which a top-level step triggers by calling changeProgressValue here when
 * its own progress changes. Task attributes are read from SAX attributes by name.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * 巡检指导书的封装
 */
public class AcceptanceTask extends Task
{

    private static final long serialVersionUID = 555L;

    private String description;

    private ArrayList<AcceptanceStep> bigStep = new ArrayList<AcceptanceStep>();
    
    private String inspId;
    
    private Task task;

    public String getInspId()
    {
        return inspId;
    }

    public void setInspId(String inspId)
    {
        this.inspId = inspId;
    }

    /**
     * The raw stored text is localized on each read through StringUtils.getLocalizedString.
     */
    public String getDescription()
    {
        return StringUtils.getLocalizedString(description);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Collection<AcceptanceStep> getAcceptanceStep()
    {
        return bigStep;
    }

    public void setAcceptanceStep(ArrayList<AcceptanceStep> acceptanceStep)
    {
        this.bigStep = acceptanceStep;
    }

    public void addAcceptanceStep(AcceptanceStep element)
    {
        bigStep.add(element);
    }
    
    public Task getTask()
    {
        return task;
    }

    public void setTask(Task task)
    {
        this.task = task;
    }
    
    /**
     * Takes the truncated average of the big steps, so 100, 100 and 50 give 83. Only an exact 100
     * replaces task with a new Task that carries the current room task id from AppState.
     */
    public void changeProgressValue()
    {
        int total = 0;
        for (AcceptanceStep step : bigStep)
        {
            total = total + step.getProgressValue();
        }
        progressValue = total / bigStep.size();
        if (100 == progressValue)
        {
            task = new Task();
            RoomTaskInfo info = AppState.getRoomTaskInfo();
            task.setTaskId(info.getId());
        }
    }

    /**
     * Reads taskType and description by name. A missing attribute gives index -1, for which SAX
     * getValue returns null.
     */
    public void setAcceptanceTaskAttributes(Attributes attributes)
    {
        int index = attributes.getIndex("taskType");
        this.setTaskType(attributes.getValue(index));

        index = attributes.getIndex("description");
        this.setDescription(attributes.getValue(index));

    }

}
