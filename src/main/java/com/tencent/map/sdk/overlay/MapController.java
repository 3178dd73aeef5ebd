/*
 * Owns the live MapParam for one map and turns camera requests (pan, center, zoom, rotate, skew,
 * style, anchor) into changes on it or calls to the engine, followed by listener notifications.
 * Public commands such as zoomTo and animateZoomTo are wrapped as MapAction objects and queued on
 * the MapAnimator through submitAction. handleAction, the ActionHandler entry point, switches on
 * the action type and calls the private helpers. notifyParamChanged hands mapParam to every
 * ParamListener, the animator first among them, then refreshes the animator. notifyMapStateChanged
 * defers its callbacks to the main thread, and paramStack holds snapshots that restoreLastParam
 * pops and copies back field by field.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.lib.thread.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapController implements LifecycleListener, ActionHandler, FinishHandler, MapUpdater {

    /**
     * Center used by resetCenter, in the integer E6 form that GeoPoint takes.
     */
    private static int defaultLongitudeE6 = 116307503;

    private static int defaultLatitudeE6 = 39984186;
    private final byte[] paramLock = new byte[0];
    /**
     * Guards the contains-then-add in addParamListener so the same listener is not registered
     * twice.
     */
    private final byte[] listenerLock = new byte[0];
    public MapAnimator animator;

    //视野边界
    public Rect viewRect;

    /**
     * Popped by restoreLastParam; popping while empty throws, which that method catches and
     * prints, leaving mapParam as it was.
     */
    public Stack<MapParam> paramStack = new Stack<>();

    /**
     * Rendering param
     */
    public MapParam mapParam;

    public MapContext mapContext;//mapcontext contains map modal and view information


    public OverlayManager overlayManager;

    public List<MapStateListener> mapStateListeners;

    /**
     * CenterAnchorTask removes itself from this list, under the list's lock, once it has run.
     */
    public List<PendingTask> postFrameTasks;

    //地图样式改变回调
    public final List<StyleListener> styleListeners;

    public List<TouchListener2> touchListeners;

    public Rect screenBounds;
    /**
     * Held weakly; type 2 actions redraw only while the callback is still reachable.
     */
    private WeakReference<RedrawCallback> redrawCallbackRef;
    private List<LoadListener> loadListeners;
    private List<RefreshListener> refreshListeners;
    private List<FrameListener> frameListeners;
    public List<SkewListener> skewListeners;
    private List<ScaleListener> scaleListeners;
    private List<ParamListener> mapParamListeners;
    private List<LifecycleListener> lifecycleListeners;
    private Handler mainHandler = null;
    /**
     * Run and then cleared by onAnimationEnd when an animation finishes.
     */
    private Runnable pendingAction;
    public ActionListener actionListener = null;
    private float centerRatioX = 0.5F;
    private float centerRatioY = 0.5F;
    private MapProjection projection;

    /**
     * Only read by resetCenter, which passes it to the engine after the reset.
     */
    public boolean needsRefresh = false;

    //padding: useful for adjusting viewport to compute center point
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;

    //用于辅助计算地图中心处坐标(地图中心与屏幕中心间是否有偏移)
    public boolean useViewpoint = false;

    public MapController(MapContext mapContext) {
        this.mapContext = mapContext;
        this.redrawCallbackRef = mapContext.getRedrawCallbackRef();
        this.mapParam = mapContext.getMapParam();
        this.projection = (MapProjection) mapContext.getProjection();
        this.viewRect = mapContext.getViewRect();

        // The animator is registered as the first ParamListener, so it receives every
        // notifyParamChanged before later listeners.
        this.animator = new MapAnimator(this);
        this.animator.controller = this;
        this.addParamListener(animator);

        this.overlayManager = new OverlayManager(mapContext);
        this.mapStateListeners = new CopyOnWriteArrayList<MapStateListener>();
        this.loadListeners = new CopyOnWriteArrayList<LoadListener>();
        this.refreshListeners = new CopyOnWriteArrayList<RefreshListener>();
        this.frameListeners = new CopyOnWriteArrayList<FrameListener>();
        this.postFrameTasks = new CopyOnWriteArrayList<PendingTask>();
        this.styleListeners = new CopyOnWriteArrayList<StyleListener>();
        this.scaleListeners = new CopyOnWriteArrayList<ScaleListener>();
        this.skewListeners = new CopyOnWriteArrayList<SkewListener>();

        this.lifecycleListeners = new CopyOnWriteArrayList<>();

        //设置初始化级别
        Rect bounds = MapDefaults.DEFAULT_GEO_BOUNDS;
        // The initial scale is fitted only when the viewport has a positive size; otherwise
        // mapParam keeps the values it came with.
        if (isViewportValid()) {
            Rect viewport = viewRect;
            // computeScale receives a rect with longitudes in left/right and latitudes in
            // top/bottom, each pair in ascending order, whatever the order of the default bounds.
            GeoPoint southwest = new GeoPoint(bounds.top, bounds.left);
            GeoPoint northeast = new GeoPoint(bounds.bottom, bounds.right);
            Rect bdds = new Rect();
            bdds.left = Math.min(southwest.getLongitudeE6(), northeast.getLongitudeE6());
            bdds.right = Math.max(southwest.getLongitudeE6(), northeast.getLongitudeE6());
            bdds.top = Math.min(southwest.getLatitudeE6(), northeast.getLatitudeE6());
            bdds.bottom = Math.max(southwest.getLatitudeE6(), northeast.getLatitudeE6());
            float newBase = (float) this.mapContext.getEngine().computeScale(bdds, viewport);

            MapParam param = this.mapParam;
            param.bounds.set(bounds);

            MapParam.MapParamScale scale = param.scale;
            MapParam.MapParamScale defScale = new MapParam.MapParamScale();
            // The minimum level becomes the default scale's level, and base is stored relative to
            // the default base: a computed 2.0 over a default base of 0.5 gives 4.0.
            scale.minLevel = defScale.level;
            scale.base = newBase / defScale.getBase();
        }
        // Main-looper handler that notifyMapStateChanged posts its callbacks to.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 用于计算地图中心
     *
     * @return 地图视窗对应的地图中心
     */
    public final PointF getCenterPoint() {
        int centerWidthX = 0;
        int centerHeightY = 0;
        if (viewRect != null) {
            centerWidthX = viewRect.width();
            centerHeightY = viewRect.height();
        }
        // Center of the area left after padding, as a fraction of the view: width 1000 with
        // paddingLeft 100 and paddingRight 300 gives 100 + 600 / 2 = 400, so x = 0.4.
        int centerLeftX = paddingLeft + (centerWidthX - paddingLeft - paddingRight) / 2;
        int centerTopY = paddingTop + (centerHeightY - paddingTop - paddingBottom) / 2;
        // An empty or missing viewRect falls back to the plain middle (0.5, 0.5) instead of
        // dividing by zero.
        if (centerWidthX == 0 || centerHeightY == 0) {
            return new PointF(0.5f, 0.5f);
        }
        return new PointF(centerLeftX * 1.0f / centerWidthX, centerTopY * 1.0f / centerHeightY);
    }

    /**
     * 用于判断显示视窗是否有效
     *
     * @return 视窗是否合法
     */
    public final boolean isViewportValid() {
        return viewRect != null && viewRect.width() > 0 && viewRect.height() > 0;
    }

    public final void addParamListener(ParamListener mapParamChangedListener) {
        if (mapParamChangedListener != null) {
            // The list is created lazily before the lock is taken; a listener already present is
            // not added again, and null is ignored.
            if (mapParamListeners == null) {
                mapParamListeners = new CopyOnWriteArrayList<ParamListener>();
            }
            synchronized (listenerLock) {
                if (!mapParamListeners.contains(mapParamChangedListener)) {
                    mapParamListeners.add(mapParamChangedListener);
                }
            }
        }
    }

    public final void notifyParamChanged() {
        if (mapParamListeners != null) {
            for (ParamListener mapParamChangedListener : mapParamListeners) {
                if (mapParamChangedListener != null) {
                    // Each listener runs in its own try block, so one that throws does not stop
                    // the rest from receiving mapParam.
                    try {
                        mapParamChangedListener.onParamChanged(mapParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every listener, and only when the list exists; the constructor always
            // creates it by adding the animator.
            animator.refresh();
        }
    }

    public final void restoreLastParam() {
        try {
            // Pops the newest snapshot. Differences are checked before copying, so the
            // notifications describe the step back. A level change wins over a pure scale change,
            // and those notifications reach listeners later on the main thread.
            MapParam oldParam = paramStack.pop();
            //旧的是否有变化
            if (oldParam.scale.level != mapParam.scale.level) {
                notifyMapStateChanged(MapParam.ParamChangeType.LEVEL);
            } else if (oldParam.scale.scaleValue != mapParam.scale.scaleValue) {
                notifyMapStateChanged(MapParam.ParamChangeType.SCALE);
            }
            if (oldParam.camera.getRotate() != mapParam.camera.getRotate()) {
                // Rotation and skew go through the setters and their listener notifications
                // instead of the plain field copy below.
                mapParam.setRotation(oldParam.camera.getRotate());
                notifyScaleListeners();
            }
            if (oldParam.camera.getSkew() != mapParam.camera.getSkew()) {
                mapParam.setSkew(oldParam.camera.getSkew());
                notifySkewListeners();
            }

            // Values are copied into the existing mapParam object instead of swapping in oldParam,
            // so every holder of the current instance sees the restored state.
            MapParam param = mapParam;
            param.mapMode = oldParam.mapMode;
            MapParam.MapParamScale scale = param.scale;
            MapParam.MapParamScale oldScale = oldParam.scale;
            scale.base = oldScale.base;
            scale.offset = oldScale.offset;
            scale.minLevel = oldScale.minLevel;
            scale.maxLevel = oldScale.maxLevel;
            scale.scaleValue = oldScale.scaleValue;
            scale.level = oldScale.level;
            param.bounds.set(oldParam.bounds);
            param.tiltLevel = oldParam.tiltLevel;
            param.mapStyle = oldParam.mapStyle;
            param.trafficMode = oldParam.trafficMode;
            param.labelMode = oldParam.labelMode;
            param.bubbleMode = oldParam.bubbleMode;
            param.indoorMode = oldParam.indoorMode;
            param.layerMode = oldParam.layerMode;
            param.buildingMode = oldParam.buildingMode;
            param.poiMode = oldParam.poiMode;

            param.centerGeoPoint.setGeoPoint(oldParam.centerGeoPoint);
            param.anchor.set(oldParam.anchor.x, oldParam.anchor.y);
            param.viewport = oldParam.viewport;

            notifyParamChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝当前的绘制参数快照
     *
     * @return 参数快照
     */
    public final MapParam copyCurrentParam() {
        MapParam param = null;
        try {
            // Returns null if cloning is refused; the result is not pushed onto paramStack here.
            param = (MapParam) mapParam.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }

    private void notifyScaleListeners() {
        for (ScaleListener scaleListener : scaleListeners) {
        }
    }

    private void notifySkewListeners() {
        Logger.debug("skew notifySkew");
        for (SkewListener skewListener : skewListeners) {
            if (skewListener != null) {
                try {
                    skewListener.onSkewChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Viewport, bounds, level 13, style 0 and center are reset before a single notification. After
     * that, needsRefresh is pushed to the engine.
     */
    public final void resetCenter() {
        GeoPoint geoPoint = new GeoPoint(defaultLatitudeE6, defaultLongitudeE6);
        MapParam param = mapParam;
        Rect viewport = mapContext.getViewRect();
        int latE6 = geoPoint.getLatitudeE6();
        int lngE6 = geoPoint.getLongitudeE6();
        param.viewport = viewport;
        // Copied with new Rect so later edits to param.bounds leave the shared
        // MapRegions.RESET_BOUNDS untouched.
        param.bounds = new Rect(MapRegions.RESET_BOUNDS);
        param.setLevel(13);
        param.setMapStyle(0);
        param.setCenterE6(latE6, lngE6);
        notifyParamChanged();

        mapContext.getEngine().setNeedsRefresh(needsRefresh);
    }

    public final void setScaleLevel(int mScaleLevel) {
        // Listeners hear about it only when setLevel reports that the level actually changed.
        boolean changed = this.mapParam.setLevel(mScaleLevel);
        if (changed) {
            notifyMapStateChanged(MapParam.ParamChangeType.LEVEL);
        }
    }

    public final void setCenterE6(int latE6, int lonE6, int type) {
        this.mapParam.setCenterE6(latE6, lonE6);
        // Type 1 triggers frame and param notifications; any other type only moves the center.
        // handleAction uses 1 when the action carries no third value.
        if (type == 1) {
            notifyFrameListeners();
            notifyParamChanged();
        }
    }

    public final void setZoom(float scale) {
        // setZoom returns a change type; a NONE result is dropped inside notifyMapStateChanged.
        int scaleChangedType = mapParam.setZoom(scale);
        notifyMapStateChanged(scaleChangedType);
    }

    public final float getRotate() {
        return mapParam.camera.getRotate();
    }

    public final float getSkew() {
        return mapParam.camera.getSkew();
    }

    public final float getZoom() {
        // Returns the scale base, not the scaleValue that zoomByScale multiplies.
        return mapParam.scale.getBase();
    }

    /**
     * 以像素为单位平移地图
     *
     * @param dx dx
     * @param dy dy
     */
    private void scrollByPixels(double dx, double dy) {
        mapContext.getEngine().scrollBy((float) dx, (float) dy);
        // notifyFrameListeners already ends in notifyParamChanged via notifyRefreshListeners, so
        // ParamListeners are called twice per scroll.
        notifyFrameListeners();
        notifyParamChanged();
    }

    /**
     * 倾斜地图
     *
     * @param skew 倾斜角度
     */
    public final void setSkew(double skew) {
        // The update and both notifications happen only when the skew differs from the current
        // one.
        if (skew != mapParam.camera.getSkew()) {
            mapParam.setSkew((float) skew);
            notifyParamChanged();
            notifySkewListeners();
        }
    }

    /**
     * 在当前角度基础上旋转地图
     *
     * @param rotate rotate
     */
    private void rotateBy(double rotate) {
        // A zero delta returns before any notification.
        if (rotate == 0) {
            return;
        }
        mapParam.setRotation(mapParam.camera.getRotate() + (float) rotate);
        notifyParamChanged();
        notifyScaleListeners();
    }

    public final void setRotation(double rotate) {
        // The signed difference is folded into [-180, 180] only to detect a no-op. From 10 to 370
        // gives 360 % 360 = 0 and returns. From 10 to 350 gives 340, folded to -20, so 350 is
        // stored as given.
        double deg = (rotate - this.mapParam.camera.getRotate()) % 360;
        if (deg > 180) {
            deg -= 360;
        } else if (deg < -180) {
            deg += 360;
        }
        if (deg == 0) {
            return;
        }
        mapParam.setRotation((float) rotate);
        notifyParamChanged();
        notifyScaleListeners();
    }

    /**
     * 以当前缩放值的倍数进行缩放
     *
     * @param scale scale
     */
    private void zoomByScale(double scale) {
        // 获取当前的缩放值
        float curScale = mapParam.scale.scaleValue;
        // 乘以当前缩放值
        setZoom((float) scale * curScale);
    }

    /**
     * 按照给定的倍数进行缩放
     *
     * @param scale zoom时的倍数
     */
    public final void zoomTo(double scale) {
        // Cancels any running animation before queueing an absolute zoom, which handleAction
        // applies as setZoom.
        animator.cancel();
        submitAction(new MapAction(108, new double[]{scale}));
    }

    /**
     * zoom地图到指定的倍数
     *
     * @param scale    scale
     * @param offsetX  offsetX
     * @param offsetY  offsetY
     * @param callback 回调时机
     */
    public final void animateZoomTo(
            double scale,
            double offsetX,
            double offsetY,
            double targetX,
            double targetY,
            Runnable callback
    ) {
        animator.cancel();
        float deltaWidthScope = (float) mapContext.getViewRect().width() / 2;
        float deltaHeightScope = (float) mapContext.getViewRect().height() / 2;
        MapParam.MapViewpoint viewpointOffset = mapParam.viewpoint;
        // With useViewpoint, the caller's offset and target are replaced by the viewport center
        // moved by the viewpoint fractions of the full size: width 1000 and offsetX 0.1 give 500 +
        // 0.1 * 500 * 2 = 600. Target equals offset, so the zoom stays anchored to that point.
        if (useViewpoint) { //此时目标中心位置与视窗中心有偏差
            if (viewpointOffset != null) {
                offsetX = deltaWidthScope + viewpointOffset.offsetX * deltaWidthScope * 2;
                offsetY = deltaHeightScope + viewpointOffset.offsetY * deltaHeightScope * 2;
            } else {
                offsetX = deltaWidthScope;
                offsetY = deltaHeightScope;
            }
            targetX = offsetX;
            targetY = offsetY;
        }
        submitAction(new MapAction(101, new double[]{scale, offsetX, offsetY, targetX, targetY}));
        // The callback travels as a separate non-animated, zero-length action queued after the
        // zoom action.
        MapAction callbackAction = new MapAction(callback);
        callbackAction.animated = false;
        callbackAction.durationMs = 0L;
        submitAction(callbackAction);
    }

    public final void zoomIn(Runnable callback) {
        // At the maximum level nothing happens and the callback is not run; otherwise the engine
        // zooms at the view center and the callback runs at once on this thread.
        if (canZoomIn()) {
            float deltaWidthScope = (float) mapContext.getViewRect().width() / 2;
            float deltaHeightScope = (float) mapContext.getViewRect().height() / 2;
            mapContext.getEngine().zoomAt(deltaWidthScope, deltaHeightScope);
            if (callback != null) {
                callback.run();
            }
        }
    }

    public final void zoomOut(Runnable callback) {
        // At the minimum level neither the engine call nor the callback happens.
        if (canZoomOut()) {
            mapContext.getEngine().settleZoom();
            if (callback != null) {
                callback.run();
            }
        }
    }

    public final boolean isTilted() {
        // Counts as tilted once skew leaves zero by more than 1e-6 or rotation exceeds one degree
        // either way.
        return Math.abs(getSkew()) > 1e-6 || Math.abs(getRotate()) > 1.0;
    }

    public final boolean canZoomIn() {
        MapParam.MapParamScale scale = mapParam.scale;
        return scale.level < scale.maxLevel;
    }

    private boolean canZoomOut() {
        return mapParam.scale.level > mapParam.scale.minLevel;
    }

    public final void setMapStyle(int styleId) {
        // Style listeners, then ParamListeners, are told only when setMapStyle reports a change.
        boolean changed = mapParam.setMapStyle(styleId);
        if (changed) {
            for (StyleListener listener : styleListeners) {
                if (listener != null) {
                    try {
                        listener.onStyleChanged(styleId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            notifyParamChanged();
        }
    }

    //锚点偏移
    public final void shiftAnchor(float pixOffsetX, float pixOffsetY, boolean needMove) {

        // Turns the 0..1 screen fraction from getCenterPoint into an offset from the middle: 0.4
        // becomes -0.1 and 0.5 becomes 0. Without needMove the anchor is stored but no listener is
        // notified.
        this.mapParam.setAnchor(pixOffsetX - 0.5f, pixOffsetY - 0.5f, needMove);

        if (needMove) {

            notifyParamChanged();
        }
    }

    public final int getMapMode() {
        MapParam param = this.mapParam;
        // The camera's mode takes precedence; mapMode is the fallback when there is no camera.
        if (param.camera == null) {
            return param.mapMode;
        }
        return param.camera.getMode();
    }


    private void notifyRefreshListeners() {
        for (RefreshListener listener : refreshListeners) {

        }
        notifyParamChanged();
    }

    public final void notifyFrameListeners() {
        for (FrameListener frameListener : frameListeners) {

        }
        notifyRefreshListeners();
    }

    public final void addMapStateListener(MapStateListener listener) {
        if (listener != null) {
            synchronized (mapStateListeners) {
                if (!mapStateListeners.contains(listener)) {
                    mapStateListeners.add(listener);
                }
            }
        }
    }

    public final void notifyMapStateChanged(final int type) {
        // NONE changes are dropped. Others are posted to the main looper, so listeners and the
        // following notifyParamChanged run later on the main thread, not inside this call.
        if (type != MapParam.ParamChangeType.NONE) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (MapStateListener mapStateListener : mapStateListeners) {
                            if (mapStateListener != null) {
                                mapStateListener.onMapStateChanged(type);
                            }
                        }
                        notifyParamChanged();
                    }
                });
            }
        }
    }


    public final void notifyLoadListeners() {
        for (LoadListener loadListener : loadListeners) {

        }
    }

    public final void addLifecycleListener(LifecycleListener listener) {
        if (listener != null) {
            synchronized (lifecycleListeners) {
                if (!lifecycleListeners.contains(listener)) {
                    lifecycleListeners.add(listener);
                }
            }
        }
    }

    public final void removeLifecycleListener(LifecycleListener handler) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(handler);
        }
    }

    public final Rect getVisibleBounds() {
        // Projects the bottom-right corner (width, height) and then, reusing the same point, the
        // top-left corner (0, 0) to geo coordinates. min/max make left ≤ right in longitude and
        // top ≤ bottom in latitude.
        DoublePoint screenCorner = new DoublePoint(mapContext.getViewRect().width(), mapContext.getViewRect().height());
        GeoPoint bottomRightGeoPoint = projection.screenToGeo(screenCorner);
        screenCorner.set(0, 0);
        GeoPoint topLeftGeoPoint = projection.screenToGeo(screenCorner);
        int left = Math.min(topLeftGeoPoint.getLongitudeE6(), bottomRightGeoPoint.getLongitudeE6());
        int top = Math.min(topLeftGeoPoint.getLatitudeE6(), bottomRightGeoPoint.getLatitudeE6());
        int right = Math.max(topLeftGeoPoint.getLongitudeE6(), bottomRightGeoPoint.getLongitudeE6());
        int bottom = Math.max(topLeftGeoPoint.getLatitudeE6(), bottomRightGeoPoint.getLatitudeE6());
        return new Rect(left, top, right, bottom);
    }

    /**
     * 统一方便实现接口化的对外部接口
     *
     * @param action
     */
    public final void submitAction(MapAction action) {
        this.animator.enqueue(action);
    }

    @Override
    public final void handleAction(MapAction action) {
        // Null actions are ignored; unknown types fall through to default and do nothing.
        if (action == null) {
            return;
        }

        switch (action.type) {
            case 3: {
                // 平移
                scrollByPixels(action.params[0], action.params[1]);
                break;
            }
            // A third value, when present, is the notification type passed to setCenterE6.
            case 4: {
                // 设置中心点
                int type = action.params.length > 2 ? (int) action.params[2] : 1;
                setCenterE6((int) action.params[0], (int) action.params[1], type);
                break;
            }
            case 102: {
                // 相对旋转与倾斜
                rotateBy(action.params[0]);
                // Rotation goes through rotateBy; a nonzero skew is added to the current skew and
                // notified separately.
                double skew = action.params[1];
                if (skew != 0) {
                    float newSkew = (float) skew + mapParam.camera.getSkew();
                    mapParam.setSkew(newSkew);
                    notifyParamChanged();
                    notifySkewListeners();
                }
                break;
            }
            // Moves the pivot (params[1], params[2]) to the view center, rotates there, then
            // scrolls the center out to (params[3], params[4]). In a 1000x800 view, a pivot at
            // (300, 200) first scrolls by (200, 200).
            case 103: {
                // 围绕指定点旋转
                int deltaWidth = mapContext.getViewRect().width() / 2;
                int deltaHeight = mapContext.getViewRect().height() / 2;
                scrollByPixels(deltaWidth - action.params[1], deltaHeight - action.params[2]);
                rotateBy(action.params[0]);
                scrollByPixels(action.params[3] - deltaWidth, action.params[4] - deltaHeight);
                break;
            }
            // Both angles go back to zero, with one param notification after the scale and skew
            // listeners.
            case 104:
                // 重置旋转与倾斜
                mapParam.setRotation(0.0f);
                mapParam.setSkew(0.0f);
                notifyScaleListeners();
                notifySkewListeners();
                notifyParamChanged();
                break;
            case 108: {
                setZoom((float) action.params[0]);
                break;
            }
            case 100:
                // 按倍数缩放
                zoomByScale(action.params[0]);
                break;
            // Same three-step pattern as type 103, but around the viewpoint-shifted center and
            // with zoomByScale in the middle: width 1000 and viewpoint offsetX 0.1 put the center
            // at 500 + 100 = 600.
            case 101: {
                // 围绕指定点按倍数缩放
                int width = mapContext.getViewRect().width();
                int height = mapContext.getViewRect().height();
                int offsetX = width / 2;
                int offsetY = height / 2;
                MapParam.MapViewpoint viewpointOffset = this.mapParam.viewpoint;
                if (viewpointOffset != null) {
                    offsetX = (int) (offsetX + width * viewpointOffset.offsetX);
                    offsetY = (int) (offsetY + viewpointOffset.offsetY * height);
                }
                scrollByPixels(offsetX - action.params[1], offsetY - action.params[2]);
                zoomByScale(action.params[0]);
                scrollByPixels(action.params[3] - offsetX, action.params[4] - offsetY);
                break;
            }
            case 120: {
                // Zoom first, then a center change with type 1 so frame and param listeners fire.
                setZoom((float) action.params[0]);// SetCenterZoom
                setCenterE6((int) action.params[1], (int) action.params[2], 1);
                break;
            }
            case 2:
                // 要求进行地图的刷新
                if (this.redrawCallbackRef != null && this.redrawCallbackRef.get() != null) {
                    this.redrawCallbackRef.get().onRedraw();
                }
                break;
            case 6:
                Runnable callback = action.callback;
                if (callback != null) {
                    callback.run();
                }
                break;
            case 109:
                setRotation(action.params[0]);
                break;
            case 110:
                setSkew(action.params[0]);
                break;
            case 10000:
                // Type 10000 is passed straight to actionListener when one is set.
                if (actionListener != null) {
                    actionListener.onAction(action);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onUpdate() {
        for (LifecycleListener listener : lifecycleListeners) {
            if (listener != null) {
                try {
                    // Exceptions from one lifecycle listener are printed and the others still run.
                    listener.onUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void scrollTo(int x, int y) {
        // x and y go to scrollByPixels, so they act as a pixel shift from the current position.
        scrollByPixels(x, y);
    }

    @Override
    public final void onAnimationEnd(boolean finish) {
        // Only a finished animation runs pendingAction, once, and notifies ParamListeners; an
        // unfinished one does nothing here.
        if (finish) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
            notifyParamChanged();
        }
    }

    /**
     * Receives the actions that handleAction gets with type 10000.
     */
    public interface ActionListener {
        void onAction(MapAction action);
    }

    /**
     * Applies the padding-based center as the map anchor, then takes itself out of the
     * controller's postFrameTasks.
     */
    public static final class CenterAnchorTask implements PendingTask {
        final MapController controller;
        final boolean animate;

        public CenterAnchorTask(MapController controller, boolean animate) {
            this.controller = controller;
            this.animate = animate;
        }

        @Override
        public final void run() {
            // The center is read on the calling thread and the anchor shift runs on an AsyncTask.
            // Removal from postFrameTasks happens right after execute, without waiting for that
            // background work.
            PointF centerInScreen = controller.getCenterPoint();
            new AsyncTask() {
                @Override
                public final Object doInBackground(Object[] os) {
                    return apply();
                }

                private Void apply() {
                    controller.shiftAnchor(centerInScreen.x, centerInScreen.y, animate);
                    return null;
                }
            }.execute(new Void[0]);
            synchronized (controller.postFrameTasks) {
                controller.postFrameTasks.remove(this);
            }
        }
    }

    /**
     * Handled as a relative type 102 action that ends with rotation and skew at rotateBase and
     * skewBase, both 0. params must hold at least four values: [0] and [1] are this frame's
     * rotation and skew deltas, [2] and [3] the running totals of their magnitudes.
     */
    public static final class RotateSkewAction extends MapAction {
        final MapController controller;
        final long startTime;
        final float rotateRate;
        final float skewRate;
        final double rotateTarget;
        final double skewTarget;
        final double rotateBase;
        final double skewBase;

        public RotateSkewAction(MapController controller, double[] params, long startTime, float rotateRate, float skewRate, double rotateTarget, double skewTarget) {
            // 102: 相对旋转与倾斜
            super(102, params, false);
            this.controller = controller;
            this.startTime = startTime;
            this.rotateRate = rotateRate;
            this.skewRate = skewRate;
            this.rotateTarget = rotateTarget;
            this.skewTarget = skewTarget;
            this.rotateBase = 0.0;
            this.skewBase = 0.0;
        }

        @Override
        public final boolean update() {
            // Deltas come from the time elapsed since startTime; their magnitudes add up until
            // each total reaches the absolute target.
            long d = System.currentTimeMillis() - this.startTime;
            double deltaRotate = AnimationCurve.step(d, this.rotateRate);
            double deltaSkew = AnimationCurve.step(d, this.skewRate);
            this.params[2] = this.params[2] + Math.abs(deltaRotate);
            this.params[3] = this.params[3] + Math.abs(deltaSkew);
            boolean rotateFinished = this.params[2] >= Math.abs(rotateTarget);
            boolean skewFinished = this.params[3] >= Math.abs(skewTarget);
            // Once finished, the delta becomes whatever brings the angle exactly to its base: a
            // rotation of 3 leaves params[0] = -3, so rotateBy lands on 0.
            if (rotateFinished) {
                this.params[0] = this.rotateBase - controller.getRotate();
            } else {
                this.params[0] = deltaRotate;
            }
            if (skewFinished) {
                this.params[1] = this.skewBase - controller.getSkew();
            } else {
                this.params[1] = deltaSkew;
            }
            // True only when both rotation and skew have finished.
            return rotateFinished && skewFinished;
        }
    }

}
