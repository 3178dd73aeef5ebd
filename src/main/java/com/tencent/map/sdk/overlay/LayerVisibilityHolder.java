/*
 * Passes layer visibility and shown-state calls to an optional LayerDelegate; with no delegate
 * set, the setters do nothing.
 */
package com.tencent.map.sdk.overlay;

public final class LayerVisibilityHolder {
    public LayerDelegate delegate = null;

    public LayerVisibilityHolder(LayerDelegate dele) {
        this.delegate = dele;
    }

    public final void setLayerVisible(boolean visible) {
        if (this.delegate != null) {
            this.delegate.setVisible(visible);
        }
    }

    public final boolean isLayerShown() {
        if (this.delegate != null) {
            return this.delegate.isShown();
        }
        // With no delegate the layer counts as not shown.
        return false;
    }

    public final void setLayerShown(boolean shown) {
        if (this.delegate != null) {
            this.delegate.setShown(shown);
        }
    }
}
