package com.peldelia.emp.client.uitl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelia.emp.client.manager.AppManager;

/**
 * Picture helpers of the widgets.
 */
public class ImageUtil {

    private static IImageCache iImageCache;

    /** The one image cache of the client. */
    public static synchronized IImageCache getIImageCache() {
        if (iImageCache == null) {
            iImageCache = new ImageCache();
        }
        return iImageCache;
    }

    /** The bitmap as a drawable; null stays null. */
    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(AppManager.getApp().getResources(), bitmap);
    }

    /** The picture src of the app's res/ (installed, else in the assets), or null. */
    public static Bitmap getBitmapFromSrc(String src) {
        return getIImageCache().getBitmapFromLocal(src, AppManager.getApp(), true);
    }
}
