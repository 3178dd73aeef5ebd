/*
 * Passes marker icon changes, keyed by marker id, to an optional MarkerIconDelegate; with no
 * delegate the call does nothing.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;

public final class MarkerIconHolder {
    public MarkerIconDelegate delegate = null;

    public MarkerIconHolder(MarkerIconDelegate dele) {
        this.delegate = dele;
    }

    public final void setMarkerIcon(String markerId, BitmapDescriptor icon) {
        if (this.delegate != null) {
            this.delegate.setMarkerIcon(markerId, icon);
        }
    }
}
