/*
 * Holds three strings copied from a JSON object, each only when its key is present.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CarFee implements Serializable {
	/**
	 * Field initializers run before this body, so a missing iSelectedFlag leaves "" while the
	 * other two missing fields stay null.
	 */
	public CarFee(JSONObject jsn) {
		if (jsn.has("ioKindCode")) {
			ioKindCode = jsn.optString("ioKindCode");
		}
		if (jsn.has("nPrmFee")) {
			nPrmFee = jsn.optString("nPrmFee");
		}
		if (jsn.has("iSelectedFlag")) {
			iSelectedFlag = jsn.optString("iSelectedFlag");
		}
	}
	private static final long serialVersionUID = 1L;
	public String ioKindCode;
	public String nPrmFee;
	public String iSelectedFlag = "";
}
