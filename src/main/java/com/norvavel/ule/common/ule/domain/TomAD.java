/*
 * Parses an ad slot from JSON: required size, type, timing and keyword strings, plus a list of
 * Project entries taken from the "project" array in array order.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TomAD {
	/**
	 * Every key is read with getString or getJSONArray, so one missing key throws JSONException
	 * and fails the whole object.
	 */
	public TomAD(JSONObject jsn) throws JSONException {
		this.pID = jsn.getString("pID");
		this.width = jsn.getString("width");
		this.height = jsn.getString("height");
		this.width2 = jsn.getString("width2");
		this.height2 = jsn.getString("height2");
		this.type = jsn.getString("type");
		this.interval = jsn.getString("interval");
		this.cID = jsn.getString("cID");
		this.keyword = jsn.getString("keyword");

		this.delay = jsn.getString("delay");
		JSONArray data = jsn.getJSONArray("project");
		for (int i = 0; i < data.length(); i++) {
			project.add(new Project(data.getJSONObject(i)));
		}
	}

	public class Project {
		public Project(JSONObject jsn) throws JSONException {
			this.adID = jsn.getString("adID");
			this.text = jsn.getString("text");
			this.creative = jsn.getString("creative");
			this.creative2 = jsn.getString("creative2");
			this.url = jsn.getString("url");
			
		}

		public String adID;
		public String text;
		public String creative;
		public String creative2;
		public String url;
		
		/**
		 * Returns true only when url is non-blank and contains "#download" anywhere; for example
		 * "a/b.apk#download" gives true and "a/b.apk" gives false.
		 */
		public boolean downloand() {
			if (url != null && url.trim().length() != 0) {
				return url.lastIndexOf("#download") >= 0;
			} else {
				return false;
			}
		}
		
		/**
		 * Call only when downloand() is true: for a non-blank url without "#download", lastIndexOf
		 * returns -1 and substring throws. With "a/b.apk#download" the result is "a/b.apk".
		 */
		public String downloandURL() {
			if (url == null || url.trim().length() == 0) {
				return "";
			} else {
				return url.substring(0, url.lastIndexOf("#download"));
			}
		}
	}

	public String pID;
	public String width;
	public String height;
	public String width2;
	public String height2;
	public String type;
	public String interval;
	public String cID;
	public String keyword;

	public List<Project> project = new ArrayList<Project>();
	public String delay;
}
