/*
 * Wraps a weather response: an error message plus a list of WeatherResult entries, each carrying
 * its own city code. The errorMessage accessors override BaseInfo's with a private field here, and
 * both fields start null.
 */
package com.welreria.telematics.asapp.entity.json;

import java.util.ArrayList;

public class WeatherResults extends BaseInfo {
 
    private static final long serialVersionUID = 3045157730156539799L;
    private String            errorMessage;
    
    private ArrayList<WeatherResult> resultList;

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public ArrayList<WeatherResult> getResultList() {
		return resultList;
	}

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

	public void setResultList(ArrayList<WeatherResult> resultList) {
		this.resultList = resultList;
	}
    
    
}
