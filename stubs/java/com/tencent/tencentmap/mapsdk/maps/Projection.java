/*
 * Plain stand-in for the map SDK (no native renderer or device here): a linear projection around
 * the camera target. The view centre shows the target, and a degree spans 256 * 2^zoom / 360
 * pixels, so each zoom level doubles the scale. An unlaid view is 0 x 0, with its centre at 0,0.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    private double scale() {
        return 256 * Math.pow(2, camera.zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale();
        double y = view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double lng = camera.target.longitude + (point.x - view.getWidth() / 2.0) / scale();
        double lat = camera.target.latitude - (point.y - view.getHeight() / 2.0) / scale();
        return new LatLng(lat, lng);
    }
}
