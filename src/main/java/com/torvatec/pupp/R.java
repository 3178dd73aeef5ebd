package com.torvatec.pupp;

public final class R {

	public static final class string {
		public static final int app_name = 2131623938;// 0x7f0e0002
	}

}
