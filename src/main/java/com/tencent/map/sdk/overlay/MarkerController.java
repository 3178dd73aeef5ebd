/*
 * Connects the public marker API to a map delegate. Each call looks up the overlay stored under a
 * string id and checks that it is a MarkerOverlay. It then changes the overlay while holding the
 * delegate's overlayLock and usually asks the engine to render again. Touch dragging runs through
 * an inner handler that the constructor installs on the delegate: startDrag picks the marker,
 * later move events reposition it, and gesture end events finish the drag, all reported to the
 * drag listener. Info-window taps follow one of two modes chosen by the delegate's
 * independentInfoWindows flag, and the delegate's infoWindowMarker field records which overlay
 * last showed its window. Most methods return early with null, false or zero when no delegate was
 * obtained.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.sdk.basemap.interfaces.IMapRenderView;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles marker operations on the map delegate, looking markers up by their id.
 */

public final class MarkerController implements LogoScaleDelegate, OverlayClickHandler {

    /**
     * Cast from the render view's vector map delegate in the constructor. When it is null, nearly
     * every method below does nothing.
     */
    public BubbleRenderer mapDelegate = null;
    /**
     * Set by the first addMarker call that finds it unset. Handlers passed in by later calls do
     * not replace it.
     */
    public LogoScaleMarkers overlayController = null;
    public BaseMapView mapView = null;

    /**
     * Receives drag start, each move and drag end. It may be null, and a drag still moves the
     * marker without reporting anything.
     */
    public TencentMap.OnMarkerDragListener dragListener = null;
    /**
     * Set through setInfoWindowAdapter and may be null.
     */
    public TencentMap.InfoWindowAdapter infoWindowAdapter = null;

    /**
     * Installed on the delegate as its markerDragHandler. Its two fields act as a small state
     * machine: dragging is true only after startDrag has found a draggable marker, and onTouch
     * acts only when both fields agree.
     */
    private MarkerDragHandler dragHandler = new MarkerDragHandler() {

        private Marker draggingMarker = null;

        private boolean dragging = false;

        @Override
        public final void reset() {
            // Called by clearMarkers, so a drag cannot continue against a marker whose overlay has
            // been removed.
            dragging = false;
            draggingMarker = null;
        }

        @Override
        public final void onTouch(MotionEvent event) {
            // The projection lives in mapContext, so without it screen points cannot be turned
            // into map coordinates and the event is dropped.
            if ((mapDelegate == null) || (mapDelegate.mapContext == null)) {
                return;
            }

            // Touch events outside a drag started by startDrag are ignored.
            if ((dragging == false) || (draggingMarker == null)) {
                return;
            }

            switch (event.getAction()) {
                // Up, cancel and outside all end the drag. The end callback receives the marker
                // before the reference is cleared, so the listener never sees null.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    dragging = false;

                    if (dragListener != null) {
                        dragListener.onMarkerDragEnd(draggingMarker);
                    }
                    draggingMarker = null;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Touch coordinates are truncated to whole pixels before projection; for
                    // example, x 120.7 becomes 120.
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    DoublePoint dbPt = new DoublePoint(touchX, touchY);

                    // The screen point is projected to an engine GeoPoint and then converted to
                    // the public LatLng type.
                    GeoPoint mapPoint = mapDelegate.mapContext.engine.projection.fromScreenLocation(dbPt);

                    LatLng mNewPositon = CoordinateConverter.toLatLng(mapPoint);
                    // The public Marker is moved first, and onMarkerDrag then reports each step to
                    // the listener.
                    draggingMarker.setPosition(mNewPositon);
                    if (dragListener != null) {
                        dragListener.onMarkerDrag(draggingMarker);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public final void startDrag(String strMarkerId) {
            // The id must not be null, since trim is called on it. A blank id cancels any drag.
            if (strMarkerId.trim().length() == 0) {
                draggingMarker = null;
                dragging = false;
            } else {
                // If no marker matches, draggingMarker becomes null while dragging keeps its
                // earlier value. onTouch still ignores events in that state because it needs both
                // fields.
                draggingMarker = getMarker(strMarkerId);
                if (draggingMarker != null) {
                    // A marker that is not draggable cancels the drag, so no start callback fires.
                    if (draggingMarker.isDraggable() == false) {
                        draggingMarker = null;
                        dragging = false;
                    } else {
                        dragging = true;
                        if (dragListener != null) {
                            dragListener.onMarkerDragStart(draggingMarker);
                        }
                    }
                }
            }
        }
    };


    /**
     * Wires this controller into the delegate. The drag handler always replaces any earlier one.
     * The click handler for MarkerOverlay is registered only when none is set, so an existing
     * handler keeps priority.
     */
    public MarkerController(BaseMapView mapView, IMapRenderView mapDelegate) {
        this.mapDelegate = (BubbleRenderer) mapDelegate.getVectorMapDelegate();
        this.mapView = mapView;

        if (this.mapDelegate != null) {
            this.mapDelegate.markerDragHandler = dragHandler;

            if (this.mapDelegate.getOverlayClickHandler(MarkerOverlay.class) == null) {
                this.mapDelegate.setOverlayClickHandler(MarkerOverlay.class, this);
            }

        }
    }

    /**
     * 增加marker
     *
     * @param options 点可选项
     */
    @Override
    public final Marker addMarker(MarkerOptions options, LogoScaleMarkers handler) {
        // Returns null without a delegate, so callers get no Marker and nothing is drawn.
        if (mapDelegate == null) {
            return null;
        }

        if (overlayController == null) {
            overlayController = handler;
        }

        MarkerOverlay overlay = null;

        // The overlay is built from the options and added to the delegate before the Marker
        // exists. The Marker takes the overlay's id, and every later call to this controller finds
        // the overlay by that id.
        overlay = new MarkerOverlay(this, mapDelegate);
        overlay.setOptions(options);

        mapDelegate.addOverlay(overlay);

        // make sure marker overlays have a click handler registered
        if (mapDelegate.getOverlayClickHandler(MarkerOverlay.class) == null) {
            mapDelegate.setOverlayClickHandler(MarkerOverlay.class, this);
        }

        // Every change ends with requestRender so the engine redraws. In the locked methods below
        // this call comes after the lock is released.
        mapDelegate.mapContext.engine.requestRender(); //screen changed

        Marker marker = new Marker(options, handler, overlay.id);
        // This back-reference lets tap and info-window code reach the public Marker from the
        // overlay.
        overlay.marker = marker;

        //关联MyLocationitem

        addMyLocationItem(overlay);

        return marker;
    }

    /**
     * Adds a MyLocationItem to the layer manager's lists for a marker that has a content
     * description and whose bounds lie fully on screen. Markers that fail either check get no
     * item.
     */
    private void addMyLocationItem(final MarkerOverlay overlay) {
        //把和自己有关的item关联起来

        final BubbleRenderer delegate = mapDelegate;
        if (delegate != null && delegate.layerManager != null) {
            final OverlayLayerManager layerManger = delegate.layerManager;
            String title = overlay.marker.getContentDescription();
            if (!StringUtil.isEmpty(title)) {

                if (isOverlayInScreen(overlay)) {
                    MyLocationItem item = new MyLocationItem(layerManger.host, overlay);


                    // Remembers the current last entry of items only when it is a MyLocationItem,
                    // so it can be appended again after the list is rebuilt below.
                    OverlayItem lastItem = null;
                    int size = layerManger.items.size();
                    if (size > 0) {
                        OverlayItem tempItem = layerManger.items.get(layerManger.items.size() - 1);
                        if (tempItem != null && tempItem instanceof MyLocationItem) {
                            lastItem = tempItem;
                        }
                    }

                    // Titles starting with the checked prefix are appended at the end of items.
                    // Any other title is added to sortedItems, which is re-sorted. items is then
                    // rebuilt as sorted items, then extraItems, then the remembered last entry.
                    if (title.startsWith("我的位置")) {
                        layerManger.items.add(item);
                    } else {
                        //刷新myLocationItem到items中
                        layerManger.items.clear();
                        layerManger.sortedItems.add(item);
                        Collections.sort(layerManger.sortedItems);
                        layerManger.items.addAll(layerManger.sortedItems);
                        layerManger.items.addAll(layerManger.extraItems);
                        if (lastItem != null)
                            layerManger.items.add(lastItem);//myLocationItem加载完成后，lastlocationItem的zindex保持高值
                    }
                }
            }
        }
    }

    /**
     * True only when the overlay's bounds lie wholly inside the delegate's width and height. With
     * a width of 1080, a right edge at 1080 counts as on screen but 1081 does not. A partly
     * visible overlay also returns false.
     */
    private boolean isOverlayInScreen(final MarkerOverlay overlay) {
        Rect overlayBounds = overlay.getBounds();
        boolean inScreen = false;
        int mapWidth = overlay.mapDelegate.getWidth();
        int mapHeight = overlay.mapDelegate.getHeight();
        if (overlayBounds.left >= 0 && overlayBounds.top >= 0
                && overlayBounds.right <= mapWidth
                && overlayBounds.bottom <= mapHeight) {
            inScreen = true;
        }
        return inScreen;
    }

    /**
     * 删除point
     *
     * @param strMarkId
     */
    @Override
    public final void removeMarker(final String strMarkId) {
        // Only ids that resolve to a MarkerOverlay are destroyed; other overlay kinds under the
        // same id are left alone and no render is requested.
        if (mapDelegate == null) {
            return;
        }

        String strOnTapId = null;
        synchronized (mapDelegate.overlayLock) {
            //当前点
            AbstractMarker item = mapDelegate.findOverlay(strMarkId, false);
            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            item.onDestroy();

            //hide InfoWindow att here
            strOnTapId = mapDelegate.getTappedMarkerId();
            // equals is called on the argument, so a null tapped id simply fails to match. When
            // the tapped id names this marker it is cleared, so tap state no longer points at the
            // removed overlay.
            if (strMarkId.equals(strOnTapId)) {
                mapDelegate.setTappedMarkerId("");
            }
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    /**
     * 设置点锚点
     *
     * @param uRatio
     * @param vRatio
     */
    @Override
    public final void setMarkerAnchor(String strMarkId, float uRatio, float vRatio) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            // The anchor ratios go to setAnchor as given; this method does no range check.
            AbstractMarker item = mapDelegate.getOverlay(strMarkId);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;

            overlay.setAnchor(uRatio, vRatio);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    /**
     * 刷新地图
     */
    @Override
    public final void refreshMap() {
        if (mapDelegate != null) {
            mapDelegate.mapContext.engine.requestRender(); //screen changed
        }
    }

    /**
     * 设置Marker Icon图片
     *
     * @param strId
     * @param bitmapDescriptor
     */
    @Override
    public final void setMarkerIcon(final String strId, final BitmapDescriptor bitmapDescriptor) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            // An unknown or non-marker id skips the icon change, but a render is still requested
            // after the lock.
            MarkerOverlay overlay = getMarkerOverlay(strId);
            if (overlay != null) {
                overlay.setIcon(bitmapDescriptor);
            }
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    /**
     * 设置Marker的经纬度位置
     *
     * @param strMarkId
     * @param newLatLng
     */
    @Override
    public final void setMarkerPosition(String strMarkId, LatLng newLatLng) {
        if (mapDelegate == null) {
            return;
        }

        synchronized (mapDelegate.overlayLock) {

            AbstractMarker item = mapDelegate.getOverlay(strMarkId);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The LatLng is converted to the engine GeoPoint before setPosition2 applies it.
            GeoPoint geoPoint = CoordinateConverter.toGeoPoint(newLatLng);

            overlay.setPosition2(geoPoint);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    @Override
    public final void clearInfoWindow(final String strId) {
        if (mapDelegate == null) {
            return;
        }
        // Unlike the setters, this reads the overlay without taking overlayLock, and no render
        // request follows.
        MarkerOverlay overlay = getMarkerOverlay(strId);
        if ((overlay != null) && (overlay.infoWindow != null)) {
            overlay.infoWindow.hide();
        }
    }

    @Override
    public final void hideInfoWindow(final String strId) {
        if (mapDelegate == null) {
            return;
        }
        // Same steps as clearInfoWindow: hide the window if one exists, with no lock and no render
        // request.
        MarkerOverlay overlay = getMarkerOverlay(strId);
        if ((overlay != null) && (overlay.infoWindow != null)) {
            overlay.infoWindow.hide();
        }
    }

    /**
     * 设置Marker是否可见
     *
     * @param strMarkId
     * @param bVisible
     */
    @Override
    public final void setMarkerVisible(final String strMarkId, final boolean bVisible) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {

            // Any overlay type under the id is made visible or hidden, not only a MarkerOverlay.
            AbstractMarker item = mapDelegate.getOverlay(strMarkId);
            if (item == null) {
                return;
            }
            item.setVisible(bVisible);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }


    @Override
    public final boolean showInfoWindow(final String strId) {
        if (mapDelegate == null) {
            return false;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(strId);
            if (item == null) {
                return false;
            }

            if (!(item instanceof MarkerOverlay)) {
                return false;
            }
            final MarkerOverlay overlay = (MarkerOverlay) item;

            if (!overlay.isVisible()) {
                return false;
            }
            if (!overlay.marker.isInfoWindowEnable()) {
                return false;
            }

            //hide InfoWindow att here
            if (!mapDelegate.independentInfoWindows) {//普通状态下InfoWindow的显示、隐藏
                // In shared mode only one window is shown at a time, so the previous owner is
                // hidden first. The check compares references, so showing the same marker again
                // does not hide it.
                if ((mapDelegate.infoWindowMarker != null) && (mapDelegate.infoWindowMarker != overlay)) {
                    mapDelegate.infoWindowMarker.hideInfoWindow();
                }
            }
            // Ownership is recorded in both modes, so infoWindowMarker always names the overlay
            // shown last by this method.
            overlay.showInfoWindow();

            //hide InfoWindow end
            mapDelegate.infoWindowMarker = overlay;
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

        return true;
    }

    @Override
    public final boolean refreshInfoWindow(String strId) {
        if (mapDelegate == null) {
            return false;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(strId);
            if ((item == null) || !(item instanceof MarkerOverlay)) {
                return false;
            }

            final MarkerOverlay overlay = (MarkerOverlay) item;
            overlay.hideInfoWindow();
        }
        return true;
    }

    /**
     * 隐藏InfoWindow
     *
     * @param strId
     */
    @Override
    public final void dismissInfoWindow(final String strId) {
        if (mapDelegate == null) {
            return;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(strId);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            final MarkerOverlay overlay = (MarkerOverlay) item;
            // The window is hidden only when it exists and is showing. A marker with info windows
            // disabled returns before the render request.
            if (overlay.marker.isInfoWindowEnable()) {
                if ((overlay.infoWindow != null) && overlay.infoWindow.isShown()) {
                    overlay.infoWindow.hide();
                }
            } else {
                return;
            }
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    /**
     * 判断InfoWindow是否显示
     *
     * @param strId
     * @return
     */
    @Override
    public final boolean isInfoWindowShown(String strId) {
        if (mapDelegate == null) {
            return false;
        }

        // Reads without overlayLock. Returns false for unknown ids, non-marker overlays, and
        // markers whose window was never created.
        AbstractMarker item = mapDelegate.getOverlay(strId);
        if ((item == null) || !(item instanceof MarkerOverlay)) {
            return false;
        }

        final MarkerOverlay overlay = (MarkerOverlay) item;
        return ((overlay.infoWindow != null) && overlay.infoWindow.isShown());
    }

    /**
     * Package-private lookup used by the drag handler. A null or empty id returns null before the
     * delegate is touched.
     */
    final Marker getMarker(String strId) {
        if ((strId == null) || strId.equals("")) {
            return null;
        }

        if (mapDelegate == null) {
            return null;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(strId);
            if (item == null) {
                return null;
            }

            if (!(item instanceof MarkerOverlay)) {
                return null;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            return overlay.marker;
        }
    }

    @Override
    public final boolean onMarkerTap(AbstractMarker markerOverlay, GeoPoint point) {
        if (mapDelegate == null) {
            return false;
        }

        if (markerOverlay == null) {
            return false;
        }

        MarkerOverlay overlay = (MarkerOverlay) markerOverlay;
        String strId = overlay.id;

        if (overlay.marker == null) {
            mapDelegate.setTappedMarkerId("");
        } else {

            // A click listener that returns true consumes the tap, so no window changes and the
            // tapped id is left as it was.
            if ((mapDelegate.markerClickListener != null) && mapDelegate.markerClickListener.onMarkerClick(overlay.marker)) {
                return true;
            }

            // A marker with info windows disabled still counts as handled, and the window state
            // does not change.
            if (overlay.marker.isInfoWindowEnable() == false) {
                return true;
            }

            //hide InfoWindow att here
            if (!mapDelegate.independentInfoWindows) {
                //------ 普通状态下只有单一的InfoWindow
                if (mapDelegate.infoWindowMarker == null) {
                    // In shared mode there are three cases: with no owner, show and take
                    // ownership; when the same overlay is the owner, toggle its window; when a
                    // different overlay owns the window, hide that one, show this one and take
                    // ownership.
                    overlay.showInfoWindow();
                    mapDelegate.infoWindowMarker = overlay;
                } else if (mapDelegate.infoWindowMarker == overlay) {
                    // The toggle depends on whether the window exists and is currently shown. A
                    // window that was created but hidden is shown again.
                    boolean isShowMarkerInfoWindow = overlay != null
                            && overlay.infoWindow != null && overlay.infoWindow.isShown();

                    if (isShowMarkerInfoWindow) {
                        overlay.hideInfoWindow();
                        mapDelegate.infoWindowMarker = null;
                    } else {
                        overlay.showInfoWindow();
                        mapDelegate.infoWindowMarker = overlay;
                    }
                } else {
                    mapDelegate.infoWindowMarker.hideInfoWindow();
                    overlay.showInfoWindow();
                    mapDelegate.infoWindowMarker = overlay;
                }
            } else {
                //----- 开启InfoWindow开关时，每个Marker只控制自己的InfoWindow显示或隐藏
                if (overlay.infoWindow == null) {
                    // In independent mode a tap toggles only this marker's window.
                    // infoWindowMarker is updated only when an existing hidden window is shown.
                    // The tapped id is recorded only in this mode.
                    overlay.showInfoWindow();
                } else if (overlay.isInfoWindowShown()) {
                    overlay.hideInfoWindow();
                } else {
                    overlay.showInfoWindow();
                    mapDelegate.infoWindowMarker = overlay;
                }
                mapDelegate.setTappedMarkerId(strId);
            }
        }
        return true;
    }

    /**
     * 清除绘制overlay
     */
    @Override
    public final void clearMarkers() {
        if (mapDelegate == null) {
            return;
        }

        // Removes every MarkerOverlay, clears the tapped id and resets any drag in progress. No
        // render is requested here.
        mapDelegate.removeOverlays(MarkerOverlay.class);
        mapDelegate.setTappedMarkerId("");

        dragHandler.reset();
    }

    /**
     * marker旋转
     */
    @Override
    public final void setMarkerRotation(String id, float rotation) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The rotation value goes to setRotation unchanged.
            overlay.setRotation(rotation);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    /**
     * marker是导航点
     */
    @Override
    public final void setMarkerNavi(String id, boolean bNaviPoint) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The flag is stored in the overlay's needsUpdate field.
            overlay.needsUpdate = bNaviPoint;
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    @Override
    public final void setMarkerAnimation(String id, Animation animation) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The animation argument must be non-null, since glAnimation is read from it. A null
            // glAnimation clears the overlay's animation without attaching the listener. No render
            // is requested here.
            overlay.animation = animation.glAnimation;
            if (overlay.animation != null) {
                overlay.animation.setAnimationProperty(overlay.animationListener);
            }
        }
    }

    @Override
    public final boolean isAnimating(String id) {
        boolean isAnimating = false;
        if (mapDelegate == null) {
            return isAnimating;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return isAnimating;
            }

            if (!(item instanceof MarkerOverlay)) {
                return isAnimating;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // Returns the result of startAnimation, so querying also starts the animation and
            // requests a render.
            isAnimating = overlay.startAnimation();
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
        return isAnimating;
    }

    @Override
    public final void setMarkerAlpha(String id, float alpha) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The alpha is passed to setAlpha2 without clamping.
            overlay.setAlpha2(alpha);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    @Override
    public final void setMarkerClickable(String id, boolean bClickAble) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // The flag is stored directly on the overlay.
            overlay.clickable = bClickAble;
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    @Override
    public final boolean isMarkerClickable(String id) {
        boolean clickable = false;
        if (mapDelegate == null) {
            return clickable;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return clickable;
            }

            if (!(item instanceof MarkerOverlay)) {
                return clickable;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            clickable = overlay.clickable;
        }
        return clickable;
    }

    /**
     * 得到透明度
     */
    @Override
    public final float getMarkerAlpha(String id) {
        // Returns 0 whenever no marker overlay matches the id.
        float ret = 0;
        if (mapDelegate == null) {
            return ret;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return ret;
            }

            if (!(item instanceof MarkerOverlay)) {
                return ret;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            ret = overlay.alpha;
        }
        return ret;
    }

    @Override
    public final LatLng getMarkerPosition(String id) {
        if (mapDelegate == null) {
            return null;
        }

        LatLng point = null;
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return point;
            }

            if (!(item instanceof MarkerOverlay)) {
                return point;
            }

            MarkerOverlay overlay = (MarkerOverlay) item;
            // Null when the overlay has no position; otherwise the GeoPoint is converted to a
            // LatLng.
            GeoPoint geoPoint = overlay.getPosition();
            if (geoPoint != null) {
                point = CoordinateConverter.toLatLng(geoPoint);
            }
        }
        return point;
    }

    @Override
    public final void setMarkerFixed(String id, boolean bFix) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay glMarker = (MarkerOverlay) item;
            // Unfixing applies the stored position again through setPosition2. Neither branch
            // requests a render.
            glMarker.setFixed(bFix);

            if (bFix == false) {
                glMarker.setPosition2(glMarker.getPosition());
            }
        }
    }

    @Override
    public final boolean isMarkerFixed(String id) {
        boolean bFixed = false;
        if (mapDelegate == null) {
            return bFixed;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return bFixed;
            }

            if (!(item instanceof MarkerOverlay)) {
                return bFixed;
            }

            MarkerOverlay glMarker = (MarkerOverlay) item;
            bFixed = glMarker.fixed;
        }

        return bFixed;
    }

    @Override
    public final void setMarkerOffset(String id, int offx, int offy) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay glMarker = (MarkerOverlay) item;
            // The offsets are kept on the overlay. When a graphic exists, the marker is fixed at
            // that point by packing the offsets into a GeoPoint with y first; for example, offset
            // (30, 40) becomes GeoPoint(40, 30). The info window gets the same offset, and no
            // render is requested.
            glMarker.fixedX = offx;
            glMarker.fixedY = offy;

            if (glMarker.graphic != null) {
                glMarker.setFixed(true);
                GeoPoint geoPoint = new GeoPoint(glMarker.fixedY, glMarker.fixedX);
                glMarker.graphic.setFixedPoint(geoPoint);
            }

            if (glMarker.infoWindow != null) {
                glMarker.infoWindow.setOffset(offx, offy);
            }
        }
    }

    @Override
    public final void updateMarker(String id, MarkerOptions markerOptions) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }

            if (!(item instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay glMarker = (MarkerOverlay) item;
            // Applies the new options to the existing overlay; the Marker object and the id stay
            // the same.
            glMarker.setOptions(markerOptions);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    @Override
    public final void setMarkerScale(String id, float scale) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            // Uses findOverlay instead of getOverlay and has no MarkerOverlay check, so any
            // overlay kind is scaled. It is then passed to addOverlay again after scaling.
            final AbstractMarker overlay = mapDelegate.findOverlay(id, false);
            if (overlay == null) {
                return;
            }

            overlay.setScale(scale);

            mapDelegate.addOverlay(overlay);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    @Override
    public final void refreshMarkerIcon(String id) {
        if (mapDelegate == null) {
            return;
        }
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return;
            }
            if (!(item instanceof MarkerOverlay)) {
                return;
            }
            final MarkerOverlay glMarker = (MarkerOverlay) item;
            // A marker without a graphic is left as is, but a render is still requested.
            if (glMarker.graphic != null) {
                glMarker.graphic.refresh();
            }
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed

    }

    @Override
    public final List<MapElement> getMarkerElements(String id) {
        // Null when nothing matches. Otherwise the list holds the graphic, which may be null,
        // followed by the info window only while it is shown. The list is built after the lock is
        // released.
        List<MapElement> list = null;
        if (mapDelegate == null) {
            return list;
        }
        final MarkerOverlay marker;
        synchronized (mapDelegate.overlayLock) {
            AbstractMarker item = mapDelegate.getOverlay(id);
            if (item == null) {
                return list;
            }
            if (!(item instanceof MarkerOverlay)) {
                return list;
            }
            marker = (MarkerOverlay) item;
        }
        list = new ArrayList<MapElement>(2);
        list.add(marker.graphic);
        final InfoWindowController infoWindow = marker.infoWindow;
        if (infoWindow != null && infoWindow.isShown()) {
            list.add(marker.infoWindow);
        }
        return list;
    }

    @Override
    public final void setOnMarkerDragListener(TencentMap.OnMarkerDragListener onMarkerDragListener) {
        dragListener = onMarkerDragListener;
    }

    @Override
    public final void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    @Override
    public final void setMarkerZIndex(String id, int zIndex) {
        if (mapDelegate == null) {
            return;
        }

        synchronized (mapDelegate.overlayLock) {
            AbstractMarker overlay = mapDelegate.getOverlay(id);
            if (overlay == null) {
                return;
            }

            if (!(overlay instanceof MarkerOverlay)) {
                return;
            }

            MarkerOverlay glMarker = (MarkerOverlay) overlay;
            // The z-index goes to the overlay's setZIndex, and a render follows.
            glMarker.setZIndex(zIndex);
        }
        mapDelegate.mapContext.engine.requestRender(); //screen changed
    }

    /**
     * Callers must check mapDelegate first, because it is dereferenced here. No lock is taken:
     * setMarkerIcon calls this under overlayLock, while the two info-window hide methods do not.
     */
    private MarkerOverlay getMarkerOverlay(String id) {
        AbstractMarker item = mapDelegate.getOverlay(id);
        if (item == null) {
            return null;
        }

        if (!(item instanceof MarkerOverlay)) {
            return null;
        }

        return (MarkerOverlay) item;
    }


    /**
     * Implemented by dragHandler: startDrag selects a marker by id, onTouch moves or ends the
     * drag, and reset drops all drag state.
     */
    public interface MarkerDragHandler {

        void reset();

        void onTouch(MotionEvent event);

        void startDrag(String markerId);
    }
}
