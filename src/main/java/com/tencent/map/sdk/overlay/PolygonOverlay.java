/*
 * Keeps a polygon overlay in sync with the native map engine: points and style are set on the Java
 * side, marked dirty, and pushed to the engine through addPolygon or modifyPolygon when refresh,
 * draw or render runs updatePolygon. A polygonId of -1 means no native polygon exists; hiding the
 * overlay removes it and resets the id, so the next visible pass adds it again. When the options
 * carry text, render also projects the bounds to the screen and draws the polygon and its label
 * only when both sides exceed 5 pixels. In that case it raises the label above the polygon once.
 * Geo bounds are cached until setPoints replaces the points, and onDestroy releases the native
 * polygon, the label element and the cached bitmap.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.sdk.engine.jni.models.Polygon2D;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 多边形数据结构
 */
public class PolygonOverlay extends GlOverlay implements OverlayElement2, MapStateListener {
    /**
     * Native-side description; polygonId is -1 until engine.addPolygon assigns one, and is reset
     * to -1 whenever the overlay is hidden.
     */
    Polygon2D polygon;
    /**
     * Stays null when the constructor returns early; most methods test it and then do nothing.
     */
    private MapController2 engine;
    /**
     * Null-free, deduplicated points in E6 degrees; onDestroy clears it and sets it to null.
     */
    private List<GeoPoint> points = new ArrayList<GeoPoint>();
    private PolygonOptions options;
    /**
     * Monitor guarding labelCache, which onDestroy sets to null and onScaleChanged recreates.
     */
    private byte[] lock = new byte[0];
    private PolygonLabelCache labelCache = new PolygonLabelCache();
    private GeoPoint anchorPoint = new GeoPoint(); // 参考坐标点

    private String labelText; // 文字
    private PointElement label; // 文字element
    /**
     * Geo bounds cached by computeBounds; setPoints sets it to null so the next call recomputes.
     */
    private Rect cachedBounds; // polygon的bounds
    private Rect labelRect = new Rect();
    private boolean labelAdded = false;
    /**
     * Set once render has asked the engine to place the label above the polygon, so that native
     * call is made only once.
     */
    private boolean elementRaised = false;

    /**
     * With a null delegate or controller, the constructor returns before creating polygon or
     * engine, leaving the overlay inert. The options are stored but not applied here; setOptions
     * does that. The state listener is registered only when the options carry text, so
     * onScaleChanged is wired up only for labelled polygons.
     */
    public PolygonOverlay(VectorMapDelegate vectorMapDelegate, PolygonOptions options) {
        if ((vectorMapDelegate == null) || (vectorMapDelegate.mapController == null)) {
            return;
        }
        polygon = new Polygon2D();
        polygon.polygonId = -1;
        this.options = options;
        engine = vectorMapDelegate.mapController;
        if (options != null && !StringUtils.isEmpty(options.getText())) {
            engine.addMapStateListener((MapStateListener) this);
        }
    }

    /**
     * 设置多边形参数
     */
    public final void setOptions(PolygonOptions options) {
        // A null argument changes nothing.
        if (options != null) {
            setFillColor(options.getFillColor());
            setStrokeColor(options.getStrokeColor());
            setStrokeWidth(options.getStrokeWidth());
            setZIndex(options.getZIndex());
            setVisible(options.isVisible());
            setLevel(options.getLevel());

            // Null LatLng entries and failed conversions are skipped; a null or empty list leaves
            // the current points as they are.
            List<LatLng> latlng = options.getPoints();
            if (latlng != null) {
                int len = latlng.size();
                if (len > 0) {
                    ArrayList<GeoPoint> geopoints = new ArrayList<GeoPoint>();
                    for (int i = 0; i < len; i++) {
                        LatLng ll = latlng.get(i);
                        if (ll != null) {
                            GeoPoint geopt = CoordinateConverter.toGeoPoint(ll);
                            if (geopt != null) {
                                geopoints.add(geopt);
                            }
                        }
                    }
                    setPoints(geopoints);
                }
            }
            // Forces the next updatePolygon to push style changes to the engine even when no point
            // changed.
            dirty = true;
        }
    }

    @Override
    public final void onStart() {
    }

    /**
     * 设置坐标点列表
     */
    public final void setPoints(List<GeoPoint> list) {
        // A null or empty list is ignored entirely: the old points and the cached bounds stay.
        if (list != null && !list.isEmpty()) {
            if (points == null) {
                points = new ArrayList<GeoPoint>();
            } else {
                points.clear();
            }
            cachedBounds = null;

            int size = list.size();
            for (int i = 0; i < size; i++) {
                GeoPoint item = list.get(i);

                if (item == null) {
                    // 去掉null的点
                    continue;
                }

                // The scan compares with earlier entries of the input list, so only the first
                // occurrence of equal points is kept; for input A, B, A the result is A, B.
                boolean dup = false;

                // 先判断重复
                for (int j = 0; j < i; j++) {
                    GeoPoint ip = list.get(j);
                    if (item.equals(ip)) {
                        dup = true;
                        break;
                    }
                }

                if (dup) {
                    continue;
                }

                // dirty is raised only when a point is actually added.
                dirty = true;
                points.add(item);
            }
        }
    }

    /**
     * Splits a packed ARGB int into red, green, blue, alpha order; 0x80FF0000 becomes [255, 0, 0,
     * 128].
     */
    private static int[] toColorArray(int color) {
        return new int[]{
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color)
        };
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
        // Without an engine the method returns before releasing anything.
        if (engine != null) {
            OverlayManager overlayManager = engine.mapContext.overlayManager;
            // The manager's element list is modified under that list's own monitor.
            synchronized (overlayManager.elements) {
                overlayManager.elements.remove(this);
            }
        } else {
            return;
        }

        if (polygon != null) {
            engine.removePolygon(polygon.polygonId);
        }

        if (points != null) {
            points.clear();
            points = null;
        }
        // The bitmap is recycled under lock so it does not interleave with onScaleChanged
        // recreating the cache.
        synchronized (lock) {
            if (labelCache != null) {
                PolygonLabelCache cache = labelCache;
                if (cache.textBitmap != null && !cache.textBitmap.isRecycled()) {
                    cache.textBitmap.recycle();
                    cache.textBitmap = null;
                }
                labelCache = null;
            }
        }

        if (label != null) {
            engine.removeElement(label);
            label = null;
        }
        labelAdded = false;
    }

    /**
     * Returns the E6 geo extent as left = min longitude, top = max latitude, right = max
     * longitude, bottom = min latitude, so top is numerically larger than bottom. Points (lat 10,
     * lon 20) and (lat 30, lon 5) give Rect(5, 30, 20, 10). Returns null when nothing is cached
     * and there are no points.
     */
    private Rect computeBounds() {
        Rect rect = null;
        // Bounds are computed once and then returned from cachedBounds until setPoints clears it.
        if (cachedBounds != null) {
            rect = cachedBounds;
        } else if (points != null && !points.isEmpty()) {
            int x0, y0;
            int minX, minY;
            int maxX, maxY;
            GeoPoint pt;

            pt = points.get(0);
            y0 = pt.getLatitudeE6();
            x0 = pt.getLongitudeE6();
            minY = maxY = y0;
            minX = maxX = x0;
            int size = points.size();
            for (int i = 1; i < size; i++) {
                pt = points.get(i);
                y0 = pt.getLatitudeE6();
                x0 = pt.getLongitudeE6();
                minX = Math.min(minX, x0);
                maxX = Math.max(maxX, x0);
                maxY = Math.max(maxY, y0);
                minY = Math.min(minY, y0);
            }
            cachedBounds = new Rect(minX, maxY, maxX, minY);
            rect = cachedBounds;
        }
        return rect;
    }

    /**
     * When polygon is null, an empty Rect stands for the polygon's extent; a label's rect is
     * merged in when one exists.
     */
    @Override
    public final Rect getBoundingRect(Projection proj) {
        Rect polygonRect = new Rect();
        Rect labelRect = new Rect();
        if (polygon != null) {
            polygonRect = computeBounds();
        }
        Rect bound = polygonRect;
        if (label != null) {
            labelRect = label.getBoundingRect(proj);
            // 二者取并集, in a copy so cachedBounds keeps the polygon's own extent. Top is the
            // greater latitude and bottom the lesser, as in computeBounds.
            bound = new Rect(polygonRect);
            bound.left = Math.min(polygonRect.left, labelRect.left);
            bound.top = Math.max(polygonRect.top, labelRect.top);
            bound.right = Math.max(polygonRect.right, labelRect.right);
            bound.bottom = Math.min(polygonRect.bottom, labelRect.bottom);
        }
        return bound;
    }

    @Override
    public final void refresh() {
        updatePolygon();
    }

    /**
     * 自绘的方法
     */
    public final synchronized void render(Projection proj, GL10 gl) {

        // A hidden overlay has its native polygon removed and its id reset to -1, so a later
        // visible pass re-adds it. An unlabelled polygon is just synced through updatePolygon with
        // no size check.
        if (engine == null) {
            return;
        }

        if (!visible) {
            engine.removePolygon(polygon.polygonId);
            polygon.polygonId = -1;
            return;
        } else {
            if (options == null || StringUtils.isEmpty(options.getText())) {
                updatePolygon();
                return;
            }
        }
        boolean largeEnough;

        if (polygon == null) {
            largeEnough = false;
        } else {
            // The four bound corners are projected and reduced to a screen rectangle. A polygon 4
            // pixels wide on screen is under the 5-pixel threshold, so at that zoom neither it nor
            // its label is drawn.
            Rect polygonRect = computeBounds();
            GeoPoint ltPoint = new GeoPoint(polygonRect.top, polygonRect.left);
            GeoPoint rbPoint = new GeoPoint(polygonRect.bottom, polygonRect.right);
            GeoPoint lbPoint = new GeoPoint(polygonRect.bottom, polygonRect.left);
            GeoPoint rtPoint = new GeoPoint(polygonRect.top, polygonRect.right);
            DoublePoint ltDoublePoint = proj.toScreenLocation(ltPoint);
            DoublePoint rbDoublePoint = proj.toScreenLocation(rbPoint);
            DoublePoint lbDoublePoint = proj.toScreenLocation(lbPoint);
            DoublePoint rtDoublePoint = proj.toScreenLocation(rtPoint);
            DoublePoint[] minmaxPoints = getMinMaxPoints(
                    new DoublePoint[]{ltDoublePoint, rtDoublePoint, rbDoublePoint, lbDoublePoint});
            Rect scrRect = new Rect((int) minmaxPoints[0].x, (int) minmaxPoints[0].y,
                    (int) minmaxPoints[1].x, (int) minmaxPoints[1].y);
            boolean wideEnough = Math.abs(scrRect.width()) > 5;
            boolean tallEnough = Math.abs(scrRect.height()) > 5;
            largeEnough = wideEnough && tallEnough;
        }
        if (largeEnough) {
            draw(gl);
            if (label != null) {
                label.draw(gl);
                // labelText holds the label element's id as a string; id 12 gives "12".
                labelText = label.getId() + "";

                if (!elementRaised) {
                    // 将文字element置于多边形之上
                    int labelId = label.getId();
                    int polygonId = (polygon == null) ? -1 : polygon.polygonId;
                    MapContext mapContext = engine.mapContext;
                    if (mapContext.mapEngine != null) {
                        MapEngine mapEngine = mapContext.mapEngine;
                        // The engine is locked around the native call and unlocked in finally, so
                        // an exception cannot leave it held. A nativeHandle of 0 skips the call,
                        // but elementRaised is still set.
                        try {
                            mapEngine.lock();
                            if (mapEngine.nativeHandle != 0L) {
                                mapEngine.jni.nativeBringElementAbove(mapEngine.nativeHandle, labelId, polygonId);
                            }
                        } finally {
                            mapEngine.unlock();
                        }
                    }
                    elementRaised = true;
                }
            }
        }
    }

    @Override
    public final boolean containsPoint(float x, float y) {
        // Always reports no hit, so no tap is attributed to this polygon.
        return false;
    }

    @Override
    public final void draw(GL10 gl) {
        if (engine == null) {
            return;
        }

        // Same visibility handling as render: hiding removes the native polygon, and showing syncs
        // it through updatePolygon.
        if (!visible) {
            engine.removePolygon(polygon.polygonId);
            polygon.polygonId = -1;
        } else {
            updatePolygon();
        }
    }

    @Override
    public final void onScaleChanged(int changeType) {
        // NONE means no map parameter changed, so there is nothing to recompute.
        if (changeType == MapParam.ParamChangeType.NONE) {
            return;
        }
        if (engine == null) {
            return;
        }
        Projection proj = engine.mapContext.projection;
        if (engine != null && !StringUtils.isEmpty(options.getText())) {
            // 初始化labelCache
            synchronized (lock) {
                // Recreated here because onDestroy sets labelCache to null.
                if (labelCache == null) {
                    labelCache = new PolygonLabelCache();
                }
            }
            // polygon的label
            GeoPoint ltPoint = new GeoPoint(labelRect.top, labelRect.left);
            GeoPoint rtPoint = new GeoPoint(labelRect.top, labelRect.right);
            GeoPoint rbPoint = new GeoPoint(labelRect.bottom, labelRect.right);
            GeoPoint lbPoint = new GeoPoint(labelRect.bottom, labelRect.left);
            DoublePoint ltDoublePoint = proj.toScreenLocation(ltPoint);
            DoublePoint rtDoublePoint = proj.toScreenLocation(rtPoint);
            DoublePoint rbDoublePoint = proj.toScreenLocation(rbPoint);
            DoublePoint lbDoublePoint = proj.toScreenLocation(lbPoint);
            DoublePoint[] minmaxPoints = getMinMaxPoints(
                    new DoublePoint[]{ltDoublePoint, rtDoublePoint, rbDoublePoint, lbDoublePoint});
            Rect label_rect = new Rect((int) minmaxPoints[0].x, (int) minmaxPoints[0].y,
                    (int) minmaxPoints[1].x, (int) minmaxPoints[1].y);
        }
    }

    /**
     * 得到参数中点数组的最大最小值坐标
     *
     * @object[0] : 最小值点的坐标
     * @object[1] : 最大值点的坐标
     */
    private static DoublePoint[] getMinMaxPoints(DoublePoint[] points) {
        // Reads exactly points[0] through points[3], so the array must hold at least four entries.
        // For x values 3, 8, 1, 5 and y values 4, 2, 9, 6, it returns min (1, 2) and max (8, 9).
        double minX = points[0].x;
        double minY = points[0].y;
        double maxX = points[0].x;
        double maxY = points[0].y;
        for (int i = 1; i < 4; i++) {
            double x = points[i].x;
            double y = points[i].y;
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }
        DoublePoint min = new DoublePoint(minX, minY);
        DoublePoint max = new DoublePoint(maxX, maxY);
        return new DoublePoint[]{min, max};
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean visibility) {
        // Without an engine the flag is left unchanged. Only a render is requested here; the next
        // draw or render pass removes or re-adds the native polygon.
        if (engine == null) {
            return;
        }
        visible = visibility;

        engine.mapContext.requestRender();
    }

    @Override
    public final Rect projectBounds(Projection proj) {

        // In the geo bounds top is the larger latitude, so minY and maxY here are just the two
        // latitude edges. Taking the min and max of all four projected corners yields a proper
        // screen rect whatever the projection's axis orientation.
        Rect worldBound = getBoundingRect(proj);
        int minX = worldBound.left;
        int maxX = worldBound.right;
        int minY = worldBound.top;
        int maxY = worldBound.bottom;
        GeoPoint leftTop = new GeoPoint(minY, minX);
        GeoPoint leftBottom = new GeoPoint(maxY, minX);
        GeoPoint rightBottom = new GeoPoint(maxY, maxX);
        GeoPoint rightTop = new GeoPoint(minY, maxX);

        DoublePoint leftTopP = proj.toScreenLocation(leftTop);
        DoublePoint leftBottomP = proj.toScreenLocation(leftBottom);
        DoublePoint rightBottomP = proj.toScreenLocation(rightBottom);
        DoublePoint rightTopP = proj.toScreenLocation(rightTop);

        int left = (int) Math.min(Math.min(leftTopP.x, leftBottomP.x), Math.min(rightBottomP.x, rightTopP.x));
        int top = (int) Math.min(Math.min(leftTopP.y, leftBottomP.y), Math.min(rightBottomP.y, rightTopP.y));
        int right = (int) Math.max(Math.max(leftTopP.x, leftBottomP.x), Math.max(rightBottomP.x, rightTopP.x));
        int bottom = (int) Math.max(Math.max(leftTopP.y, leftBottomP.y), Math.max(rightBottomP.y, rightTopP.y));

        return new Rect(left, top, right, bottom);
    }

    /**
     * The do-while(false) acts as a breakable block: each break skips the native update. Nothing
     * is sent when the polygon already exists and is clean, or when there are fewer than three
     * points, which cannot enclose an area.
     */
    private void updatePolygon() {
        do {
            if (engine == null) {
                break;
            }

            if (polygon.polygonId >= 0 && !dirty) {
                break;
            }

            if (points == null || points.size() <= 2) {
                break;
            }

            polygon.color = toColorArray(fillColor);
            polygon.borderColor = toColorArray(strokeColor);
            polygon.borderWidth = strokeWidth;
            polygon.polygonMode = 1;
            polygon.zIndex = getZIndex();
            polygon.level = getLevel();
            final int size = points.size();
            // The point array is rebuilt in full on each update, with x = longitude E6 and y =
            // latitude E6.
            polygon.points = new Point[size];

            for (int i = 0; i < size; i++) {
                GeoPoint item = points.get(i);
                polygon.points[i] = new Point(item.getLongitudeE6(), item.getLatitudeE6());
            }

            // An id of -1 means the engine has no polygon yet, so it is added and the returned id
            // stored; otherwise the existing native polygon is modified.
            if (-1 == polygon.polygonId) {
                polygon.polygonId = engine.addPolygon(polygon);
            } else {
                if (dirty) {
                    engine.modifyPolygon(polygon);
                }
            }
            engine.mapContext.requestRender();
            // Cleared only after a push, so an update skipped by an earlier break stays pending.
            dirty = false;
        } while (false);
    }

    /**
     * polygon label的缓存类
     */
    static final class PolygonLabelCache {
        /**
         * Recycled and set to null by onDestroy.
         */
        Bitmap textBitmap = null;
        private TextPaint textPaint = null;
        private int maxWidth = 900;
        private int maxHeight = 180;
        private int lastId = -1;
        private HashMap<String, Integer> textWidthCache = new HashMap<String, Integer>();

        private PolygonLabelCache() {
        }
    }
}
