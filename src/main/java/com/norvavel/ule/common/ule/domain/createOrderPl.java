/*
 * Parses an order-creation result: the base class reads the shared fields, then each element of
 * the optional "order" array becomes an order, and each order's "delevery" array becomes a list of
 * delevery objects. Every key is optional at both levels and defaults to "", except supportBuyType
 * and payAmount, which stay null when absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class createOrderPl extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public  class delevery{
		/**
		 * Each key is copied only if present; otherwise the field keeps its "" initializer, which
		 * runs before this body.
		 */
		public delevery(JSONObject obj) throws JSONException {
			if(obj.has("delevery_order_id")){
				this.delevery_order_id = obj.getString("delevery_order_id");
			}
			if(obj.has("storage_name")){
				this.storage_name = obj.getString("storage_name");
			}
			if(obj.has("order_sub_status")){
				this.order_sub_status =  obj.getString("order_sub_status");
			}
			if(obj.has("order_status")){
				this.order_status =  obj.getString("order_status");
			} 
			
	
		}
		public String delevery_order_id = "";// 配送单ID
		public String storage_name = "";// 合作方
		public String order_sub_status = "";
		public String order_status = "";
	}
	
	public class order{
		public order(JSONObject obj)throws JSONException {
			if(obj.has("order_amount")){
				this.order_amount = obj.getString("order_amount");
			}
			if(obj.has("create_time")){
				this.create_time =  obj.getString("create_time");
			}
			if(obj.has("esc_orderid")){
				this.esc_orderid =  obj.getString("esc_orderid");
			}
			if(obj.has("order_id")){
				this.order_id =  obj.getString("order_id");
			}
			if(obj.has("order_sub_status")){
				this.order_sub_status =  obj.getString("order_sub_status");
			}
			if(obj.has("order_status")){
				this.order_status =  obj.getString("order_status");
			}
			
			// delevery must be either an empty string or an array. Any other value makes
			// getJSONArray throw, and that fails the whole createOrderPl.
			// An empty delevery value leaves deleveryList empty.
			if(obj.has("delevery") && !"".equals(obj.getString("delevery"))){
				JSONArray tempArray =  obj.getJSONArray("delevery");
				for(int i =0;i<tempArray.length();i++){
					this.deleveryList.add(new delevery(tempArray.getJSONObject(i)));
				}
			}
			
			if (obj.has("supportBuyType")) {
				this.supportBuyType = obj.getString("supportBuyType");
			}
			if (obj.has("payAmount")) {
				this.payAmount = obj.getString("payAmount");
			}
			if(obj.has("payVersion")){
				// payVersion keeps "" when absent; pay_version and businessType use optString
				// without a has check, which also yields "" for a missing key.
				this.payVersion =   obj.optString("payVersion");
			}
			this.pay_version =   obj.optString("pay_version");
			this.businessType =  obj.optString("businessType");
			
		}
        public  String order_amount="";//订单金额 
        public String create_time ="";//下单时间
        public String esc_orderid ="";//外部订单号（比如合作方自己的订单号）
        public String order_id ="";//系统内部订单号
        public String order_sub_status ="";//运营商处的子状态
        public String order_status ="";//运营商处的状态
        public ArrayList<delevery> deleveryList = new ArrayList<delevery>();
        /**
         * No initializer, so this and payAmount stay null when their keys are missing.
         */
        public String supportBuyType;//0：联动优势积分支付  1：平台积分支付
        public String payAmount;//要掉用支付请求订单的金额
        public String payVersion = "";//0 旧版本支付，1 分单支付
        public String pay_version = "";//0/1/2   0 普通订单；1  大宗订单 2 C2C
        public String businessType = "";//0/1/2  0 其他；1  电子券订单 2 其他
	}

	public createOrderPl(JSONObject obj) throws JSONException {
		// orderArray's initializer runs after super returns and before the loop below, so the list
		// exists when orders are added.
		super(obj);
		if(obj.has("order")){
		// If "order" exists but is not an array, getJSONArray throws and the whole result fails.
		JSONArray tempArray =  obj.getJSONArray("order");
		for(int i =0;i<tempArray.length();i++){
			this.orderArray.add(new order(tempArray.getJSONObject(i)));
		}
		}
	}

	public ArrayList<order> orderArray = new ArrayList<order>();
}
