/*
 * Pairs a counter identifier and its string form with an optional value. The two-argument
 * constructor leaves counterValue null until setCounterValue is called. toString prints all three
 * fields, and an unset field shows as "null".
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives that ID from the
 * class structure.
 */
public class CounterValue implements Serializable
{
    private String counterID;
    
    private String counterIdStr;
    
    private String counterValue;

    public CounterValue(String counterID, String counterIdStr)
    {
        super();
        this.counterID = counterID;
        this.counterIdStr = counterIdStr;
    }
    
    /**
     * The only constructor that sets counterValue; both constructors call super() on Object and
     * store the given references as is.
     */
    public CounterValue(String counterID, String counterIdStr, String counterValue)
    {
        super();
        this.counterID = counterID;
        this.counterIdStr = counterIdStr;
        this.counterValue = counterValue;
    }

    public String getCounterID()
    {
        return counterID;
    }
    
    public void setCounterID(String counterID)
    {
        this.counterID = counterID;
    }
    
    public String getCounterIdStr()
    {
        return counterIdStr;
    }
    
    public void setCounterIdStr(String counterIdStr)
    {
        this.counterIdStr = counterIdStr;
    }
    
    public String getCounterValue()
    {
        return counterValue;
    }
    
    public void setCounterValue(String counterValue)
    {
        this.counterValue = counterValue;
    }

    @Override
    public String toString()
    {
        return "CounterValue [counterID=" + counterID + ", counterIdStr=" + counterIdStr
            + ", counterValue=" + counterValue + "]";
    }
    
}
