/*
 * Plain stand-in for the map SDK's vector utils (no native renderer or device here): draws a view into a
 * bitmap for a marker icon.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class IconGenerator {
    private View contentView;

    public IconGenerator(Context context) {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /** The content view drawn at its measured size, at least 1 x 1 pixel. */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 1, height = 1;
        if (contentView != null) {
            contentView.measure(unspecified, unspecified);
            width = Math.max(1, contentView.getMeasuredWidth());
            height = Math.max(1, contentView.getMeasuredHeight());
            contentView.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (contentView != null) {
            contentView.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
