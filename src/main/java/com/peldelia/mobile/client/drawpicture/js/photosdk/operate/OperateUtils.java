package com.peldelia.mobile.client.drawpicture.js.photosdk.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Bitmap operations of the drawing widgets.
 */
public class OperateUtils {

    private final Context context;

    public OperateUtils(Context context) {
        this.context = context;
    }

    /**
     * Scales the bitmap, keeping its ratio, to the largest size that fits in the container. A
     * container that has no size yet stands for the whole screen.
     */
    public Bitmap compressionFiller(Bitmap bitmap, View container) {
        int width = container.getWidth();
        int height = container.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
