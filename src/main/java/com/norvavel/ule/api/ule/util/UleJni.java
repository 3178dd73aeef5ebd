/*
 * Declares native methods from the library "ule", which loads on class initialization, including
 * checkJni, which returns a String. The doHMACSha1 String overload and the wrapRealRandom and
 * getRealRandom pair are plain Java built on two of the native calls, swapLeftRight and
 * doHMACSha1, plus Base64.
 */
package com.norvavel.ule.api.ule.util;

import android.content.Context;
import android.util.Base64;

import java.io.Serializable;

public class UleJni implements Serializable {
	private static final long serialVersionUID = 1L;

	static {
		// If the library is absent, UnsatisfiedLinkError is thrown and no method here can run.
		System.loadLibrary("ule");
	}

	public UleJni() {
	}

	public static native String checkJni(Context context);

	public static native byte[] prf(Context context, int ver, byte[] pw,
			byte[] salt, int counter);

	public static native char getKeyChar(Context context, int verify);

	public static native byte[] swapLeftRight(Context context, byte[] in,
			int keylen);

	public static native byte[] getIV(Context context, byte[] key);

	public static native char[] encryptPW(Context context, int keyver,
			char[] pwd);
	
	public static native byte[] doHMACSha1(Context context, byte[] key, byte[] data);
	
	public static String doHMACSha1(Context context, String keys, String datas) {
		// Uses default-charset bytes; Base64.DEFAULT output includes line breaks and a trailing
		// newline.
		return Base64.encodeToString(doHMACSha1(context ,keys.getBytes(), datas.getBytes()), Base64.DEFAULT);
	}

	/* 包装随机数 */
	public static String wrapRealRandom(Context context, byte[] byteRealRandom) {
		// getRealRandom decodes first and then calls swapLeftRight with the same keylen of 4, so
		// the two steps run in reverse order.
		byte[] byteDataDear = swapLeftRight(context, byteRealRandom, 4);
		byte[] byteWrapRealRandom = new String(Base64.encodeToString(
				byteDataDear, Base64.DEFAULT)).getBytes();
		return new String(byteWrapRealRandom);
	}

	/* 解出随机数 */
	public static byte[] getRealRandom(Context context, String strRealRandom) {
		return swapLeftRight(context, Base64.decode(
				strRealRandom, Base64.DEFAULT), 4);
	}
}
