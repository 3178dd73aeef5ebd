/*
 * Parses a package record from JSON: a package number, a logistic type and a list of logistic
 * entries built from the required "logistics" array, in array order.
 */
package com.norvavel.ule.common.life.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class packageinfo{
	public String packageNum;  // 快递单号
	public String logisticType; // 快递公司
	public List<logistic> logistics = new ArrayList<logistic>();
	
	/**
	 * Every key is read with getString or getJSONArray, so any missing key throws JSONException
	 * and no packageinfo is returned.
	 */
	public packageinfo(JSONObject jsn) throws JSONException{
		this.packageNum = jsn.getString("packageNum");
		this.logisticType = jsn.getString("logisticType");
		JSONArray data = jsn.getJSONArray("logistics");
		for(int i = 0 ;i < data.length();i++){
			logistics.add(new logistic(data.getJSONObject(i)));
		}
		
	}
	/**
	 * A non-static inner class, so each entry keeps a reference to the packageinfo that built it.
	 */
	public class logistic{
		public String processTime;
		public String processAddress;
		public String packageStatus;
		public logistic(JSONObject jsn) throws JSONException{
			this.processTime = jsn.getString("processTime");
			this.processAddress = jsn.getString("processAddress");
			this.packageStatus = jsn.getString("packageStatus");
		}
	}
}
