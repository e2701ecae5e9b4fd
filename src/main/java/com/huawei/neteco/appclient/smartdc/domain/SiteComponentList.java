/*
 * Response holder for a list of site components, each a ComponentBean with type, instance, name,
 * MOC and top alarm level strings. The beans sort, hash and compare for equality by instanceName
 * alone, so sorting them or putting them in hash sets groups them by name rather than by instance.
 * getInstantId reads the list through getData and picks one instance ID from it.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 站点设备列表组件返回数据类
 *
 */
public class SiteComponentList extends ResponseData
{
    /**
     * Null until setData is called; getInstantId treats a null list and an empty list the same
     * way.
     */
    private List<ComponentBean> data;
    
    public List<ComponentBean> getData()
    {
        return data;
    }
    
    public void setData(List<ComponentBean> data)
    {
        this.data = data;
    }
    
    /**
     * 获取instant id
     */
    public String getInstantId()
    {
        // Stays null when the list is null or empty, and is also null when the last bean has no
        // instance ID.
        String instanceId = null;
        List<ComponentBean> sclList = getData();
        if (sclList != null && sclList.size() > 0)
        {
            // Each pass overwrites the previous value, so the result is the last bean's instance
            // ID: for beans with IDs "a", "b", "c" the method returns "c".
            for (ComponentBean componentBean : sclList)
            {
                instanceId = componentBean.getInstanceId();
            }
            return instanceId;
        }
        return instanceId;
    }
    
    /**
     * compareTo, hashCode and equals all look only at instanceName, so two beans with different
     * instance IDs but the same name compare as 0 and are equal.
     */
    public static class ComponentBean implements Comparable<ComponentBean>
    {
        private String devTypeId;
        private String instanceId;
        private String instanceName;
        private String mocId;
        private String topAlarmLevel;
        
        public String getDevTypeId()
        {
            return devTypeId;
        }
        
        public void setDevTypeId(String devTypeId)
        {
            this.devTypeId = devTypeId;
        }
        
        public String getInstanceId()
        {
            return instanceId;
        }
        
        public void setInstanceId(String instanceId)
        {
            this.instanceId = instanceId;
        }
        
        public String getInstanceName()
        {
            return instanceName;
        }
        
        public void setInstanceName(String instanceName)
        {
            this.instanceName = instanceName;
        }
        
        public String getMocId()
        {
            return mocId;
        }
        
        public void setMocId(String mocId)
        {
            this.mocId = mocId;
        }
        
        public String getTopAlarmLevel()
        {
            return topAlarmLevel;
        }
        
        public void setTopAlarmLevel(String topAlarmLevel)
        {
            this.topAlarmLevel = topAlarmLevel;
        }
        
        @Override
        public int compareTo(ComponentBean another)
        {
            if (this == another)
            {
                return 0;
            }
            else if (another == null || another.instanceName == null)
            {
                // A null argument, or one with a null name, sorts before this bean; two null names
                // are equal.
                return (another != null && instanceName == null) ? 0 : 1;
            }

            // Here the argument's name is non-null. A null own name sorts first (-1); otherwise
            // String.compareTo decides, so "Rack1" against "Rack2" gives a negative value.
            return instanceName == null ? -1 : instanceName.compareTo(another.instanceName);
        }
        
        /*
         * (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Uses only instanceName, so the hash matches equals; a null name gives 31 * 1 + 0 =
            // 31.
            result = prime * result + ((instanceName == null) ? 0 : instanceName.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            ComponentBean other = (ComponentBean)obj;
            // Two null names count as equal, which matches compareTo returning 0 for that case.
            if (instanceName == null)
            {
                if (other.instanceName != null)
                {
                    return false;
                }
            }
            else if (!instanceName.equals(other.instanceName))
            {
                return false;
            }
            return true;
        }
    }
}
