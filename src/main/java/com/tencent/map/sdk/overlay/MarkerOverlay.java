/*
 * Holds the state of one map marker: position, anchor, rotation, scale, alpha, icon and info
 * window. Once setOptions has created a MarkerRenderer, changes are mirrored into it; before that,
 * the setters only store fields, and setOptions then builds the renderer from the options
 * directly. On each frame, draw refreshes the icon if asked, advances any GlAnimation (whose
 * property listener writes values back into these fields) and draws the renderer and info window.
 * Icon fields are guarded by lock, and info window creation and hiding by the delegate's lock.
 * destroy detaches the delegate, after which draw, onTap and startAnimation do nothing.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tencent.map.core.functions.animation.GlAnimation;
import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.security.SecureRandom;

import javax.microedition.khronos.opengles.GL10;

public class MarkerOverlay extends GlOverlay {
    public InfoWindowController infoWindow;
    public MarkerRenderer graphic;
    protected Object tag;
    protected Bitmap icon;
    boolean iconLoaded;
    protected byte[] lock;
    /**
     * Fractional anchor, kept in 0..1 by setAnchor and forwarded to the renderer.
     */
    float anchorU;
    float anchorV;
    protected float rotation;
    protected boolean rotationSet;
    protected float pivotX;
    protected float pivotY;
    protected float pivotZ;
    protected MarkerOptions options;
    protected String iconKey;
    protected GeoPoint position;
    protected GeoPoint startPosition;
    protected GeoPoint endPosition;
    protected float alpha;
    protected float scaleX;
    protected float scaleY;
    /**
     * When true, every visible draw replaces the icon with the delegate's current marker bitmap.
     */
    public boolean needsUpdate;
    public boolean clickable;
    /**
     * A fixed marker is tied to the screen pixel (fixedX, fixedY); startAnimation, setFixed and
     * showInfoWindow read these coordinates.
     */
    public boolean fixed;
    public int fixedX;
    public int fixedY;
    /**
     * Requested info window state. It is not cleared by releaseInfoWindow, so draw recreates the
     * window once the marker is visible again.
     */
    private boolean infoWindowShown;
    /**
     * Copy of animation.isRunning from the last draw; the fixed-marker offset in setPosition is
     * applied only while it is true.
     */
    private boolean animating;
    private MarkerManager markerManager;
    /**
     * Geographic point under the fixed pixel at the time startAnimation ran; it is the base for
     * the map-movement offset in setPosition.
     */
    private GeoPoint fixedGeoPoint;
    public VectorMapDelegate mapDelegate;
    public Marker marker;
    private TencentMap.OnMarkerClickListener clickListener;
    private AnimationListener animationCallback;
    public GlAnimation animation;
    public GlAnimation.SetAnimatePropertyListener animationListener;

    public MarkerOverlay(MarkerManager manager, VectorMapDelegate mapDelegate) {
        this.tag = null;
        this.icon = null;
        this.iconLoaded = false;
        this.lock = new byte[0];
        this.anchorU = 0.5F;
        this.anchorV = 0.5F;
        this.rotation = 0.0F;
        this.rotationSet = false;
        this.pivotX = 0.0F;
        this.pivotY = 0.0F;
        this.pivotZ = -1.0F;
        this.options = null;
        this.iconKey = null;
        this.position = null;
        this.startPosition = null;
        this.endPosition = null;
        this.alpha = 1.0F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.needsUpdate = false;
        this.clickable = true;
        this.fixed = false;
        this.fixedX = 0;
        this.fixedY = 0;
        this.infoWindowShown = false;
        this.animating = false;
        this.fixedGeoPoint = null;
        this.mapDelegate = null;
        this.marker = null;
        this.clickListener = null;
        this.animationCallback = null;
        this.animation = null;
        // Receives animated property values and writes them into this marker, forwarding each one
        // to the renderer and info window only when they exist.
        this.animationListener = new GlAnimation.SetAnimatePropertyListener() {
            /**
             * 设置旋转角度
             */
            @Override
            public final void setRotate(float angle, float pivotX, float pivotY, float pivotZ) {
                MarkerOverlay.this.rotation = angle;
                MarkerOverlay.this.pivotX = pivotX;
                MarkerOverlay.this.pivotY = pivotY;
                MarkerOverlay.this.pivotZ = pivotZ;
                MarkerOverlay.this.rotationSet = true;
                if (MarkerOverlay.this.graphic != null) {
                    // The renderer takes whole degrees, so 45.7 is drawn as 45 while rotation
                    // keeps 45.7.
                    MarkerOverlay.this.graphic.setRotation((int) MarkerOverlay.this.rotation);
                }

            }

            @Override
            public final void setScale(float scaleX, float scaleY) {
                MarkerOverlay.this.scaleX = scaleX;
                MarkerOverlay.this.scaleY = scaleY;
                if (MarkerOverlay.this.graphic != null) {
                    MarkerOverlay.this.graphic.setScale(MarkerOverlay.this.scaleX, MarkerOverlay.this.scaleY);
                }

                // The refresh goes through the public marker, so marker must be set whenever an
                // info window exists.
                if (MarkerOverlay.this.infoWindow != null) {
                    MarkerOverlay.this.marker.refreshInfoWindow();
                }

            }

            @Override
            public final void setPosition(int latitudeE6, int longitudeE6) {
                // The deltas stay zero unless a fixed marker is animating, so the else branch
                // writes the animated coordinates unchanged.
                int latitudeDeta = 0;
                int longitudeDeta = 0;
                GeoPoint screenPoint = null;
                if (MarkerOverlay.this.mapDelegate != null && MarkerOverlay.this.position != null) {
                    GeoPoint cPoint;
                    // Worked case: the fixed pixel mapped to latitudeE6 39000000 at startAnimation
                    // and now maps to 39000100, giving a delta of 100. An animated 39000500 then
                    // becomes 39000600, so the path follows panning of the map.
                    if (MarkerOverlay.this.animating && MarkerOverlay.this.fixedGeoPoint != null && MarkerOverlay.this.mapDelegate.mapController != null) {
                        cPoint = MarkerOverlay.this.mapDelegate.mapController.renderContext.projection.fromScreenLocation(new DoublePoint((double) MarkerOverlay.this.fixedX, (double) MarkerOverlay.this.fixedY));
                        latitudeDeta = cPoint.getLatitudeE6() - MarkerOverlay.this.fixedGeoPoint.getLatitudeE6();
                        longitudeDeta = cPoint.getLongitudeE6() - MarkerOverlay.this.fixedGeoPoint.getLongitudeE6();
                        cPoint = new GeoPoint();
                        cPoint.setLatitudeE6(latitudeE6 + latitudeDeta);
                        cPoint.setLongitudeE6(longitudeE6 + longitudeDeta);
                        DoublePoint ds = MarkerOverlay.this.mapDelegate.mapController.renderContext.projection.toScreenLocation(cPoint);
                        // position keeps the shifted E6 values; only the renderer of the fixed
                        // marker gets the screen point, as (y, x) like setFixedPoint.
                        screenPoint = new GeoPoint((int) ds.y, (int) ds.x);
                        MarkerOverlay.this.position.setLatitudeE6(cPoint.getLatitudeE6());
                        MarkerOverlay.this.position.setLongitudeE6(cPoint.getLongitudeE6());
                    } else {
                        MarkerOverlay.this.position.setLatitudeE6(latitudeE6 + latitudeDeta);
                        MarkerOverlay.this.position.setLongitudeE6(longitudeE6 + longitudeDeta);
                    }

                    // Keeps options.getPosition in step with the animated point.
                    if (MarkerOverlay.this.options != null) {
                        MarkerOverlay.this.options.position(CoordinateConverter.toLatLng(MarkerOverlay.this.position));
                    }

                    if (MarkerOverlay.this.graphic != null) {
                        MarkerOverlay.this.graphic.setPosition(screenPoint != null ? screenPoint : MarkerOverlay.this.position);
                    }

                    if (MarkerOverlay.this.infoWindow != null) {
                        MarkerOverlay.this.infoWindow.setPosition(CoordinateConverter.toLatLng(MarkerOverlay.this.position));
                    }
                }

            }

            /**
             * 设置透明度
             */
            @Override
            public final void setAlpha(float alpha) {
                MarkerOverlay.this.alpha = alpha;
                if (MarkerOverlay.this.graphic != null) {
                    MarkerOverlay.this.graphic.setAlpha(MarkerOverlay.this.alpha);
                    // options.alpha is updated only when a renderer exists, and options is
                    // dereferenced without a check at that point.
                    MarkerOverlay.this.options.alpha(MarkerOverlay.this.alpha);
                }

                if (MarkerOverlay.this.infoWindow != null) {
                    MarkerOverlay.this.infoWindow.setMarkerOptions(MarkerOverlay.this.options);
                }

            }

            @Override
            public final void setRatio(float ratio) {
            }
        };
        this.markerManager = manager;
        this.mapDelegate = mapDelegate;
    }

    public final void setOptions(MarkerOptions markOpts) {
        // A null argument leaves every field unchanged.
        if (markOpts != null) {
            this.options = markOpts;
            GeoPoint geoPostion = CoordinateConverter.toGeoPoint(markOpts.getPosition());
            // On the first call the renderer does not exist yet, so these setters only store
            // fields; the renderer below is built from markOpts itself.
            this.setPosition2(geoPostion);
            this.setAnchor(markOpts.getAnchorU(), markOpts.getAnchorV());
            this.setVisible(markOpts.isVisible());
            this.setRotation(markOpts.getRotation());
            this.setIcon(markOpts.getIcon());
            this.setAlpha2(markOpts.getAlpha());
            this.setIndex(markOpts.getZIndex());
            this.setLevel(markOpts.getLevel());
            this.indoorInfo = markOpts.getIndoorInfo();
            this.tag = markOpts.getTag();
            // The renderer is created only once; later calls reach it only through the setters
            // above.
            if (this.mapDelegate != null && markOpts != null && this.graphic == null) {
                MarkerDrawOptions opt = new MarkerDrawOptions();
                opt.position = CoordinateConverter.toGeoPoint(markOpts.getPosition());
                opt.alpha = markOpts.getAlpha();
                opt.anchor(markOpts.getAnchorU(), markOpts.getAnchorV());
                // The fallback icon key is built from 20 random bytes and is replaced by the
                // formatter's key whenever getIcon().getFormater() does not throw
                // NullPointerException.
                SecureRandom random = new SecureRandom();
                byte[] keyBuf = new byte[20];
                random.nextBytes(keyBuf);
                String markerKey = new String(keyBuf);

                try {
                    markerKey = markOpts.getIcon().getFormater().key;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                MarkerDrawOptions iconOpt = opt.icon(markerKey, new Bitmap[]{markOpts.getIcon().getBitmap(this.mapDelegate.context)});
                iconOpt.rotation = (int) markOpts.getRotation();
                iconOpt.flat = markOpts.isFlat();
                iconOpt.zIndex = (int) markOpts.getZIndex();
                // Carries any fixed state set before setOptions into the new renderer.
                iconOpt.fixed = this.fixed;
                iconOpt.avoidAnnotation = markOpts.isAvoidAnnocation();
                iconOpt.clockwise = markOpts.isClockwise();
                iconOpt.fastLoad = markOpts.isFastLoad();
                iconOpt.level = markOpts.getLevel();
                this.graphic = new MarkerRenderer(this.mapDelegate.mapController.renderContext.overlayContext, opt);
            }

        }
    }

    public final void setIcon(BitmapDescriptor iconDesc) {
        if (this.mapDelegate != null && iconDesc != null) {
            BitmapFormatter bmpFormat = iconDesc.getFormater();
            // Bitmap and key both come from the formatter. A null formatter skips the icon change
            // but still refreshes an open info window.
            if (bmpFormat != null && this.mapDelegate != null) {
                Bitmap bmpMarker = bmpFormat.getBitmap(this.mapDelegate.context);
                this.setIconKey(bmpFormat.key);
                this.updateIcon(bmpMarker);
            }

            if (this.infoWindow != null) {
                this.infoWindow.refresh();
            }

        }
    }

    public final void setPosition2(GeoPoint geo) {
        if (geo != null) {
            // Coordinates are copied into one GeoPoint owned by this marker, so later in-place
            // edits by the animation listener never write into the caller's object.
            if (this.position == null) {
                this.position = new GeoPoint(geo.getLatitudeE6(), geo.getLongitudeE6());
            } else {
                this.position.setLatitudeE6(geo.getLatitudeE6());
                this.position.setLongitudeE6(geo.getLongitudeE6());
            }

            if (this.graphic != null) {
                this.graphic.setPosition(this.position);
            }

            if (this.infoWindow != null) {
                this.infoWindow.setPosition(CoordinateConverter.toLatLng(this.position));
            }

        }
    }

    @Override
    public final void setLevel(int level) {
        super.setLevel(level);
        if (this.graphic != null) {
            this.graphic.setLevel(level);
        }

    }

    public final GeoPoint getPosition() {
        return this.position;
    }

    /**
     * Stores the exact angle; only the renderer receives it truncated to an int.
     */
    public final void setRotation(float fAngle) {
        this.rotation = fAngle;
        if (this.graphic != null) {
            this.graphic.setRotation((int) this.rotation);
        }

    }

    public final void setAnchor(float fU, float fV) {
        // Example: (1.3, -0.2) is stored as (1.0, 0.0).
        if (fU > 1.0F) {
            fU = 1.0F;
        } else if (fU < 0.0F) {
            fU = 0.0F;
        }

        if (fV > 1.0F) {
            fV = 1.0F;
        } else if (fV < 0.0F) {
            fV = 0.0F;
        }

        this.anchorU = fU;
        this.anchorV = fV;
        if (this.graphic != null) {
            this.graphic.setAnchor(this.anchorU, this.anchorV);
        }

        // The info window is notified only after the renderer has the new anchor.
        if (this.infoWindow != null) {
            this.infoWindow.onAnchorChanged();
        }

    }

    /**
     * lock guards icon, iconKey and iconLoaded. These are written from setIcon and from draw.
     */
    private void setIconKey(String strkey) {
        synchronized (this.lock) {
            this.iconKey = strkey;
        }

    }

    /**
     * bmp must be non-null. iconKey is filled from the bitmap's toString only when no key was set,
     * so later bitmaps reuse the first key.
     */
    private void setIconBitmap(Bitmap bmp) {
        synchronized (this.lock) {
            this.icon = bmp;
            if (this.iconKey == null) {
                this.iconKey = bmp.toString();
            }

            if (this.graphic != null) {
                this.graphic.setIcon(this.iconKey, new Bitmap[]{this.icon});
            }

        }
    }

    /**
     * A null bitmap is ignored, leaving the previous icon and iconLoaded untouched.
     */
    private void updateIcon(Bitmap bmp) {
        if (bmp != null) {
            this.setIconBitmap(bmp);
            this.markIconLoaded();
        }

    }

    /**
     * Sets iconLoaded only when the current icon is present and not recycled. Nothing here
     * clears it.
     */
    private void markIconLoaded() {
        synchronized (this.lock) {
            if (this.icon != null && !this.icon.isRecycled()) {
                this.iconLoaded = true;
            }

        }
    }

    @Override
    public final void draw(GL10 gl) {
        if (this.mapDelegate != null) {
            // An invisible marker (including an indoor marker whose building is not selected)
            // releases its info window and renderer graphics on every frame.
            if (!this.isVisible()) {
                this.releaseInfoWindow();
            } else {
                if (this.mapDelegate != null && this.needsUpdate) {
                    this.setIconBitmap(this.mapDelegate.getMarkerBitmap());
                }

                // The animation advances from the draw loop; while isRunning stays true, another
                // render is requested so frames keep coming.
                if (this.mapDelegate != null && this.animation != null) {
                    this.animation.drawAnimation();
                    this.animating = this.animation.isRunning();
                    if (this.animating && this.mapDelegate.mapController != null) {
                        this.mapDelegate.mapController.renderContext.requestRender();
                    }
                }

                if (this.mapDelegate.mapController != null) {
                    if (this.mapDelegate.mapController.renderContext.overlayContext != null && this.graphic != null) {
                        this.graphic.draw(gl);
                    }

                    // Rebuilds or reshows the window when it was requested but has since been
                    // released or hidden.
                    if (this.infoWindowShown && (this.infoWindow == null || !this.infoWindow.isShown())) {
                        this.showInfoWindow();
                    }

                    if (this.infoWindow != null && this.infoWindow.isShown()) {
                        this.infoWindow.draw(gl);
                    }

                }
            }
        }
    }

    @Override
    public final boolean onTap(float screenX, float screenY) {
        boolean ret = false;
        // Hit testing is left to the renderer. The listener hears only about hits, and only when
        // the marker is clickable and has a renderer.
        if (this.mapDelegate != null && this.clickable && this.graphic != null) {
            ret = this.graphic.onTap(screenX, screenY);
            if (ret && this.clickListener != null) {
                this.clickListener.onMarkerClick(this.marker);
            }
        }

        return ret;
    }

    @Override
    public final boolean isVisible() {
        // Indoor markers need both visible and a matching selected building; all other markers use
        // visible alone.
        return this.getIndoorInfo() != null ? this.visible && this.indoorSelected : this.visible;
    }

    @Override
    public final void setVisible(boolean isVisible) {
        this.visible = isVisible;
        if (this.graphic != null) {
            this.graphic.visible = isVisible;
        }

        if (this.mapDelegate != null && this.mapDelegate.mapController != null) {
            this.mapDelegate.mapController.renderContext.requestRender();
        }

    }

    @Override
    public final void releaseInfoWindow() {
        // The info window is dropped and recreated later, while graphic is removed but stays
        // referenced.
        if (this.infoWindow != null) {
            this.infoWindow.remove();
            this.infoWindow = null;
        }

        if (this.graphic != null) {
            this.graphic.remove();
        }

    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void destroy() {
        // Nulling mapDelegate makes draw, onTap, startAnimation, showInfoWindow and the listener's
        // setPosition do nothing afterwards.
        this.position = null;
        this.mapDelegate = null;
        this.markerManager = null;
        if (this.graphic != null) {
            this.graphic.remove();
        }

        if (this.infoWindow != null) {
            this.infoWindow.remove();
        }

    }

    @Override
    public final void onDestroy() {
        this.destroy();
    }

    public final boolean startAnimation() {
        boolean ret = false;
        if (this.mapDelegate != null && this.animation != null) {
            GeoPoint startPoint = this.position;
            // For a fixed marker the start point is the geographic point under the fixed pixel. It
            // is also saved as fixedGeoPoint so that setPosition can offset later frames by map
            // movement.
            if (this.fixed && this.mapDelegate.mapController != null) {
                startPoint = this.mapDelegate.mapController.renderContext.projection.fromScreenLocation(new DoublePoint((double) this.fixedX, (double) this.fixedY));
                this.fixedGeoPoint = new GeoPoint(startPoint);
            }

            // Returns the animation's own result; the result is false when there is no delegate or
            // animation.
            ret = this.animation.startAnimation(startPoint, this.endPosition);
        }

        return ret;
    }

    public final Rect getBounds() {
        // Returns an empty Rect when there is no renderer or controller; otherwise the renderer
        // computes the bounds with the current projection.
        return this.graphic != null && this.mapDelegate != null && this.mapDelegate.mapController != null ? this.graphic.getBounds(this.mapDelegate.mapController.renderContext.projection) : new Rect();
    }

    public final String getContentDescription() {
        return this.options == null ? null : this.options.getContentDescription();
    }

    public final void setAlpha2(float alpha) {
        this.alpha = alpha;
        if (this.graphic != null) {
            this.graphic.setAlpha(alpha);
        }

    }

    @Override
    public final void setIndex(float index) {
        this.zIndex = index;
        if (this.graphic != null) {
            this.graphic.setZIndex((int) index);
        }

    }

    public final float getRotation() {
        return this.rotation;
    }

    public final void setFixed(boolean boFix) {
        this.fixed = boFix;
        if (this.graphic != null) {
            this.graphic.setFixed(boFix);
        }

        if (this.infoWindow != null) {
            if (boFix) {
                this.infoWindow.setFixedPosition(this.fixedX, this.fixedY);
            } else {
                this.infoWindow.setFixed(false);
            }
        }

    }

    @Override
    public final boolean isClickable() {
        // Always true regardless of the clickable field; onTap is where clickable is checked.
        return true;
    }

    public final void hideInfoWindow() {
        if (this.mapDelegate != null) {
            // Clears the selection and requests a render before hiding; this path dereferences
            // mapController directly.
            this.mapDelegate.setSelectedMarkerId("");
            this.mapDelegate.mapController.renderContext.requestRender();
            // Uses the same monitor as showInfoWindow, so hiding and creation never interleave.
            synchronized (this.mapDelegate.lock) {
                if (this.infoWindow != null) {
                    this.infoWindow.setVisible(false);
                    this.infoWindowShown = false;
                }
            }
        }
    }

    public final void showInfoWindow() {
        if (this.mapDelegate != null && this.options != null) {
            synchronized (this.mapDelegate.lock) {
                if (this.infoWindow == null) {
                    // The options choose a view-based window or the default marker window; an
                    // existing window is refreshed instead of replaced.
                    if (this.options.isViewInfowindow()) {
                        this.infoWindow = new ViewInfoWindow(this.markerManager, this.marker);
                    } else {
                        this.infoWindow = new MarkerInfoWindow(this.markerManager, this.marker);
                    }
                } else {
                    this.infoWindow.refresh();
                }

                if (this.fixed) {
                    this.infoWindow.setFixedPosition(this.fixedX, this.fixedY);
                }

                // Without a custom view, title or snippet, the window is built but left hidden and
                // infoWindowShown is not set.
                if (this.shouldShowInfoWindow()) {
                    this.infoWindow.setVisible(true);
                    this.infoWindowShown = true;
                }
            }
        }
    }

    /**
     * True only when the options enable info windows and there is content to show: a custom view,
     * a non-empty title or a non-empty snippet.
     */
    private boolean shouldShowInfoWindow() {
        return this.options != null && this.options.isInfoWindowEnable() ? (this.infoWindow != null && this.infoWindow.getInfoWindowView() != null || !StringUtil.isEmpty(this.options.getTitle()) || !StringUtil.isEmpty(this.options.getSnippet())) : false;
    }

    public final boolean isInfoWindowShown() {
        return this.mapDelegate != null && this.options != null && this.infoWindow != null ? this.infoWindow.isShown() : false;
    }

    @Override
    public final boolean isAuthMarker() {
        // The marker is identified purely by its tag's string form.
        return this.tag != null && "AUTH_MARKER".equals(this.tag.toString());
    }
}
