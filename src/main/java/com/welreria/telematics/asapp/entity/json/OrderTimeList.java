/*
 * Holds the bookable time slots for a remote booking and derives two string lists from them.
 * Calling setResultObject with JSON array text parses each element into an OrderTimeItem and
 * stores them in result. It then rebuilds data with the raw periods and showData with their
 * display forms. setResult alone does not rebuild data or showData, so those lists follow result
 * only when setResultObject runs.
 */
package com.welreria.telematics.asapp.entity.json;

import com.welreria.telematics.asapp.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程预约的可选时段的列表
 *
 */
public class OrderTimeList extends BaseInfo{

	private static final long serialVersionUID = -7787032137449784417L;

	// {"showData":[],"data":[],"result":"","resultObject":"","errorMessage":""}

	/**
	 * showData 显示的可预约时段列表，8:00-16:00格式，方便展示
	 */
	private ArrayList<String> showData;

	/**
	 * data
	 */
	private ArrayList<String> data;

	/**
	 * errorMessage, 错误信息
	 */
	private String errorMessage;

	/**
	 * result
	 */
	private ArrayList<OrderTimeItem> result;

	/**
	 * resultObject
	 */
	private String resultObject;

	public ArrayList<String> getData() {
		return this.data;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public ArrayList<com.welreria.telematics.asapp.entity.json.OrderTimeItem> getResult() {
		return this.result;
	}

	public String getResultObject() {
		return this.resultObject;
	}

	public ArrayList<String> getShowData() { return showData;}

	public void setData(ArrayList<String> data) {
		this.data = data;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setResult(ArrayList<com.welreria.telematics.asapp.entity.json.OrderTimeItem> result) {
		this.result = result;
	}

	public void setResultObject(String resultObject) {
		this.resultObject = resultObject;

		// With a null or empty string nothing is parsed and result keeps its earlier list, which
		// the block below then reuses to rebuild data and showData.
		if(!AppUtils.isEmptyOrNullString(resultObject)){
			try {
				JSONArray arr = new JSONArray(resultObject);

				if(arr != null){
					// result is replaced before the loop, so if getString throws on a missing key
					// part-way, the items already added remain and the lists below are built from
					// them.
					result = new ArrayList<OrderTimeItem>();
					for(int i=0; i<arr.length(); i++){
						JSONObject jsonObj = arr.getJSONObject(i);
						if(jsonObj != null){
							OrderTimeItem item = new OrderTimeItem();
							item.setAvalablePeriod(jsonObj.getString("avalablePeriod"));
							item.setAvalableQuti(jsonObj.getString("avalableQuti"));
							result.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if(result != null){
			data = new ArrayList<String>();
			showData = new ArrayList<String>();
			for(OrderTimeItem item : result){
				data.add(item.getAvalablePeriod());

				//给"8-16"这种时间段加上时间,成8:00-16:00格式
				String[] timearr = item.getAvalablePeriod().split("-");

				if(timearr != null && timearr.length == 2){
					showData.add(timearr[0]+":00-"+timearr[1] +":00");
				}else{
					showData.add(item.getAvalablePeriod());
				}
			}
		}
	}

	public void setShowData(ArrayList<String> showData) {
		this.showData = showData;
	}

}
