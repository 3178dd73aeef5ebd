/*
 * Loads a native library by name through the system loader. If that fails with
 * UnsatisfiedLinkError, it passes the library to LibExtractor with the context, and it logs the
 * outcome either way.
 */
package com.tencent.map.sdk.overlay;

import android.content.Context;

public final class NativeLibLoader {
    static final String[] libNames = {"txmapengine", "txnavengine"};

    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            Logger.info("loadLibary:" + libName + "  successful");
        } catch (UnsatisfiedLinkError e) {
            boolean result = LibExtractor.loadLibrary(context, libName);
            Logger.info("loadLibary:" + libName + " result:" + result);
        }
    }
}
