/*
 * Drives PolylineOverlay objects held by the VectorMapDelegate of a render view, and reports taps
 * on them to a click listener. The constructor registers this instance as the host for
 * PolylineOverlay unless a host is already set, so the first controller built for a delegate keeps
 * that role. addPolyline configures, refreshes and registers an overlay, then links it to the
 * returned Polyline, and onPolylineTapped later reads that link to pass the Polyline to the
 * listener. The id-based methods look the overlay up under delegate.lock, apply the change,
 * usually call refresh, and most setters request a render after leaving the lock. They return
 * without effect when the delegate, the map view or a matching overlay is missing.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Rect;

import com.tencent.map.core.functions.animation.GlAnimation;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.sdk.basemap.interfaces.IMapRenderView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class PolylineController implements MarkerIconDelegate, OverlayClickHandler {
    public VectorMapDelegate delegate = null;
    /**
     * Null until set; while it is null, onPolylineTapped reports every tap as not handled.
     */
    private TencentMap.OnPolylineClickListener clickListener = null;

    public PolylineController(IMapRenderView map) {
        this.delegate = (VectorMapDelegate) map.getVectorMapDelegate();
        // A second controller built for the same delegate is not registered, though it still keeps
        // its own listener.
        if (null != delegate && delegate.getOverlayHost(PolylineOverlay.class) == null) {
            this.delegate.putOverlayHost(PolylineOverlay.class, this);
        }
    }

    /**
     * The overlay is configured and refreshed before it is added. Returns null when there is no
     * delegate or map view, or the add is refused.
     */
    @Override
    public final Polyline addPolyline(PolylineOptions opts, MarkerIconHolder binder) {
        Polyline polyline = null;
        if (this.delegate != null && this.delegate.mapView != null) {
            PolylineOverlay polylineOverlay = new PolylineOverlay(this.delegate);
            polylineOverlay.setOptions(opts);
            polylineOverlay.refresh();
            if (this.delegate.addOverlay(polylineOverlay)) {
                this.delegate.mapView.renderer.requestRender();
                polyline = new Polyline(opts, binder, polylineOverlay.id);
                // The back link is set only when the add succeeds; onPolylineTapped uses it to
                // read isClickable and to hand this Polyline to the listener.
                polylineOverlay.polyline = polyline;
            }
        }
        return polyline;
    }

    @Override
    public final void removePolyline(String id) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        this.delegate.setOverlayVisible(id, true);
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineColor(String id, int color) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            // No instanceof check is made here because setStrokeColor and refresh are
            // AbstractMarker methods, so any overlay kind under this id takes the color.
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setStrokeColor(color);
            overlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylinePoints(String id, List<LatLng> list) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay polylineOverlay = (PolylineOverlay) overlay;
            // An IndexOutOfBoundsException from setPoints is swallowed, so refresh and the render
            // request still run on whatever state the overlay was left in.
            try {
                polylineOverlay.setPoints(list);
            } catch (IndexOutOfBoundsException e) {
                // do nothing
            }
            polylineOverlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineVisible(String id, boolean visible) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            // Like color and level, visibility is applied to any overlay kind registered under
            // this id.
            overlay.setVisible(visible);
            overlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineWidth(String id, float width) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // Width and z-index go through the PolylineOverlay cast, so an id naming another
            // overlay kind is ignored, unlike the color and visibility setters.
            p.setStrokeWidth( width );
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineZIndex(String id, float zIndex) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            p.setZIndex( zIndex );
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void clear() {
        if (this.delegate != null) {
            this.delegate.removeOverlays(PolylineOverlay.class);
        }
    }

    @Override
    public final void setOnPolylineClickListener(TencentMap.OnPolylineClickListener onPolylineClickListener) {
        this.clickListener = onPolylineClickListener;
    }

    @Override
    public final void setPolylineArrow(String id, boolean arrow) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay polylineOverlay = (PolylineOverlay) overlay;
            // The arrow flag is a plain field, so refresh is what carries the change further.
            polylineOverlay.arrow = arrow;
            polylineOverlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineColors(String id, int[] colors, int[] indexs) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay polylineOverlay = (PolylineOverlay) overlay;
            // The colors and indexs arrays are handed to setColors as given, with no length check
            // here.
            polylineOverlay.setColors(colors, indexs);
            polylineOverlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final int[][] getPolylineColorIndexes(String id) {
        int[][] indexes = null;
        if (this.delegate == null || this.delegate.mapView == null) {
            return null;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay != null && overlay instanceof PolylineOverlay) {
                PolylineOverlay polylineOverlay = (PolylineOverlay) overlay;
                // A result needs both arrays present and of equal length, else null comes back.
                // Row 0 is colorIndexes and row 1 is indexes; these rows are the overlay's own
                // arrays, not copies, and they replace the inner arrays made by the allocation.
                // For example, colorIndexes {0, 1} with indexes {0, 5} gives {{0, 1}, {0, 5}}.
                if(polylineOverlay.colorIndexes != null && polylineOverlay.indexes != null && polylineOverlay.colorIndexes.length == polylineOverlay.indexes.length) {
                    indexes = new int[2][polylineOverlay.colorIndexes.length];
                    indexes[0] = polylineOverlay.colorIndexes;
                    indexes[1] = polylineOverlay.indexes;
                }
            }
        }
        return indexes;
    }

    @Override
    public final void highlightPolylineRange(String id, int startIndex, int count) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // The earlier highlight is cleared before the new range is set. With no element yet,
            // only refresh runs and the range is not kept anywhere.
            if(p.element != null) {
                p.element.clearHighlight();
                p.element.highlightRange(startIndex, count);
                p.refreshHighlight();
            }
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void clearPolylineHighlight(String id) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // With no element yet there is nothing to clear, and refresh still runs.
            if(p.element != null) {
                p.element.clearHighlight();
            }
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineTexture(String id, BitmapDescriptor bitmapDescriptor) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            p.setTexture(bitmapDescriptor);
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineAbove(String id, boolean isAbove) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            p.above = isAbove;
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylinePointAt(String id, int nIndex, LatLng latLng) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            GeoPoint point = CoordinateConverter.toGeoPoint(latLng);
            // An index of -1 or a LatLng that toGeoPoint cannot convert leaves the overlay
            // unchanged, though a render is still requested. The index and point are stored on the
            // overlay even when element is null, and no refresh runs in this method.
            if (nIndex != -1 && point != null) {
                p.highlightIndex = nIndex;
                p.highlightPoint = point;
                if(p.element != null) {
                    p.element.highlightAt(p.highlightIndex, p.highlightPoint);
                }
                if (p.label != null) {
                    p.label.update();
                }
            }
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineEraseRoute(String id, boolean eraseRoute) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // The flag is written both to the overlay and, when an element exists, to the overlay
            // the element points to; no refresh follows.
            p.eraseRoute = eraseRoute;
            if(p.element != null) {
                p.element.overlay.eraseRoute = eraseRoute;
            }
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final Rect getPolylineRect(String id) {
        // An empty Rect comes back when there is no delegate, no map view, no polyline with this
        // id or no element yet.
        Rect rect = new Rect();
        if (this.delegate == null || this.delegate.mapView == null) {
            return rect;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return rect;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            if (p.element != null) {
                // The element's rect replaces the empty one; while element is null the empty Rect
                // is returned.
                rect = p.element.getRect();
            }
        }
        return rect;
    }

    @Override
    public final boolean onPolylineTapped(AbstractMarker overlay, GeoPoint where) {
        // The cast assumes the delegate only routes PolylineOverlay taps here. The result is true
        // only when a listener is set and the linked Polyline exists and is clickable; the
        // listener then gets that Polyline and the tap point converted to LatLng. With no
        // listener, or a Polyline whose isClickable is false, false comes back and the listener is
        // not called.
        PolylineOverlay polylineOverlay = (PolylineOverlay)overlay;
        boolean keepExcutor = true;
        boolean bOverLayClickable = polylineOverlay.polyline != null && polylineOverlay.polyline.isClickable();
        if (null != this.clickListener && bOverLayClickable) {
            LatLng latLng = CoordinateConverter.toLatLng(where);
            this.clickListener.onPolylineClick(polylineOverlay.polyline, latLng);
            keepExcutor = true;
        } else {
            keepExcutor = false;
        }
        return keepExcutor;
    }

    @Override
    public final void setPolylineAnimation(String id, GlAnimation animation) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            p.setAnimation(animation);
        }
    }

    @Override
    public final void updatePolyline(String id, PolylineOptions options) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // Only setOptions runs here; unlike addPolyline, no refresh follows.
            p.setOptions(options);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final List<MapElement> getPolylineElements(String id) {
        // Stays null for a missing delegate, map view or polyline. Otherwise the one-item list
        // holds overlay.element, which is null if the element has not been created yet; instanceof
        // also handles a null lookup.
        List<MapElement> lstMapElements = null;
        if (this.delegate == null || this.delegate.mapView == null) {
            return null;
        }
        PolylineOverlay overlay = null;
        synchronized (delegate.lock) {
            AbstractMarker temp = delegate.getOverlay(id);
            if (temp instanceof PolylineOverlay) {
                overlay = (PolylineOverlay) temp;
            }
        }
        if (null != overlay) {
            lstMapElements = new ArrayList<>(1);
            lstMapElements.add(overlay.element);
        }
        return lstMapElements;
    }

    @Override
    public final void setPolylineLevel(String id, int level) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            // The level is applied to any overlay kind under this id, then refreshed inside the
            // lock.
            overlay.setLevel(level);
            overlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolylineText(String id, PolylineOptions.Text text) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay =  this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolylineOverlay)) {
                return;
            }
            PolylineOverlay p = (PolylineOverlay) overlay;
            // The text object is stored as given, and may be null, before refresh.
            p.text = text;
            p.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }
}
