package com.peldelia.emp.client.uitl;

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
}
