/*
 * Plain stand-in for the map SDK (no native renderer or device here): a camera change, either a
 * zoom level or bounds to fit inside padded screen edges.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdate {
    final Float zoom;
    final LatLngBounds bounds;
    final int left, right, top, bottom;

    CameraUpdate(Float zoom, LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.zoom = zoom;
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
