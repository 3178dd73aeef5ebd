/*
 * Fades a full-view colour mask layer in and out on the map engine. isReady builds an
 * AlphaAnimator from the packed ARGB option colour and starts a fade-in, while startAnimation
 * either fades out or removes the layer at once. The animator drives the fade with Handler
 * messages. Each step creates the engine mask layer if layerId is not positive, sends an inverted
 * alpha value through nativeUpdateMaskLayer under the engine lock, and requests a render. A
 * completed fade-out removes the layer, and clear then drops the delegate, options and animator.
 */
package com.tencent.map.sdk.overlay;

import android.os.Handler;
import android.os.Message;

import com.tencent.map.sdk.engine.jni.models.MaskLayer;
import com.tencent.tencentmap.mapsdk.maps.model.MaskLayerOptions;

public final class MaskOverlay {
    private VectorMapDelegate mapDelegate;
    private MaskLayerOptions options;
    /**
     * Stays 0 until the engine returns an id. Any value of 0 or below makes the next step add a
     * new layer, and removeLayer sets it to -1.
     */
    private int layerId = 0;
    private AlphaAnimator animator;

    public boolean visible = false;

    final class AlphaAnimator {

        float red = 0f;
        float green = 0f;
        float blue = 0f;
        float targetAlpha = 0f;

        private int startAlphaIndex = -1;
        /**
         * stepCount, stepDelay and stepAlpha describe the current fade, and currentStep counts the
         * messages handled so far; startFade resets all of them.
         */
        int stepCount = 1;
        int stepDelay = 0;
        float stepAlpha = 0f;
        float currentAlpha = 0f;
        int currentStep = 0;
        /**
         * Decides what the last step does: remove the layer when true, or settle on targetAlpha
         * when false.
         */
        boolean fadingOut = false;

        AlphaAnimator(int red, int green, int blue, int alpha) {
            if (red < 0) {
                red = 0;
            }
            if (red > 255) {
                red = 255;
            }
            if (green < 0) {
                green = 0;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue < 0) {
                blue = 0;
            }
            if (blue > 255) {
                blue = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 255) {
                alpha = 255;
            }
            // Example: a component of 128 becomes about 0.502, and 300 is clamped to 255 and
            // becomes 1.0.
            this.red = (float) red / 255;
            this.green = (float) green / 255;
            this.blue = (float) blue / 255;
            this.targetAlpha = (float) alpha / 255;
            this.startAlphaIndex = -1;
        }

        /**
         * Always starts from 0, so a repeated fade-in restarts from alpha 0 instead of the current
         * value.
         */
        final void fadeIn(long animationDuration) {
            fadingOut = false;
            startFade(0f, targetAlpha, animationDuration);
        }

        final void fadeOut(long animationDuration) {
            fadingOut = true;
            // Starts from currentAlpha, so a fade-out begun in the middle of a fade-in continues
            // from the value reached.
            startFade(currentAlpha, 0f, animationDuration);
        }

        /**
         * Drops queued step messages. It does nothing once the handler was nulled after a
         * completed fade-out.
         */
        final void cancel() {
            if (handler != null) {
                handler.removeMessages(0);
            }
        }

        private void startFade(float startAlpha, float endAlpha, long animationDuration) {
            // Once a fade-out has finished the handler is null and any new fade is ignored.
            if (handler != null) {
                cancel();
                if (startAlpha < 0) {
                    startAlpha = 0;
                }
                if (startAlpha > 1) {
                    startAlpha = 1;
                }
                if (endAlpha < 0) {
                    endAlpha = 0;
                }
                if (endAlpha > 1) {
                    endAlpha = 1;
                }
                if (animationDuration < 0) {
                    animationDuration = 0;
                }
                stepCount = 1;
                if (animationDuration > 0) {
                    // Integer division counts whole seconds only. 2000 ms gives 100 steps of 20
                    // ms, and 2500 ms also gives 100 steps, of 25 ms. 500 ms gives 0, which is
                    // raised to a single immediate step.
                    stepCount = (int) ((animationDuration / 1000) * 50);
                }
                if (stepCount == 0) {
                    stepCount = 1;
                }
                stepDelay = (int) (animationDuration / stepCount);
                // Example: fading in to 0.8 over 100 steps adds 0.008 per step.
                stepAlpha = (endAlpha - startAlpha) / stepCount;
                currentAlpha = startAlpha;
                currentStep = 0;
                // The first step runs without delay; later steps are posted stepDelay apart.
                handler.sendEmptyMessage(0);
            }
        }

        private Handler handler = new Handler() {

            @Override
            public final void handleMessage(Message msg) {
                // The step is added before use, so after the k-th message currentAlpha equals
                // start + k * stepAlpha.
                currentAlpha += stepAlpha;
                if (MaskOverlay.this.mapDelegate != null) {
                    // The layer is added on the first step, and again whenever layerId is not
                    // positive, for example after removeLayer or when a missing engine left ret at
                    // -1.
                    if (layerId <= 0) {
                        int red = (int) (255 * AlphaAnimator.this.red);
                        int green = (int) (255 * AlphaAnimator.this.green);
                        int blue = (int) (255 * AlphaAnimator.this.blue);
                        if (MaskOverlay.this.mapDelegate != null && MaskOverlay.this.options != null) {
                            MapController2 mapController = MaskOverlay.this.mapDelegate.mapController;
                            float zIndex = MaskOverlay.this.options.getZIndex();
                            RenderContext renderContext = mapController.renderContext;
                            int ret = -1;
                            if (renderContext.engine == null) {
                                ret = -1;
                            } else {
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                MaskLayer maskLayer =
                                        new MaskLayer();
                                // The mask colour is always sent with full alpha 255; the fading
                                // itself comes from the value passed to nativeUpdateMaskLayer
                                // below.
                                maskLayer.color =
                                        new int[]{red, green, blue,
                                                255};
                                if (renderContext.viewRect != null) {
                                    maskLayer.width = renderContext.viewRect.width();
                                    maskLayer.height = renderContext.viewRect.height();
                                }
                                maskLayer.zIndex = zIndex;
                                maskLayer.layer = -1;
                                ret = renderContext.engine.addMaskLayer(maskLayer);
                            }

                            // This assigns the outer field, because the local layerId declared
                            // below is not yet in scope here.
                            layerId = ret;
                            MaskOverlay.this.mapDelegate.notifyLayerChanged();
                        }

                    }
                    MapController2 mapController = MaskOverlay.this.mapDelegate.mapController;
                    int layerId = MaskOverlay.this.layerId;
                    // The alpha is inverted before sending. currentAlpha 0.5 gives 127, which is
                    // sent as 128; alpha 1.0 gives 0, which is raised to 1, so 0 is never sent.
                    int color = (int) (255 * currentAlpha);
                    RenderContext renderContext = mapController.renderContext;
                    if (renderContext.engine != null) {
                        if (color < 0) {
                            color = 0;
                        }

                        if (color > 255) {
                            color = 255;
                        }
                        color = 255 - color;
                        if (color == 0) {
                            color = 1;
                        }
                        NativeMapEngine engine = renderContext.engine;
                        try {
                            // The native update runs only while the engine lock is held and only
                            // with a non-zero native handle, and unlock runs even if the call
                            // throws.
                            engine.lock();
                            if (engine.nativeHandle != 0L) {
                                engine.jni.nativeUpdateMaskLayer(engine.nativeHandle, layerId, color);
                            }
                        } finally {
                            engine.unlock();
                        }
                    }
                    MaskOverlay.this.mapDelegate.mapController.renderContext.requestRender();
                }
                // Because of the post-increment, with stepCount 1 the first message already takes
                // a final branch, and with 100 steps the 100th message does.
                if (currentStep++ < stepCount - 1) {
                    handler.sendEmptyMessageDelayed(0, stepDelay);
                } else if (fadingOut) {
                    MaskOverlay.this.removeLayer();
                    handler = null;
                    getOuter().clear();
                } else {
                    // A completed fade-in repeats the per-step work with targetAlpha itself, so
                    // float drift from the summed steps does not change the final value.
                    if (MaskOverlay.this.mapDelegate != null) {
                        if (layerId <= 0) {
                            int red = (int) (255 * AlphaAnimator.this.red);
                            int green = (int) (255 * AlphaAnimator.this.green);
                            int blue = (int) (255 * AlphaAnimator.this.blue);
                            if (MaskOverlay.this.mapDelegate != null && MaskOverlay.this.options != null) {
                                MapController2 mapController = MaskOverlay.this.mapDelegate.mapController;
                                float zIndex = MaskOverlay.this.options.getZIndex();
                                RenderContext renderContext = mapController.renderContext;
                                int ret = -1;
                                if (renderContext.engine == null) {
                                    ret = -1;
                                } else {
                                    if (red < 0) {
                                        red = 0;
                                    }
                                    if (red > 255) {
                                        red = 255;
                                    }
                                    if (green < 0) {
                                        green = 0;
                                    }
                                    if (green > 255) {
                                        green = 255;
                                    }
                                    if (blue < 0) {
                                        blue = 0;
                                    }
                                    if (blue > 255) {
                                        blue = 255;
                                    }
                                    MaskLayer maskLayer =
                                            new MaskLayer();
                                    maskLayer.color =
                                            new int[]{red, green, blue,
                                                    255};
                                    if (renderContext.viewRect != null) {
                                        maskLayer.width = renderContext.viewRect.width();
                                        maskLayer.height = renderContext.viewRect.height();
                                    }
                                    maskLayer.zIndex = zIndex;
                                    maskLayer.layer = -1;
                                    ret = renderContext.engine.addMaskLayer(maskLayer);
                                }

                                layerId = ret;
                                MaskOverlay.this.mapDelegate.notifyLayerChanged();
                            }

                        }
                        MapController2 mapController = MaskOverlay.this.mapDelegate.mapController;
                        int layerId = MaskOverlay.this.layerId;
                        // Same inversion as above, applied to the exact target: targetAlpha 0.8
                        // gives 204, which is sent as 51.
                        int color = (int) (255 * targetAlpha);
                        RenderContext renderContext = mapController.renderContext;
                        if (renderContext.engine != null) {
                            if (color < 0) {
                                color = 0;
                            }

                            if (color > 255) {
                                color = 255;
                            }
                            color = 255 - color;
                            if (color == 0) {
                                color = 1;
                            }
                            NativeMapEngine engine = renderContext.engine;
                            try {
                                engine.lock();
                                if (engine.nativeHandle != 0L) {
                                    engine.jni.nativeUpdateMaskLayer(engine.nativeHandle, layerId, color);
                                }
                            } finally {
                                engine.unlock();
                            }
                        }
                        MaskOverlay.this.mapDelegate.mapController.renderContext.requestRender();
                    }

                }
            }

        };

        final MaskOverlay getOuter() {
            return MaskOverlay.this;
        }
    }

    public MaskOverlay(VectorMapDelegate mapDelegate, MaskLayerOptions maskLayerOptions) {
        this.mapDelegate = mapDelegate;
        this.options = maskLayerOptions;
    }

    /**
     * Returns false only when there are no options. Otherwise it creates the animator on first use
     * and starts a fade-in from alpha 0 on every call.
     */
    public final boolean isReady() {
        if (options == null) {
            return false;
        }
        int wrapColor = options.getColor();
        if (animator == null) {
            // Channels are unpacked from ARGB: 0x80FF0000 gives red 255, green 0, blue 0 and alpha
            // 128.
            animator = new AlphaAnimator(red(wrapColor), green(wrapColor), wrapColor & 0xff,
                    alpha(wrapColor));
        }
        animator.fadeIn(options.getAnimationDuration());
        return true;
    }

    public final void startAnimation(long animationDuration) {
        // A positive duration with an existing animator fades out and defers removal to the last
        // step; otherwise removal and clear happen immediately.
        if (animationDuration > 0 && animator != null) {
            animator.fadeOut(animationDuration);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        removeLayer();
        clear();
    }

    /**
     * Nulling mapDelegate makes any pending handler step skip engine work and turns removeLayer
     * into a no-op.
     */
    public final void clear() {
        animator = null;
        mapDelegate = null;
        options = null;
    }

    private static int red(int color) {
        return color >> 16 & 0xff;
    }

    private static int green(int color) {
        return color >> 8 & 0xff;
    }

    private static int alpha(int color) {
        // Masking after the signed shift keeps alpha in 0..255 even when the colour's top bit is
        // set.
        return color >> 24 & 0xff;
    }

    /**
     * 移除
     */
    public final void removeLayer() {
        // Does nothing after clear, because mapDelegate is null by then.
        if (mapDelegate != null) {
            mapDelegate.mapController.removeMaskLayer(layerId);
            mapDelegate.mapController.renderContext.requestRender();
            layerId = -1;
        }
    }
}
