/*
 * Builds a serializable product summary from JSON, holding ids, names, store, prices and an image
 * URL as plain strings.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ByCls implements Serializable{
	/**
	 * All eleven keys are read with getString, so a missing key throws JSONException and fails the
	 * whole object; prices stay unparsed strings, for example "12.50" is kept as text.
	 */
	public ByCls(JSONObject jsn) throws JSONException {
		this.listId = jsn.getString("listId");
		this.listName = jsn.getString("listName");
		this.listSubTitle = jsn.getString("listSubTitle");
		this.categoryId = jsn.getString("categoryId");
		this.brandId = jsn.getString("brandId");
		this.brandName = jsn.getString("brandName");
		this.storeId = jsn.getString("storeId");
		this.storeName = jsn.getString("storeName");
		this.salePrice = jsn.getString("salePrice");
		this.marcketPrice = jsn.getString("marcketPrice");
		this.imgUrl = jsn.getString("imgUrl");
	}

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -1043721069506203595L;
	public String listId;// 商品listId
	public String listName;// 商品名称
	public String listSubTitle;
	public String categoryId;
	public String brandId;
	public String brandName;
	public String storeId;
	public String storeName;
	public String salePrice;
	public String marcketPrice;
	public String imgUrl;// 商品图片
}
