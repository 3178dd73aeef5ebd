/*
 * Plain stand-in for the map SDK (no native renderer or device here): makes marker images.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, null, -1);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null, view, -1);
    }

    /** The default pin, tinted with a hue in degrees. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, null, hue);
    }
}
