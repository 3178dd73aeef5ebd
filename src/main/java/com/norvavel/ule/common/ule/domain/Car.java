/*
 * Parses a shopping cart from JSON into totals, price strings and a list of caritem objects, one
 * per element of the required "itemInfos" array, in array order. Keys such as freight,
 * freightRule, pointBanlance, isfreeMail and transAmount are read only when present and otherwise
 * stay null. Each caritem reads its own JSON object in the same way, with required keys through
 * getString and getInt and optional keys behind has checks. caritem is a non-static inner class,
 * so serializing an item also writes the Car that holds it, which is why both implement
 * Serializable.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Car implements Serializable{
	private static final long serialVersionUID = 1958711353899801116L;
	/**
	 * total, subPrice, prePrice, totalPrice and itemInfos are required; getInt or getString throws
	 * JSONException when a key is missing or holds an unconvertible value, and the constructor
	 * then fails.
	 */
	public Car(JSONObject jsn) throws JSONException{
		this.total =  jsn.getInt("total");
		this.subPrice = jsn.getString("subPrice");
		this.prePrice = jsn.getString("prePrice");
		this.totalPrice = jsn.getString("totalPrice");
		
		JSONArray data =  jsn.getJSONArray("itemInfos");
		// Replaces the list made by the field initializer, which has already run before this body
		// starts.
		this.itemInfos = new ArrayList<Car.caritem>();
		for(int i = 0 ; i < data.length() ;i++){
			this.itemInfos.add(new caritem(data.getJSONObject(i)));
		}
		// Each optional key is copied only if present, so a missing freight stays null rather than
		// becoming "".
		if (jsn.has("freight")) {
			this.freight = jsn.getString("freight");
		}
		if (jsn.has("freightRule")) {
			this.freightRule = jsn.getString("freightRule");
		}
		
		if (jsn.has("pointBanlance")) {
			this.pointBanlance = jsn.getString("pointBanlance");
		}
		
		if (jsn.has("isfreeMail")) {
			this.isfreeMail = jsn.getString("isfreeMail");
		}
		
		if (jsn.has("transAmount")) {
			this.transAmount = jsn.getString("transAmount");
			System.out.println("------------------------------------------------------------- "+this.transAmount);
		}
		
	}
	
	public class caritem implements Serializable{
		private static final long serialVersionUID = 2958711353899801116L;
		/**
		 * The first twelve keys are required, so one missing key, such as storageNum, fails the
		 * item and with it the whole Car.
		 */
		public caritem(JSONObject jsn) throws JSONException{
			this.listId =  jsn.getInt("listId");
			this.itemId = jsn.getInt("itemId");
			this.itemName = jsn.getString("itemName");
			this.itemFlag = jsn.getString("itemFlag");
			this.storageNum = jsn.getInt("storageNum");
			this.itemCount = jsn.getInt("itemCount");
			this.shopId = jsn.getInt("shopId");
			this.shopName = jsn.getString("shopName");
			this.price = jsn.getString("price");
			this.pointMarkId = jsn.getString("pointMarkId");
			this.imgUrl = jsn.getString("imgUrl");
			this.itemTotalPrice = jsn.getString("itemTotalPrice");
			// These eight keys are optional; when absent, promotionIds through exchangerate stay
			// null and dcCode keeps "".
			if(jsn.has("promotionIds")){
				this.promotionIds = jsn.getString("promotionIds");
			}
			if(jsn.has("specificationName")){
				this.specificationName = jsn.getString("specificationName");
			}
			if(jsn.has("colorName")){
				this.colorName = jsn.getString("colorName");
			}
			if(jsn.has("limitWay")){
				this.limitWay = jsn.getString("limitWay");
			}
			if(jsn.has("limitNum")){
				this.limitNum = jsn.getString("limitNum");
			}
			if(jsn.has("maxpoint")){
				this.maxpoint = jsn.getString("maxpoint");
			}
			if(jsn.has("exchangerate")){
				this.exchangerate = jsn.getString("exchangerate");
			}
			if (jsn.has("dcCode")) {
				this.dcCode = jsn.getString("dcCode");
			}		
		}
		public String dcCode = "";// 购物车里面项目的唯一标示
		public int listId;
		public int itemId;
		public String itemName;// 商品名称
		public String itemFlag;
		public int storageNum;// 库存数量
		public int itemCount;// 数量
		public int shopId;// 合作方ID
		public String shopName;// 合作方
		public String price;// 实际价格
		public String pointMarkId;
		public String imgUrl;// 商品图片
		public String itemTotalPrice;// 小记
		public String promotionIds;
		public String specificationName;// 款式名称
		public String colorName;//颜色
		public String limitWay;//限购方式   0无限购 1自然月， 2完全限购
		public String limitNum;//限购次数
		
		public String maxpoint;//最大用积分
		public String exchangerate;//积分兑换比率
		/**
		 * itemsType and priority are not read from JSON here and keep "0" and -1 unless code
		 * outside this class sets them.
		 */
		public String itemsType = "0"; // 0：普通商品1：活动限购商品2：新版本的活动限购商品3：赠品
		public int priority = -1; //商品购买的优先级，0：普通 1：限购 2：新的限购
		
	}
	public int total;// 总数
	public List<caritem> itemInfos =new ArrayList<Car.caritem>();
	public String subPrice;// 合计
	public String prePrice;// 合计
	public String totalPrice;// 合计
	public String freightRule;// 运费规则
	public String freight; //  运费
	
	/**
	 * Not read from JSON by this constructor, so it stays "0" unless assigned elsewhere.
	 */
	public String dedutible_Price= "0";//抵扣金额
	public String pointBanlance;//用户积分
	public String isfreeMail;//0:免邮  1：不免邮
	public String transAmount;//订单运费金额
}
