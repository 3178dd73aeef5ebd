/*
 * Holds one card trade (card number, type, time, amount) read from four required JSON keys.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class cardtrade{
	/**
	 * A missing key makes getString throw JSONException, so the trade is not built.
	 */
	public cardtrade(JSONObject jsn) throws JSONException{
		this.cardNo = jsn.getString("cardNo");
		this.tradeType = jsn.getString("tradeType");
		this.tradeTime = jsn.getString("tradeTime");
		this.tradeAmount = jsn.getString("tradeAmount");
		
	}
	
	public String cardNo;// 卡号
	public String tradeType;// 类型 1：消费，2，充值
	public String tradeTime;
	public String tradeAmount;// 交易金额，负数为消费，正数为充值

}
