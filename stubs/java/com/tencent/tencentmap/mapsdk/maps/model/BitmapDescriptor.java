/*
 * Plain stand-in for the map SDK (no native renderer or device here): a marker image, kept as the bitmap, view or hue it was made from.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final View view;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, View view, float hue) {
        this.bitmap = bitmap;
        this.view = view;
        this.hue = hue;
    }

    public View getView() {
        return view;
    }

    public float getHue() {
        return hue;
    }
}
