/*
 * Plain stand-in for the map SDK (no native renderer or device here): a marker on the map, keeping the options it was
 * made with. Its info window comes from the map's InfoWindowAdapter when one is set.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {
    private final TencentMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Object tag;
    private float zIndex;
    private float rotation;
    private int fixingX, fixingY;
    private boolean fixingPointEnable;
    private boolean infoWindowShown;
    private View infoWindow;

    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public String getContentDescription() {
        return options.contentDescription;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Pins the marker to a screen pixel (while enabled) instead of its map position. */
    public void setFixingPoint(int x, int y) {
        fixingX = x;
        fixingY = y;
    }

    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
    }

    public boolean isFixingPointEnable() {
        return fixingPointEnable;
    }

    /** Whether a tap on the map closes the bubble: no such tap happens here. */
    public void setOnTapMapViewBubbleHidden(boolean hidden) {
    }

    public void showInfoWindow() {
        if (!options.infoWindowEnable) {
            return;
        }
        TencentMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = adapter.getInfoContents(this);
            }
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The adapter's view shown as the info window, or null for the plain title and snippet one. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
