/*
 * Base for map overlays that each get a process-wide string id and track whether their indoor
 * floor matches the currently selected building. Both indoor methods update that selection flag
 * and then call onCreate.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.IndoorBuilding;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorInfo;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class GlOverlay extends BaseOverlay implements OverlayItem {
    private static AtomicInteger idCounter = new AtomicInteger(1);
    public final String id;
    protected IndoorInfo indoorInfo;
    protected boolean indoorSelected;

    public GlOverlay() {
        // incrementAndGet on a counter seeded with 1 makes the first id "2", and ids stay distinct
        // across threads.
        this.id = String.valueOf(idCounter.incrementAndGet());
        this.indoorSelected = false;
    }

    public boolean isClickable() {
        return false;
    }

    public boolean isAuthMarker() {
        return false;
    }

    public final IndoorInfo getIndoorInfo() {
        return this.indoorInfo;
    }

    public final void onIndoorBuildingChanged(IndoorBuilding building) {
        if (this.indoorInfo != null) {
            // The match compares string forms only, so the flag is set when both toString outputs
            // are identical.
            this.indoorSelected = this.indoorInfo.toString().equals(building.toString());
        }

        this.onCreate();
    }

    public final void clearIndoorSelection() {
        if (this.indoorInfo != null) {
            this.indoorSelected = false;
        }

        this.onCreate();
    }

    public abstract void onDestroy();
}
