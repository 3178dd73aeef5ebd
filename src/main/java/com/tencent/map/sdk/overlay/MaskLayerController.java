/*
 * Keeps at most one mask overlay on the map and ties the mask's opacity to the visibility of a map
 * layer through mapControl. A mask opaque enough hides the layer, while clearing or animating the
 * mask shows it again. setMaskLayerOptions always clears the old mask first, then builds a new one
 * only when a delegate and options are present.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.MaskLayer;
import com.tencent.tencentmap.mapsdk.maps.model.MaskLayerOptions;

public final class MaskLayerController implements MaskLayerApi {

    private MaskLayerOptions options;
    private MaskLayerCallback maskCallback;

    private MaskOverlay maskOverlay;

    public BubbleRenderer mapDelegate;

    public MapLayerBridge mapControl;


    @Override
    public final void setMaskLayerOptions(MaskLayerOptions maskLayerOptions) {
        // The options are stored even when no mask can be built, so getMaskLayerOptions returns
        // them.
        this.options = maskLayerOptions;
        clearMaskLayer();//clear old mask
        // The callback from the previous mask carries over to the new one.
        MaskLayerCallback cb = maskCallback;
        if (maskOverlay != null) {
            maskOverlay.startAnimation(0);
        }

        if (mapDelegate == null) {
            return;
        }
        if (maskLayerOptions == null) {
            return;
        }
        createMaskLayer(maskLayerOptions, cb);
    }

    @Override
    public final MaskLayerOptions getMaskLayerOptions() {
        return this.options;
    }

    @Override
    public final void clearMaskLayer() {
        if (maskOverlay != null) {
            maskOverlay.startAnimation(0);//clear old mask
            maskOverlay = null;
            resetMapLayers();
        }
    }

    @Override
    public final void animateMask(long animationDuration) {
        if (maskOverlay != null) {
            maskOverlay.startAnimation(animationDuration);
            resetMapLayers();
        }
    }

    @Override
    public final int getMaskZIndex() {
        // Returns 0 when no options have been set.
        return this.options == null ? 0 : options.getZIndex();
    }

    @Override
    public final void setMaskVisible(boolean visible) {
        if (maskOverlay != null) {
            maskOverlay.visible = visible;
            // Showing calls isReady and hiding calls removeLayer; the map layer shown through
            // mapControl is not changed.
            if (visible) {
                maskOverlay.isReady();
            } else {
                maskOverlay.removeLayer();
            }

        }
    }

    @Override
    public final boolean isMaskVisible() {
        return maskOverlay == null ? false : maskOverlay.visible;
    }

    private void createMaskLayer(MaskLayerOptions op, MaskLayerCallback cb) {
        this.options = op;
        this.maskCallback = cb;
        maskOverlay = new MaskOverlay(mapDelegate, op);
        // A mask that is not ready is cleared and dropped, and the map layer state is left
        // untouched.
        if (!maskOverlay.isReady()) {
            maskOverlay.clear();
            maskOverlay = null;
            return;
        }
        //控制标注图层隐藏与显示
        if (op != null && mapControl != null) {
            // 透明度小于0.2（51/255）时显示标注
            int maskAlpha = (op.getColor() >> 24) & 0xff;
            if (maskAlpha >= 51) {
                if (mapControl.isLayerShown()) {
                    mapControl.setLayerShown(false);
                }
                mapControl.setLayerVisible(false);
            } else {
                if (!mapControl.isLayerShown()) {
                    mapControl.setLayerShown(true);
                }
                mapControl.setLayerVisible(true);
            }
        }
        new MaskLayer(op, cb);

    }

    /**
     * Runs after the mask is cleared or animated, showing the map layer and making it visible
     * again.
     */
    private void resetMapLayers() {
        // Without a map control there are no layers to restore.
        if (mapControl == null) {
            return;
        }
        if (!mapControl.isLayerShown()) {
            mapControl.setLayerShown(true);
        }
        mapControl.setLayerVisible(true);
    }
}
