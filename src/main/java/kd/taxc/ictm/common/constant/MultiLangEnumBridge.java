/*
 * Holds a default text, a resource ID and a system type, and turns them into a localized string
 * through ResManager.loadKDString when loadKDString is called. Only the description has a setter.
 */
package kd.taxc.ictm.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 自定义枚举多语言桥梁
 */

public class MultiLangEnumBridge {

    private String description;
    private String resourceID;
    private String systemType;

    /**
     * Leaves all three fields null.
     */
    public MultiLangEnumBridge() {
    }

    public MultiLangEnumBridge(String description,String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }


    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getSystemType() {
        return systemType;
    }

    public String loadKDString(){
        return ResManager.loadKDString(getDescription(),getResourceID(),getSystemType());
    }

}
