/*
 * Forwards polygon calls from the public map API onto PolygonOverlay objects held by the
 * VectorMapDelegate that the render view supplies at construction. addPolygon builds and registers
 * an overlay and returns a Polygon carrying that overlay's id, and the other per-polygon methods
 * take that id to find the overlay again through getOverlay. Most setters look the overlay up and
 * change it while holding delegate.lock, then release the lock before calling requestRender so a
 * new frame picks up the change. When the delegate, its mapView or a matching overlay is missing,
 * a method returns early with no effect, or returns null where it has a result.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.sdk.basemap.interfaces.IMapRenderView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class PolygonController implements PolygonApi {
    /**
     * Public, and null when the render view gives no delegate; every method then does nothing or
     * returns null.
     */
    public VectorMapDelegate delegate = null;

    public PolygonController(IMapRenderView map) {
        // The cast throws ClassCastException if the view's delegate is some other type, while a
        // null delegate is simply kept.
        delegate = (VectorMapDelegate) map.getVectorMapDelegate();
    }

    /**
     * Options are set and the overlay refreshed before it is added, so the delegate only ever
     * holds a fully built overlay. Returns null when there is no delegate or map view, or
     * addOverlay refuses the overlay. The returned Polygon carries the overlay id that the other
     * methods look up.
     */
    @Override
    public final Polygon addPolygon(PolygonOptions options, PolygonBinder binder) {
        Polygon polygon = null;
        if (delegate != null && delegate.mapView != null) {
            PolygonOverlay polygonOverlay = new PolygonOverlay(this.delegate, options);
            polygonOverlay.setOptions(options);
            polygonOverlay.refresh();
            if (delegate.addOverlay(polygonOverlay)) {
                delegate.mapView.renderer.requestRender();
                polygon = new Polygon(options, binder, polygonOverlay.id);
            }
        }
        return polygon;
    }

    @Override
    public final void removePolygon(String id) {
        if (this.delegate != null && this.delegate.mapView != null) {
            this.delegate.setOverlayVisible(id, true);
            this.delegate.mapView.renderer.requestRender();
        }
    }

    @Override
    public final void setFillColor(String id, int fillColor) {
        if (this.delegate != null && this.delegate.mapView != null) {
            // The lookup and the change happen under the same lock, so no other holder of
            // delegate.lock sees the overlay between them; requestRender runs only after the lock
            // is released.
            synchronized (delegate.lock) {
                AbstractMarker overlay = this.delegate.getOverlay(id);
                if (overlay == null) {
                    // An unknown id returns from inside the lock, so no render is requested.
                    return;
                }
                // setFillColor is an AbstractMarker method, so any overlay kind registered under
                // this id takes the color, not only a polygon.
                overlay.setFillColor(fillColor);
            }
            this.delegate.mapView.renderer.requestRender();
        }
    }

    @Override
    public final void setPolygonPoints(String id, List<LatLng> latLngs) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }

        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            // Only PolygonOverlay has setPoints, so an id that names another overlay kind is
            // ignored.
            if (overlay == null || !(overlay instanceof PolygonOverlay)) {
                return;
            }
            PolygonOverlay polygonOverlay = (PolygonOverlay) overlay;
            ArrayList<GeoPoint> geoPoints = null;
            int size;
            // A null or empty list passes null to setPoints rather than an empty list. Null
            // entries and points toGeoPoint returns null for are dropped, so three LatLngs with
            // one null give a list of two GeoPoints.
            if (latLngs != null && (size = latLngs.size()) > 0) {
                geoPoints = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    LatLng latLng = latLngs.get(i);
                    if (latLng != null) {
                        GeoPoint geoPoint = CoordinateConverter.toGeoPoint(latLng);
                        if (geoPoint != null) {
                            geoPoints.add(geoPoint);
                        }
                    }
                }
            }
            polygonOverlay.setPoints(geoPoints);
            // refresh runs after the new points are set and still inside the lock, before the
            // render request.
            polygonOverlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setStrokeColor(String id, int strokeColor) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setStrokeColor(strokeColor);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setStrokeWidth(String id, float width) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setStrokeWidth(width);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolygonVisible(String id, boolean isVisible) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setVisible(isVisible);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void setPolygonZIndex(String id, float zIndex) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setZIndex(zIndex);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final void clear() {
        // Only the delegate is checked because no render is requested here; every PolygonOverlay
        // the delegate holds is removed, whatever its id.
        if (this.delegate != null) {
            this.delegate.removeOverlays(PolygonOverlay.class);
        }
    }

    @Override
    public final void updatePolygon(String id, PolygonOptions opts) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null || !(overlay instanceof PolygonOverlay)) {
                return;
            }
            PolygonOverlay polygonOverlay = (PolygonOverlay) overlay;
            // Unlike addPolygon, no refresh follows setOptions here; the render request comes
            // after the lock is released.
            polygonOverlay.setOptions(opts);
        }
        this.delegate.mapView.renderer.requestRender();
    }

    @Override
    public final List<MapElement> getPolygonElements(String id) {
        // Stays null for a missing delegate or map view, an unknown id or a non-polygon overlay;
        // otherwise it becomes a one-item list holding the overlay itself as the MapElement.
        List<MapElement> lstMapElements = null;
        if (this.delegate == null || this.delegate.mapView == null) {
            return null;
        }
        PolygonOverlay overlay = null;
        // The lock covers only the lookup; the list is built after it is released.
        synchronized (delegate.lock) {
            AbstractMarker temp = delegate.getOverlay(id);
            if (temp != null && temp instanceof PolygonOverlay) {
                overlay = (PolygonOverlay) temp;
            }
        }
        if (null != overlay) {
            lstMapElements = new ArrayList<>(1);
            lstMapElements.add(overlay);
        }
        return lstMapElements;
    }

    @Override
    public final void setPolygonLevel(String id, int level) {
        if (this.delegate == null || this.delegate.mapView == null) {
            return;
        }
        synchronized (delegate.lock) {
            AbstractMarker overlay = this.delegate.getOverlay(id);
            if (overlay == null) {
                return;
            }
            overlay.setLevel(level);
            // Among this class's setters, a level change is followed by refresh, inside the lock
            // and before the render request.
            overlay.refresh();
        }
        this.delegate.mapView.renderer.requestRender();
    }
}
