package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

/**
 * maintenanceList and maintenFee are null until set.
 */
public class MaintenanceLogList extends BaseInfo {
    private static final long                 serialVersionUID = 4334999874586569054L;
    public String                             maintenFee;
    /**
     * errorMessagge, spelled with a double g, has its own accessors. This class does not override
     * getErrorMessage, so this field is separate from BaseInfo's error message.
     */
    public String                             errorMessagge;
    public ArrayList<MaintenanceLogInfo> maintenanceList;


    /**
     * @return the errorMessagge
     */
    public String getErrorMessagge() {
        return errorMessagge;
    }


    /**
     * @return the maintenFee
     */
    public String getMaintenFee() {
        return maintenFee;
    }


    /**
     * @return the maintenanceList
     */
    public ArrayList<MaintenanceLogInfo> getMaintenanceList() {
        return maintenanceList;
    }


    /**
     * @param errorMessagge the errorMessagge to set
     */
    public void setErrorMessagge(String errorMessagge) {
        this.errorMessagge = errorMessagge;
    }


    /**
     * @param maintenFee the maintenFee to set
     */
    public void setMaintenFee(String maintenFee) {
        this.maintenFee = maintenFee;
    }


    /**
     * @param maintenanceList the maintenanceList to set
     */
    public void setMaintenanceList(ArrayList<MaintenanceLogInfo> maintenanceList) {
        this.maintenanceList = maintenanceList;
    }
}
