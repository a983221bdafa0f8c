/*
 * Wraps a list of maintenance comment records together with an error message. It overrides the
 * error accessors of BaseInfo so they use its own field.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class MaintainCommentList extends BaseInfo {
    private static final long                 serialVersionUID = 1L;
    /**
     * Null until setMaintenanceCommentList is called. The getter returns the stored list itself,
     * so changes made through it show here.
     */
    private ArrayList<MaitainCommentInfo> maintenanceCommentList;
    private String                            errorMessage;


    /**
     * @return the errorMessage
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return the maintenanceCommentList
     */
    public ArrayList<MaitainCommentInfo> getMaintenanceCommentList() {
        return maintenanceCommentList;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @param maintenanceCommentList the maintenanceCommentList to set
     */
    public void setMaintenanceCommentList(ArrayList<MaitainCommentInfo> maintenanceCommentList) {
        this.maintenanceCommentList = maintenanceCommentList;
    }
}
