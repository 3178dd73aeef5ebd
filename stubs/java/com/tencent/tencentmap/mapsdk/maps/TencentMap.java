/*
 * Plain stand-in for the map SDK (no native renderer or device here): the map controller. It keeps
 * the camera (target and zoom), the markers and polylines with their options, the map type,
 * traffic, zoom limits and my-location, and fires the stored listeners. No user touches the map
 * here, so the perform... methods play the taps and drags that a finger would make.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final View view;
    private CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 10);
    private int minZoom = 3;
    private int maxZoom = 20;
    private int mapType = 1000;
    private boolean trafficEnabled;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
        }
    };

    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<TencentMapGestureListener>();

    TencentMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            moveTo(camera.target, update.zoom);
        } else if (update.bounds != null) {
            float zoom = camera.zoom;
            double spanLng = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
            double spanLat = update.bounds.northeast.latitude - update.bounds.southwest.latitude;
            int width = view.getWidth() - update.left - update.right;
            int height = view.getHeight() - update.top - update.bottom;
            if (width > 0 && height > 0 && (spanLng > 0 || spanLat > 0)) {
                // The largest zoom at which the bounds fit inside the padded view (Projection's scale)
                double pixelsPerDegree = Math.min(spanLng > 0 ? width / spanLng : Double.MAX_VALUE,
                        spanLat > 0 ? height / spanLat : Double.MAX_VALUE);
                zoom = (float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
            }
            moveTo(update.bounds.getCenter(), zoom);
        }
    }

    /** Moves at once: there are no frames to draw. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPointToCenter(int x, int y) {
        moveTo(getProjection().fromScreenLocation(new Point(x, y)), camera.zoom);
    }

    private void moveTo(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public void setMinZoomLevel(int level) {
        minZoom = level;
    }

    public void setMaxZoomLevel(int level) {
        maxZoom = level;
    }

    public int getMinZoomLevel() {
        return minZoom;
    }

    public int getMaxZoomLevel() {
        return maxZoom;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** 1000 is the normal map, 1011 the satellite map. */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added; Marker.remove takes one off. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last fix the location source handed to the map (the blue dot), or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** No tap lands on the map away from the markers here, so the listener never runs. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** The map has nothing to load, so the callback runs at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        callback.onMapLoaded();
    }

    /** A tap on a marker: the listener runs, and unless it consumes the tap the info window opens. */
    public boolean performMarkerClick(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
        return consumed;
    }

    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A long press and drag of a draggable marker to a new position. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** A finger dragging the map by dx, dy pixels: the content follows it, the target moves the other way. */
    public void performMapDrag(int dx, int dy) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        for (TencentMapGestureListener listener : new ArrayList<TencentMapGestureListener>(gestureListeners)) {
            listener.onDown(cx, cy);
        }
        for (TencentMapGestureListener listener : new ArrayList<TencentMapGestureListener>(gestureListeners)) {
            listener.onScroll(dx, dy);
        }
        moveTo(getProjection().fromScreenLocation(new Point(Math.round(cx - dx), Math.round(cy - dy))), camera.zoom);
        for (TencentMapGestureListener listener : new ArrayList<TencentMapGestureListener>(gestureListeners)) {
            listener.onUp(cx + dx, cy + dy);
            listener.onMapStable();
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
