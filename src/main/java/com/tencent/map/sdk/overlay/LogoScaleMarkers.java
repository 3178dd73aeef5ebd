/*
 * Keeps the map logo, scale bar and a center icon on screen as markers fixed to pixel positions,
 * all made through the LogoScaleDelegate and tagged "AUTH_MARKER". updateLogo and updateScale
 * render the given View to a bitmap and build their marker on first use. They then pin it at the
 * padding's top-left corner, swap in the new icon and apply the requested visibility.
 * updateVisibility and showAll hide or show whichever markers exist. Whenever the delegate is
 * missing or returns no marker, the field stays null and the next update tries again.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public final class LogoScaleMarkers implements LogoScaleListener, CenterIconOverlay.Listener {
    private Marker scaleMarker;
    private Marker logoMarker;

    private Marker centerMarker;
    public LogoScaleDelegate delegate = null;

    public LogoScaleMarkers(LogoScaleDelegate dele) {
        this.delegate = dele;
    }

    /**
     * Returns null when no delegate is set, which the update methods treat as "try again on the
     * next call".
     */
    public final Marker createMarker(MarkerOptions options, LogoScaleMarkers contr) {
        if (this.delegate != null) {
            return this.delegate.createMarker(options, contr);
        }
        return null;
    }

    public final void refresh() {
        if (this.delegate != null) {
            this.delegate.refresh();
        }
    }

    public final void setFixed(String markerId, boolean isFixed) {
        if (this.delegate != null) {
            this.delegate.setFixed(markerId, isFixed);
        }
    }

    @Override
    public final void updateLogo(View view, Rect padding, boolean isLogoShow) {
        // A null view, or a view that fromView cannot turn into a bitmap, leaves the logo marker
        // unchanged.
        if (view != null) {
            Bitmap logoBitmap = BitmapUtils.fromView(view);
            if (logoBitmap != null) {
                if (logoMarker == null) {
                    // Built hidden with a top-left anchor; the caller's visibility is applied only
                    // after the position and icon below are set.
                    MarkerOptions logoOption = new MarkerOptions().anchor(0.0f, 0.0f).visible(false);
                    logoOption.tag("AUTH_MARKER");
                    logoOption.fastLoad(true);
                    logoMarker = createMarker(logoOption, this);
                    if (logoMarker == null) {
                        return;
                    }
                    logoMarker.setClickable(false);
                }
                // Pins the icon's top-left corner to screen pixel (padding.left, padding.top), so
                // a padding of left 20 and top 30 puts the logo 20 px from the left and 30 px from
                // the top; padding must not be null.
                logoMarker.setFixingPoint(padding.left, padding.top);
                logoMarker.setIcon(BitmapDescriptorFactory.fromBitmap(logoBitmap));
                logoMarker.setVisible(isLogoShow);
            }
        }
    }

    @Override
    public final void updateScale(View view, Rect padding, boolean isScaleShow) {
        if (view != null) {
            Bitmap scaleBitmap = BitmapUtils.fromView(view);
            if (scaleBitmap != null) {
                // Same steps as the logo: created once, made not clickable, then repositioned and
                // given a new icon on every call.
                if (scaleMarker == null) {
                    MarkerOptions scaleOption = new MarkerOptions().anchor(0.0f, 0.0f).visible(false);
                    scaleOption.tag("AUTH_MARKER");
                    scaleOption.fastLoad(true);
                    scaleMarker = createMarker(scaleOption, this);
                    if (scaleMarker == null) {
                        return;
                    }
                    scaleMarker.setClickable(false);
                }
                scaleMarker.setFixingPoint(padding.left, padding.top);
                scaleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(scaleBitmap));
                scaleMarker.setVisible(isScaleShow);
            }
        }
    }

    @Override
    public final void updateVisibility(LogoScaleManager manager) {
        if (this.scaleMarker != null) {
            this.scaleMarker.setVisible(false);
        }
        // The scale bar is always hidden, but the logo only when the manager does not report it as
        // suppressed.
        if (this.logoMarker != null && !manager.isLogoSuppressed()) {
            this.logoMarker.setVisible(false);
        }
    }

    @Override
    public final void showAll() {
        if (this.scaleMarker != null) {
            this.scaleMarker.setVisible(true);
        }
        if (this.logoMarker != null) {
            this.logoMarker.setVisible(true);
        }
    }

    @Override
    public final void updateCenterIcon(Bitmap icon, int viewportWidth, int viewportHeight) {
        // The first call creates the marker and returns; if createMarker gives none, the next call
        // tries again. Later calls only swap the icon and reposition it. Anchor 0.5 centers the
        // icon on the viewport center, using integer halves (1081 gives 540).
        if (this.centerMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.tag("AUTH_MARKER");
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            this.centerMarker = createMarker(options, this);
            Marker marker = this.centerMarker;
            if (marker == null) {
                return;
            }
            marker.setFixingPoint(viewportWidth / 2, viewportHeight / 2);
            this.centerMarker.setClickable(false);
            return;
        }
        this.centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        this.centerMarker.setFixingPoint(viewportWidth / 2, viewportHeight / 2);
    }
}
