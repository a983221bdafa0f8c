package com.welreria.telematics.asapp.entity.json;

/**
 * lsDealerCity is a single String, not a list. Both fields are public and can also be reached
 * through accessors.
 */
public class MaintainProvinceList extends BaseInfo {
    private static final long serialVersionUID = 1L;
    public String             lsDealerCity;
    public String             errorMessage;


    /**
     * @return the errorMessage
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * @return the lsDealerCity
     */
    public String getLsDealerCity() {
        return lsDealerCity;
    }


    /**
     * @param errorMessage the errorMessage to set
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    /**
     * @param lsDealerCity the lsDealerCity to set
     */
    public void setLsDealerCity(String lsDealerCity) {
        this.lsDealerCity = lsDealerCity;
    }
}
