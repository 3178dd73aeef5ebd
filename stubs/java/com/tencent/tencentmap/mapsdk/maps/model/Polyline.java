/*
 * Plain stand-in for the map SDK (no native renderer or device here): a line on the map through the points of its options.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private float width;
    private int color;
    private List<Integer> pattern;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Dash and gap lengths in pixels, in turn; null draws a solid line. */
    public void pattern(List<Integer> pattern) {
        this.pattern = pattern;
    }

    public List<Integer> getPattern() {
        return pattern;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
