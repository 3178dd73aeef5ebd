/*
 * Extends the base result model with a list of card trades taken from the "tradeDetailList" array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cardtradeViewModle extends ResultViewModle {
	private static final long serialVersionUID = 5688260094755745411L;
	public List<cardtrade> tradeDetailList = new ArrayList<cardtrade>();
	public cardtradeViewModle(JSONObject jsn) throws JSONException {
		// The base class parses the shared result fields before the list is read.
		super(jsn);
		
		// A missing array or a bad entry is caught and printed; trades added before the failure
		// stay in the list, and the constructor still returns.
		try {
		JSONArray data = jsn.getJSONArray("tradeDetailList");
		for(int i = 0 ;i < data.length() ;i++){
			tradeDetailList.add(new cardtrade(data.getJSONObject(i)));
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
