/*
 * Hands out the render view from an optional MapRenderViewDelegate, returning null when no
 * delegate is set.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.map.sdk.basemap.interfaces.IMapRenderView;

public final class MapRenderViewHolder {
    public MapRenderViewDelegate viewDelegate = null;

    public MapRenderViewHolder(MapRenderViewDelegate viewDel) {
        this.viewDelegate = viewDel;
    }

    public final IMapRenderView getRenderView() {
        if (this.viewDelegate == null) {
            return null;
        }
        return this.viewDelegate.getRenderView();
    }
}
