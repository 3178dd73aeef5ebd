/*
 * Hosts a Tencent map inside the app's native widget model and lets scripted pages drive it
 * through JSON strings. creatUi builds the view tree and registers a receiver that forwards
 * activity lifecycle broadcasts to the MapView. render must run next, because it obtains the map
 * controller aMap that most other public methods dereference, applies the declared properties and
 * installs the click, drag, gesture and camera listeners. The set methods parse JSON to add
 * markers, callout bubbles, polylines, clustered items and a marker animation, and user actions
 * come back as EventManager.callBack events named by the model id plus a suffix. The center-marker
 * fields and isMapOnTouch drive drag events, setMarkers feeds repeatedMarkers to
 * setMarkerTranslateAnimator, calloutWindow is shared with CustomInfoWindowAdapter, and several
 * methods replace listeners that render installed, so call order decides which events are still
 * reported.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;
import com.tencent.tencentmap.mapsdk.vector.utils.ui.IconGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Widget model for one map view. Input arrives as strings, mostly JSON, and output leaves through
 * EventManager callbacks. Coordinates in JSON use separate latitude and longtitude keys, spelled
 * that way, while plain strings such as center and pos are "longitude,latitude".
 */
public class NativeTencentMap extends BaseWidgetModel implements Serializable {
    private static final long serialVersionUID = 5883991469963294579L;

    /**
     * Registered in creatUi for the "activityEvent" action. It is unregistered only when a
     * broadcast with eventType "onDestroy" arrives, so the registration lasts until then.
     */
    private ActivityBroadcast receiver = null;

    /**
     * Set lazily in render and never cleared. Any setter called before render runs dereferences
     * null and throws a NullPointerException.
     */
    private TencentMap aMap;
    private LinearLayout layoutRoot;

    /**
     * Inflated anew for each item by setMarkersWithCallout, so after that call it holds the view
     * of the last item. CustomInfoWindowAdapter fills this single view and returns it for every
     * marker. It is null until setMarkersWithCallout has run.
     */
    private View calloutWindow = null;
    /**
     * Replaced by a new instance each time setShowsUserLocation receives "true". The old instance
     * is not deactivated here.
     */
    private DemoLocationSource locationSource;
    private Marker userMarker;// 用户自定义marker
    private MapView mMapView;
    /**
     * Holds only the most recently added plain marker from setMarkers. Each plain item overwrites
     * it.
     */
    private Marker plainMarker;
    /**
     * These three fields are the pinned center markers. Whenever any of them is non-null, a
     * user-driven camera change moves them to the camera target and emits start and end drag
     * events. Each setter overwrites its field, so only the last marker of each kind is tracked.
     */
    public Marker centerMarker = null;// 设为中心点的marker
    public Marker centerInfoMarker = null;// 设为中心点的信息框marker
    public Marker centeruserMarker = null;

    /**
     * Rebuilt at the start of each setMarkers call. A key is the latitude string followed directly
     * by the longitude string, so "39.98" and "116.30" give "39.98116.30". Because the match is
     * textual, "39.980" and "39.98" count as different positions.
     */
    private ArrayList<String> positionKeys;// 存放标注点信息的集合
    private MarkerTranslateAnimator translateAnimator;//移动动画
    private Integer currZoom;// 当前第几级地图
    /**
     * Written by setMarkers only when an item repeats an earlier position. It is not cleared by
     * later setMarkers calls or by clearMarkers, so it can still refer to a marker from an earlier
     * call.
     */
    private ArrayList<Marker> repeatedMarkers;

    /**
     * Set to true by the gesture listener on touch down and set back to false at the end of every
     * camera change. It lets the camera listener tell user drags apart from programmatic camera
     * moves, which emit no drag events.
     */
    Boolean isMapOnTouch = false;

    public NativeTencentMap(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Builds a root layout holding a MapView that fills it. The lifecycle receiver is registered
     * first; its handlers use mMapView, which is assigned a few lines later on the same thread,
     * before any broadcast can be delivered to this receiver.
     */
    @Override
    public void creatUi() {
        super.creatUi();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("activityEvent");
        receiver = new ActivityBroadcast();
        context.registerReceiver(receiver, filter);

        layoutRoot = new CustomTecentMapLayout(getContext());

        mMapView = new MapView(getContext());
        mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutRoot.addView(mMapView);

        // The root layout, not the MapView, is handed to the widget framework as this model's
        // view.
        setNativeWidget(layoutRoot);

    }

    /**
     * Resumes the map view, fetches the controller once, and applies a default zoom of 14 before
     * reading properties. Properties are applied in a fixed order: a "zoom" property overrides the
     * default, and "center" is applied after "zoom", so setCenter projects with the zoom already
     * requested. Each property is applied only when present. Listeners installed here can later be
     * replaced by setMarkersWithCallout, setMarker and setMainCbMoreCustomMarked.
     */
    @Override
    public void render() {
        super.render();
        mMapView.onResume();

        if (aMap == null) // 初始化地图控制器对象
        {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings();
        // Default zoom, used when no "zoom" property is given.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        

        /**
         * 以下都是property
         */
        if (getProperty("showsUserLocation") != null) {// 是否显示定位标签
            setShowsUserLocation(getProperty("showsUserLocation"));
        }
        if (getProperty("traffic") != null) {// 是否显示交通
            setTraffic(getProperty("traffic"));
        }
        if (getProperty("zoom") != null) {// 地图缩放级别
            setZoom(getProperty("zoom"));
        }
        if (getProperty("center") != null) {// 地图中心位置
            setCenter(getProperty("center"));
        }
        if (getProperty("satellite") != null) {// 是否显示卫星图
            setSatellite(getProperty("satellite"));
        }
        if (getProperty("polylineArray") != null) {// 画折线
            setPolylineArray(getProperty("polylineArray"));
        }
        if (getProperty("zoomRange") != null) {// 缩放级别范围
            setZoomRange(getProperty("zoomRange"));
        }


        //监听marker被点击事件
        aMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            // Reports a marker click as onMarkViewClick. The tag is the marker's
            // contentDescription, which setInfoMarks, setMarkers, setMarkersWithCallout and
            // setUserDefindMarker fill from onMarkViewClickTag or calloutCallBackTag. Returning
            // false leaves the click unconsumed, so the SDK's default click behaviour still runs
            // after the info window is hidden.
            @Override
            public boolean onMarkerClick(Marker marker) {
                // isEmpty also treats the text "null" or "NULL" as missing. In that case the tag
                // falls back to "longitude,latitude": a marker at latitude 39.98 and longitude
                // 116.3 sends "116.3,39.98".
                String onMarkViewClickTag = marker.getContentDescription();// 获取tag值
                if (isEmpty(onMarkViewClickTag)) {
                    onMarkViewClickTag = marker.getPosition().longitude + "," + marker.getPosition().latitude;
                    EventManager.callBack(getContext(), getModelId() + "onMarkViewClick", onMarkViewClickTag, "");
                } else {
                    EventManager.callBack(getContext(), getModelId() + "onMarkViewClick", onMarkViewClickTag, "");
                }
                marker.hideInfoWindow();
                return false;
            }
        });

        //拖拽marker监听器
        TencentMap.OnMarkerDragListener listener = new TencentMap.OnMarkerDragListener() {

            // 当marker开始被拖动时回调此方法
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Only setMarkers and setUserDefindMarker create draggable markers, and both set a
                // non-null tag from dragTag first. getTag() is therefore non-null for any marker
                // that can be dragged.
                String dragTag = marker.getTag().toString();
                EventManager.callBack(getContext(), getModelId() + "onTencentMapMarkerStartDrag", dragTag, "");
            }

            // 在marker拖动过程中回调此方法
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            // 当marker停止拖动时回调此方法，回传tag和最终的经纬度
            @Override
            public void onMarkerDragEnd(Marker marker) {

                // The payload puts latitude before longitude, the reverse of the click fallback. A
                // marker tagged "car1" dropped at 39.98, 116.3 sends "car1,39.98,116.3".
                String dragTagAndArgs = marker.getTag().toString() + "," + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                EventManager.callBack(getContext(), getModelId() + "onTencentMapMarkerEndDrag", dragTagAndArgs, "");

            }

        };
        aMap.setOnMarkerDragListener(listener);

        // 监听地图手势，按下时记录地图被触摸
        aMap.addTencentMapGestureListener(new TencentMapGestureListener() {

            // Every gesture callback returns false, so none of them consume the gesture and the
            // map still pans and zooms normally. Only onDown has an effect.
            @Override
            public boolean onDoubleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onFling(float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }

            @Override
            public boolean onDown(float x, float y) {
                // Marks the touch that starts a drag. The flag stays true until
                // onCameraChangeFinished, which clears it whether or not a center marker exists.
                isMapOnTouch = true;
                return false;
            }

            @Override
            public boolean onUp(float x, float y) {
                return false;
            }

            @Override
            public void onMapStable() {

            }

        });

//监听相机缩放发生改变的时候激发的事件
        aMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {

            // Tracks whether onTencentMapStartDrag has already fired for the current drag: 0 means
            // not yet, 1 means already sent. It lives in this listener instance, so it resets if
            // render installs a new listener.
            int startDragTag = 0;

            /**
             * 正在缩放
             *
             * @param cameraPosition
             */
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs repeatedly while the camera moves. For each non-null center marker, it
                // converts the new camera target to a screen point and pins the marker there, so
                // the marker stays at the map center while the map slides underneath. Pinning is
                // switched on here, because the setters create these markers with pinning switched
                // off.
                LatLng latLng = cameraPosition.target;
                if (isMapOnTouch) {


                    if (centerMarker != null) {
                        android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
                        centerMarker.setFixingPoint(pot.x, pot.y);
                        centerMarker.setFixingPointEnable(true);
                    }


                    if (centerInfoMarker != null) {
                        android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
                        centerInfoMarker.setFixingPoint(pot.x, pot.y);
                        centerInfoMarker.setFixingPointEnable(true);
                    }


                    // Fires the start event once per drag. The first change sends it and sets the
                    // tag to 1, and further changes in the same drag send nothing until
                    // onCameraChangeFinished resets the tag. When no center marker exists, no drag
                    // events are sent at all.
                    if (centerMarker != null || centerInfoMarker != null || centeruserMarker != null) {
                        if (startDragTag == 0) {
                            EventManager.callBack(getContext(), getModelId() + "onTencentMapStartDrag", "mapBeGrag", "");
                        }
                        startDragTag = 1;
                    }
                    if (centeruserMarker != null) {
                        android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
                        centeruserMarker.setFixingPoint(pot.x, pot.y);
                        centeruserMarker.setFixingPointEnable(true);
                    }
                }
            }

            /**
             * 移动缩放结束
             *
             * @param cameraPosition
             */
            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // Sends onTencentMapEndDrag with the final camera target as "latitude,longitude",
                // for example "39.98,116.3". It does so only for user-driven moves while a center
                // marker exists. If setMainCbMoreCustomMarked later replaces this listener with
                // the cluster manager, center markers stop following the map and these events
                // stop.
                LatLng latLng = cameraPosition.target;
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                if (isMapOnTouch) {
                    if (centerMarker != null || centerInfoMarker != null || centeruserMarker != null) {
                        String dragTagAndArgs = latitude + "," + longitude;
                        EventManager.callBack(getContext(), getModelId() + "onTencentMapEndDrag", dragTagAndArgs, "");
                        startDragTag = 0;
                    }
                }
                isMapOnTouch = false;
            }
        });

    }

    /**
     * Only the exact string "true" enables the location layer, after installing a new
     * DemoLocationSource for the SDK to activate. Any other non-null value disables the layer, and
     * null leaves it unchanged. DemoLocationSource disables the layer again after the first
     * result, so each "true" yields a single update.
     */
    public void setShowsUserLocation(String showsUserLocation) {
        if (showsUserLocation != null) {
            if ("true".equals(showsUserLocation)) {// 显示定位
                locationSource = new DemoLocationSource(getContext());// 定位源
                aMap.setLocationSource(locationSource);// 设置定位源
                aMap.setMyLocationEnabled(true);
            } else {
                aMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * Takes "longitude,latitude", for example "116.30,39.98". It converts the point to a screen
     * pixel with the current projection and asks the map to center on that pixel, so the result
     * depends on the camera state at the moment of the call.
     */
    public void setCenter(String center) {
        //使该地点移动到屏幕中心点
        Point pot = aMap.getProjection().toScreenLocation(coventPosition(center));
        aMap.setPointToCenter(pot.x, pot.y);
    }

    //将"经度,纬度"字符串转换为LatLng
    private LatLng coventPosition(String p) {
        // Index 0 is read as longitude and index 1 as latitude. A string without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException. The
        // parts are parsed as float, so only about seven significant digits of each coordinate are
        // kept.
        String[] pos = p.split(",");
        return new LatLng(Float.parseFloat(pos[1]), Float.parseFloat(pos[0]));
    }

    /**
     * 最大最小缩放级别
     *
     * @param zoomRange
     */
    public void setZoomRange(String zoomRange) {
        // Expects "min,max" as whole numbers, for example "3,18". A decimal such as "3.5" or a
        // missing second part throws, and nothing is changed in that case.
        String[] zoom = zoomRange.split(",");
        aMap.setMinZoomLevel(Integer.parseInt(zoom[0]));
        aMap.setMaxZoomLevel(Integer.parseInt(zoom[1]));
    }

    /**
     * 地图是否展示交通
     *
     * @param traffic
     */
    public void setTraffic(String traffic) {
        // Case-sensitive: "TRUE" turns traffic off, just like "false". null leaves the setting
        // unchanged.
        if (traffic != null) {
            if ("true".equals(traffic)) {// 显示交通
                aMap.setTrafficEnabled(true);
            } else {
                aMap.setTrafficEnabled(false);
            }
        }
    }

    /**
     * 地图是否展示卫星图
     *
     * @param traffic
     */
    public void setSatellite(String traffic) {
        // The exact string "true" selects the first map type constant, and any other non-null
        // value selects the second. The parameter name does not affect the behaviour.
        if (traffic != null) {
            if ("true".equals(traffic)) {// 显示卫星图
                aMap.setMapType(1011);
            } else {
                aMap.setMapType(1000);
            }
        }
    }

    /**
     * 控制地图缩放级别
     */
    public void setZoom(String zoom) {
        // Accepts whole numbers only, for example "15". The value is kept in currZoom and the
        // camera moves at once, without animation.
        currZoom = Integer.parseInt(zoom);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(currZoom));
    }

    /**
     * Reads the live camera zoom rather than currZoom, so it reflects pinch zooming too. It
     * returns the float as text, for example "14.0".
     */
    public String getZoom() {
        Log4j.debug("比例==" + aMap.getCameraPosition().zoom);
        return String.valueOf(aMap.getCameraPosition().zoom);
    }


    /***************************************************************************************************************
     * 标注部分 设置方法
     *****************************************************************************************************************/
    /**
     * 设置marker
     */
    public void setMarker(String marker) {
        // Adds one non-draggable marker from JSON with pos ("longitude,latitude"), an optional
        // icon path and optional title and detailTitle. A title and snippet are attached only when
        // at least one of them is non-empty. Without an icon, the default marker descriptor is
        // used. Each call also replaces the info window click listener, which reports title,
        // snippet and "longitude,latitude" as onCallOutViewClick.
        JSONObject p = JSONObject.parseObject(marker);
        String icon = p.getString("icon");
        String pos = p.getString("pos");
        String title = p.getString("title");
        String detailTitle = p.getString("detailTitle");

        if (icon != null && !"".equals(icon)) {//带图片的marker 可加标题
            if ((title != null && !"".equals(title)) || (detailTitle != null && !"".equals(detailTitle))) {
                aMap.addMarker(new MarkerOptions().position(coventPosition(pos)).
                              icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(icon, context, false))).
                              draggable(false).title(title).snippet(detailTitle)
                ).setOnTapMapViewBubbleHidden(true);
            } else {
                aMap.addMarker(new MarkerOptions().position(coventPosition(pos)).
                        icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(icon, context, false))).
                        draggable(false)).setOnTapMapViewBubbleHidden(true);
            }

        } else if ((title != null && !"".equals(title)) || (detailTitle != null && !"".equals(detailTitle))) {//不带图标的marker
            aMap.addMarker(new MarkerOptions().position(coventPosition(pos)).
                    icon(BitmapDescriptorFactory.defaultMarker(210)).
                    draggable(false).title(title).snippet(detailTitle)
            ).setOnTapMapViewBubbleHidden(true);
        } else {
            aMap.addMarker(new MarkerOptions().position(coventPosition(pos)).
                   icon(BitmapDescriptorFactory.defaultMarker(210)). //设置marker颜色
                            draggable(false)
            ).setOnTapMapViewBubbleHidden(true);
        }

        aMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        //点击详情事件
        aMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String position = marker.getPosition().longitude + "," + marker.getPosition().latitude;
                EventManager.callBack(getContext(), getModelId() + "onCallOutViewClick", marker.getTitle(), marker.getSnippet(), position);
            }

            @Override
            public void onInfoWindowClickLocation(int width, int height, int x, int y) {

            }
        });
    }


    /**
     * Adds icon-only markers from a JSON array whose items carry latitude, longtitude, width and
     * height in dp, and an icon. Each icon is drawn as the background of a TextView of that size,
     * and the view becomes the marker image. A null string does nothing, and an empty array adds
     * nothing.
     */
    public void setOnlyIconMarkers(String jsonString) {
        Log.e("lzw", "setOneMarkers");
        if (jsonString != null) {
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (int i = 0; i < jsonArray.size(); i++) {
                TextView textView = new TextView(context);
                double x = jsonArray.getJSONObject(i).getDouble("latitude"); //纬度值
                double y = jsonArray.getJSONObject(i).getDouble("longtitude");//经度值
                textView.setWidth(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("width")));
                textView.setHeight(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("height")));
                String iconPath = ResourceManager.getResourcePathFormRes(jsonArray.getJSONObject(i).getString("icon"));

                Log.e("lzw",iconPath+"");

                LatLng latLng = new LatLng(x, y);// 定义Maker坐标点
                // 先按文件路径加载图标，失败时从assets中读取
                Drawable drawable = Drawable.createFromPath(iconPath);
                if (drawable == null) {
                    iconPath = ResourceManager.convertToAssetPath(iconPath);
                    InputStream inputStream = null;
                    try {
                        inputStream = AppManager.getApp().getAssets().open(iconPath.replace("assets://", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (inputStream != null) {
                        drawable = ImageUtil.bitmap2Drawable(BitmapFactory.decodeStream(inputStream));
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                textView.setBackground(drawable);
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(textView);

                aMap.addMarker(new MarkerOptions().position(latLng).icon(icon));
            }
        }
    }


    /**
     * Adds markers whose image is a callout bubble built from the tencentmap_window layout. The
     * bubble is rendered into the marker icon itself, not shown as an info window, so it is
     * visible without a tap. Missing fields fall back to white backgrounds, black text and font
     * size 20 passed through Tools.adapterSP.
     */
    public void setInfoMarks(String jsonString) {
        if (jsonString != null) {
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (int i = 0; i < jsonArray.size(); i++) {
                String buttonString = jsonArray.getJSONObject(i).getString("leftTitle");
                String title = jsonArray.getJSONObject(i).getString("title");
                String snippet = jsonArray.getJSONObject(i).getString("subTitle");
                String onMarkViewClickTag = jsonArray.getJSONObject(i).getString("onMarkViewClickTag");
                String leftBackColor = jsonArray.getJSONObject(i).getString("leftBackColor");
                // isEmpty also treats the literal text "null" as missing, so a JSON value written
                // as the string "null" gets the default too. Any other value must be a colour that
                // Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB", or the call throws.
                if (isEmpty(leftBackColor)) {
                    leftBackColor = "#FFFFFFFF";
                }
                int callOutLeftBackColor = Color.parseColor(leftBackColor);

                String rightBackColor = jsonArray.getJSONObject(i).getString("rightBackColor");
                if (isEmpty(rightBackColor)) {
                    rightBackColor = "#FFFFFFFF";
                }
                int callOutRightBackColor = Color.parseColor(rightBackColor);

                String titleFont = jsonArray.getJSONObject(i).getString("titleFont");
                if (isEmpty(titleFont)) {
                    titleFont = "20";
                }
                // The font fields must be whole numbers. "20" works, while "20.5" throws
                // NumberFormatException.
                float callOutTitleFont = Tools.adapterSP(Integer.parseInt(titleFont));

                String subTitleFont = jsonArray.getJSONObject(i).getString("subTitleFont");
                if (isEmpty(subTitleFont)) {
                    subTitleFont = "20";
                }
                float callOutSubTitleFont = Tools.adapterSP(Integer.parseInt(subTitleFont));

                String leftTitleFont = jsonArray.getJSONObject(i).getString("leftTitleFont");
                if (isEmpty(leftTitleFont)) {
                    leftTitleFont = "20";
                }
                float callOutLeftTitleFont = Tools.adapterSP(Integer.parseInt(leftTitleFont));

                String titleColor = jsonArray.getJSONObject(i).getString("titleColor");
                if (isEmpty(titleColor)) {
                    titleColor = "#ff000000";
                }
                int callOutTitleColor = Color.parseColor(titleColor);

                String subTitleColor = jsonArray.getJSONObject(i).getString("subTitleColor");
                if (isEmpty(subTitleColor)) {
                    subTitleColor = "#ff000000";
                }
                int callOutSubTitleColor = Color.parseColor(subTitleColor);

                String leftTitleColor = jsonArray.getJSONObject(i).getString("leftTitleColor");
                if (isEmpty(leftTitleColor)) {
                    leftTitleColor = "#ff000000";
                }
                int callOutLeftTitleColor = Color.parseColor(leftTitleColor);

                // Each item gets its own inflated view. The layout must contain views with the ids
                // title, snippet, left_textview and tencentmap_window_ll, or the lookups below
                // return null.
                View mWindow = context.getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "tencentmap_window"), null);

                TextView tv_Title = mWindow.findViewById(ResourceUtil.getId(getContext(), "title"));
                TextView tv_Snippet = mWindow.findViewById(ResourceUtil.getId(getContext(), "snippet"));
                TextView tv_leftText = mWindow.findViewById(ResourceUtil.getId(getContext(), "left_textview"));

                // A missing left title or title keeps its view with empty text, so the layout does
                // not shift. A missing subtitle is removed from the layout with GONE instead. Font
                // size and colour are applied only when the text is present.
                if (buttonString != null) {
                    tv_leftText.setText(buttonString);
                    tv_leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, callOutLeftTitleFont);
                    tv_leftText.setTextColor(callOutLeftTitleColor);
                } else {
                    tv_leftText.setText("");
                }

                if (snippet != null) {
                    tv_Snippet.setText(snippet);
                    tv_Snippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, callOutSubTitleFont);
                    tv_Snippet.setTextColor(callOutSubTitleColor);
                } else {
                    tv_Snippet.setVisibility(View.GONE);
                }
                if (title != null) {
                    tv_Title.setText(title);
                    tv_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, callOutTitleFont);
                    tv_Title.setTextColor(callOutTitleColor);
                } else {
                    tv_Title.setText("");
                }


                View tencentmap_window_ll = mWindow.findViewById(ResourceUtil.getId(getContext(), "tencentmap_window_ll"));
                // The whole bubble gets a 5 dp rounded background in the right-hand colour.
                GradientDrawable RightGD = new GradientDrawable();
                RightGD.setColor(callOutRightBackColor); // 内部填充色
                RightGD.setCornerRadius(Tools.dip2px(context, 5));    // 圆角矩形
                tencentmap_window_ll.setBackground(RightGD);

                // The left label is painted over it in its own colour. The radii array holds x,y
                // pairs for top-left, top-right, bottom-right and bottom-left, so 5,5,0,0,0,0,5,5
                // rounds only the left corners and keeps the right edge square where it meets the
                // rest of the bubble.
                GradientDrawable leftGD = new GradientDrawable();
                leftGD.setColor(callOutLeftBackColor); // 内部填充色
                // 左上、右上、右下、左下
                leftGD.setCornerRadii(new float[]{Tools.dip2px(context, 5), Tools.dip2px(context, 5), 0, 0, 0, 0, Tools.dip2px(context, 5), Tools.dip2px(context, 5)});
                tv_leftText.setBackground(leftGD);

               BitmapDescriptor icon = BitmapDescriptorFactory.fromView(mWindow);

                //添加infowindow
                if (jsonArray.getJSONObject(i).getString("beCenter") != null) {//是否设置为中心点
                    // Any non-null beCenter value, even "false", makes the item a center marker,
                    // and a later such item replaces the earlier reference. The anchor y of 1.3
                    // places the anchor point 30% of the image height below its bottom edge, so
                    // the bubble floats above the coordinate with a gap.
                    centerInfoMarker = aMap.addMarker(new MarkerOptions().
                            position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            contentDescription(onMarkViewClickTag)
                            .anchor(0.5f, 1.3f));

                    // Records the screen point of the coordinate but leaves pinning switched off.
                    // The camera listener switches it on once the user starts moving the map. The
                    // coordinate is parsed as float here and as double for the position above.
                    android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(Float.parseFloat(jsonArray.getJSONObject(i).getString("latitude")), Float.parseFloat(jsonArray.getJSONObject(i).getString("longtitude"))));
                    centerInfoMarker.setFixingPoint(pot.x, pot.y);
                    centerInfoMarker.setFixingPointEnable(false);


                } else {
                    // Items without beCenter become ordinary bubble markers, which only report
                    // clicks through their contentDescription tag.
                    aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            contentDescription(onMarkViewClickTag)
                            .anchor(0.5f, 1.3f)
                    );
                }
            }

        }
    }


    /**
     * Adds text-on-icon markers from a JSON array. Each item gives width and height in dp, content
     * text, optional contentFont and contentColor, an icon, an optional zIndex, the coordinates
     * and an optional onMarkViewClickTag. dragTag takes priority over beCenter, and items with
     * neither are plain markers. positionKeys is reset first, so duplicates are detected only
     * within this call.
     */
    public void setMarkers(String jsonString) {
        positionKeys = new ArrayList<String>();//标注集合
        if (jsonString != null) {
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (int i = 0; i < jsonArray.size(); i++) {
                TextView textView = new TextView(context);
                textView.setWidth(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("width")));
                textView.setHeight(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("height")));
                textView.setAlpha(0.9f);
                textView.setGravity(Gravity.CENTER);
                textView.setText(jsonArray.getJSONObject(i).getString("content"));

                // When font or colour is missing or the literal text "null", the TextView keeps
                // its default text size or colour.
                if (!isEmpty(jsonArray.getJSONObject(i).getString("contentFont"))) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.adapterSP(Integer.parseInt(jsonArray.getJSONObject(i).getString("contentFont"))));
                }
                if (!isEmpty(jsonArray.getJSONObject(i).getString("contentColor"))) {
                    textView.setTextColor(Color.parseColor(jsonArray.getJSONObject(i).getString("contentColor")));
                }

                String onMarkViewClickTag = jsonArray.getJSONObject(i).getString("onMarkViewClickTag");
                String iconPath = ResourceManager.getResourcePathFormRes(jsonArray.getJSONObject(i).getString("icon"));
                String zIndex = jsonArray.getJSONObject(i).getString("zIndex");
                // A missing zIndex becomes "0.0". Float.parseFloat later rejects a non-numeric
                // value.
                if(zIndex ==null){
                    zIndex = "0.0";
                }

                // 先按文件路径加载图标，失败时从assets中读取
                Drawable drawable = Drawable.createFromPath(iconPath);
                if (drawable == null) {
                    iconPath = ResourceManager.convertToAssetPath(iconPath);
                    InputStream inputStream = null;
                    try {
                        inputStream = AppManager.getApp().getAssets().open(iconPath.replace("assets://", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (inputStream != null) {
                        drawable = ImageUtil.bitmap2Drawable(BitmapFactory.decodeStream(inputStream));
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                textView.setBackground(drawable);
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(textView);

                //添加marker 和 mark上的子对象
                if (jsonArray.getJSONObject(i).getString("dragTag") != null) {//判断是否可以拖动

                    // Draggable markers get their dragTag as the marker tag. The drag listener
                    // from render reads it back in its start and end events.
                    Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            contentDescription(onMarkViewClickTag)
                            .draggable(true));
                    marker.setTag(jsonArray.getJSONObject(i).getString("dragTag"));// 当前标记的一个字符串，用于区分
                    marker.setZIndex(Float.parseFloat(zIndex));
                } else if (jsonArray.getJSONObject(i).getString("beCenter") != null) {//是否设置为中心点
                    centerMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            contentDescription(onMarkViewClickTag));
                    android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(Float.parseFloat(jsonArray.getJSONObject(i).getString("latitude")), Float.parseFloat(jsonArray.getJSONObject(i).getString("longtitude"))));
                    centerMarker.setFixingPoint(pot.x, pot.y);
                    centerMarker.setFixingPointEnable(false);

                    centerMarker.setZIndex(Float.parseFloat(zIndex));
                } else {
                    // Compares this item's key with the keys of the plain items added earlier in
                    // this call. Draggable and center items are never added to positionKeys, so
                    // they cannot cause a repeat. Two plain items with latitude "39.98" and
                    // longtitude "116.30" make the second one repeated.
                    boolean repeated = false;

                    String positionKey = jsonArray.getJSONObject(i).getString("latitude") + jsonArray.getJSONObject(i).getString("longtitude");
                    if (positionKeys.size() != 0) {
                        for (int j = 0; j < positionKeys.size(); j++) {
                            if (positionKey.equals(positionKeys.get(j))) {
                                repeated = true;
                            }
                        }
                    }
                    // The key is added even when it is already present, so a third item at the
                    // same spot also counts as repeated.
                    positionKeys.add(jsonArray.getJSONObject(i).getString("latitude") + jsonArray.getJSONObject(i).getString("longtitude"));
                    plainMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            contentDescription(onMarkViewClickTag));
                    //坐标与之前的点重复时，记录该marker用于移动动画
                    if (repeated) {
                        // Each repeated marker starts a fresh one-element list, so the list only
                        // ever holds the latest repeat. That marker is the one
                        // setMarkerTranslateAnimator moves.
                        repeatedMarkers = new ArrayList<Marker>();
                        repeatedMarkers.add(plainMarker);
                    }

                    plainMarker.setZIndex(Float.parseFloat(zIndex));
                }
            }
        }

    }


    /**
     * ajax请求
     *
     * @param param
     */
    public void submit(String param) {
        // Sends a request built from JSON with url, postData and heads (a JSON array of header
        // entries), and follows redirects. The outcome is reported asynchronously: onFailure with
        // "403" and a timeout message when no result arrives, onSuccess with the converted
        // info.mail object on HTTP 200, and onFailure with the status code and raw body otherwise.
        JSONObject dataSource = JSONObject.parseObject(param);
        String _action = dataSource.getString("url");
        HttpTask task = null;
        if (com.peldelia.emp.client.debug.Log.isDebug()) {
            android.util.Log.d("ajax", "action:" + _action);
        }
        task = new HttpTask(context, _action);
        String postData = dataSource.getString("postData");

        JSONArray postDataJson = new JSONArray();
        JSONArray headsArr = JSONArray.parseArray(dataSource.getString("heads"));
        task.setPostData(headsArr, postData);
        task.setPostXml(false, "xml", headsArr, "");

        task.setFiles(null);
        task.setEnableRedirect(true);
        task.request(new NetCallBack() {
            @Override
            public void callBack(NetResult result) {
                if (result == null) {
                    EventManager.callBack(context, getModelId() + "onFailure", "403", "The request timed out");
                } else {
                    android.util.Log.d("得到数据result1", result.getStringDataBycharset("UTF-8"));
                    // The body is parsed as JSON before the status code is checked; a body that is
                    // empty or not JSON reads as an empty object, so the code still decides the event.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(result.getStringDataBycharset("UTF-8"));
                    } catch (JSONException e) {
                    }
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                    }
                    android.util.Log.d("得到数据result2", jsonObject.getString("code"));
                    Log4j.debug("ajax请求返回状态码：" + result.getCode());

                    String ret = result.getStringData();
                    // On HTTP 200 without an info.mail object in the body, no event is sent at
                    // all. Pages waiting for a reply then get neither onSuccess nor onFailure.
                    if (result.getCode() == HttpURLConnection.HTTP_OK) {// 成功
                        if (jsonObject.getJSONObject("info") != null && jsonObject.getJSONObject("info").getJSONObject("mail") != null) {
                            String args = EventManager.getArgs(jsonObject.getJSONObject("info").getJSONObject("mail").toJSONString());
                            EventManager.callBack(context, getModelId() + "onSuccess", args);
                        }
                    } else {
                        EventManager.callBack(context, getModelId() + "onFailure", result.getCode(), ret);

                    }
                }
            }
        });
    }

    /**
     * 用本地保存的线数据画线，返回首尾点
     *
     * @param param
     */
    public String setLineWithLocalData(String param) {
        // Draws a line that was stored earlier under the key "zcztencentMapLineArr" in the current
        // app's context. The styling fields come from param (lineWidth, lineColor, optional
        // lineDashPattern). The key is removed after drawing, so a second call returns "false". It
        // also returns "false" when the key is missing or holds an empty array.
        JSONObject paramJson = JSONObject.parseObject(param);
        JSONArray newJsonArr = new JSONArray();

        String result;
        String value = ContextManager.getAppContext(AppManager.getCurrentAppId()).get("zcztencentMapLineArr");
        if (value != null) {
            JSONArray lineArr = JSONArray.parseArray(value);
            if (lineArr.toArray().length != 0) {
                paramJson.put("lineArray", lineArr);
                newJsonArr.add(paramJson);
                setPolylineArray(newJsonArr.toJSONString());//画线
                ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("zcztencentMapLineArr");
                // Returns the first and last stored points as a JSON array: five points give [p0,
                // p4], and a single point gives [p0] without repeating it.
                JSONArray firstAndEndPointArr = new JSONArray();
                firstAndEndPointArr.add(lineArr.toArray()[0]);
                if (lineArr.toArray().length > 1) {
                    firstAndEndPointArr.add(lineArr.toArray()[lineArr.toArray().length - 1]);
                }
                result = firstAndEndPointArr.toJSONString();
            } else {
                result = "false";
            }
        } else {
            result = "false";
        }
        return result;
    }

    /**
     * 设置marker和其callout
     */
    public void setMarkersWithCallout(String jsonString) {
        // Adds text-on-icon markers with callouts shown as real info windows. Here contentFont and
        // contentColor are required, because they are parsed without a guard: a missing font fails
        // in Integer.parseInt, a missing colour in Color.parseColor. The item's callout fields
        // fill calloutWindow, which CustomInfoWindowAdapter then returns.
        if (jsonString != null) {
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (int i = 0; i < jsonArray.size(); i++) {
                TextView textView = new TextView(context);
                textView.setWidth(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("width")));
                textView.setHeight(Tools.dip2px(context, jsonArray.getJSONObject(i).getFloat("height")));
                textView.setAlpha(0.9f);
                textView.setGravity(Gravity.CENTER);
                textView.setText(jsonArray.getJSONObject(i).getString("content"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.adapterSP(Integer.parseInt(jsonArray.getJSONObject(i).getString("contentFont"))));  //contentFont字体大小
                textView.setTextColor(Color.parseColor(jsonArray.getJSONObject(i).getString("contentColor")));//contentColor颜色

                String iconPath = ResourceManager.getResourcePathFormRes(jsonArray.getJSONObject(i).getString("icon"));
                String buttonString = jsonArray.getJSONObject(i).getString("callOutLeftTitle");  //气泡左侧标题
                int callOutWidth = jsonArray.getJSONObject(i).getIntValue("callOutWidth");
                int showCallout = jsonArray.getJSONObject(i).getIntValue("showCallout");


                // 先按文件路径加载图标，失败时从assets中读取
                Drawable drawable = Drawable.createFromPath(iconPath);
                if (drawable == null) {
                    iconPath = ResourceManager.convertToAssetPath(iconPath);
                    InputStream inputStream = null;
                    try {
                        inputStream = AppManager.getApp().getAssets().open(iconPath.replace("assets://", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (inputStream != null) {
                        drawable = ImageUtil.bitmap2Drawable(BitmapFactory.decodeStream(inputStream));
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                textView.setBackground(drawable);
                String title = jsonArray.getJSONObject(i).getString("callOutTitle");  //气泡 文字 标题
                String snippet = jsonArray.getJSONObject(i).getString("callOutSubTitle");  //气泡   副标题
                String leftBackColor = jsonArray.getJSONObject(i).getString("callOutLeftBackColor");
                if (isEmpty(leftBackColor)) {
                    leftBackColor = "#FFFFFFFF";
                }
                int callOutLeftBackColor = Color.parseColor(leftBackColor);

                String rightBackColor = jsonArray.getJSONObject(i).getString("callOutRightBackColor");
                if (isEmpty(rightBackColor)) {
                    rightBackColor = "#FFFFFFFF";
                }
                int callOutRightBackColor = Color.parseColor(rightBackColor);

                String calloutCallBackTag = jsonArray.getJSONObject(i).getString("calloutCallBackTag");  //气泡点击回调标记


                // Overwrites the shared calloutWindow on every iteration, so left-title text and
                // colours set in this loop survive only for the last item. Info windows opened
                // later show that last item's styling, with title and snippet refilled from the
                // tapped marker.
                calloutWindow = context.getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "tencentmap_window"), null);

                TextView tv_Title = calloutWindow.findViewById(ResourceUtil.getId(getContext(), "title"));
                TextView tv_Snippet = calloutWindow.findViewById(ResourceUtil.getId(getContext(), "snippet"));
                TextView tv_leftText = calloutWindow.findViewById(ResourceUtil.getId(getContext(), "left_textview"));

                if (buttonString != null) {
                    tv_leftText.setText(buttonString);
                } else {
                    tv_leftText.setText("");
                }

                if (snippet != null) {
                    tv_Snippet.setText(snippet);
                } else {
                    tv_Snippet.setVisibility(View.GONE);
                }
                if (title != null) {
                    tv_Title.setText(title);
                } else {
                    tv_Title.setText("");
                }


                View tencentmap_window_ll = calloutWindow.findViewById(ResourceUtil.getId(getContext(), "tencentmap_window_ll"));
                GradientDrawable RightGD = new GradientDrawable();
                RightGD.setColor(callOutRightBackColor); // 内部填充色
                RightGD.setCornerRadius(Tools.dip2px(context, 5));    // 圆角矩形
                tencentmap_window_ll.setBackground(RightGD);

                GradientDrawable leftGD = new GradientDrawable();
                leftGD.setColor(callOutLeftBackColor); // 内部填充色
                // 左上、右上、右下、左下
                leftGD.setCornerRadii(new float[]{Tools.dip2px(context, 5), Tools.dip2px(context, 5), 0, 0, 0, 0, Tools.dip2px(context, 5), Tools.dip2px(context, 5)});
                tv_leftText.setBackground(leftGD);


                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(textView);


                // The adapter is reinstalled on each iteration. That is harmless, because every
                // instance reads the same calloutWindow field.
                aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
                // The first marker's window is opened while calloutWindow still holds item 0's
                // view, because later iterations have not run yet. Opening a window on another
                // marker later reuses whatever view the final iteration left behind.
                if (i == 0) {  //只展示第一个marker的气泡
                    aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            title(jsonArray.getJSONObject(i).getString("callOutTitle")).
                            snippet(jsonArray.getJSONObject(i).getString("callOutSubTitle")).
                            contentDescription(calloutCallBackTag)
                    ).showInfoWindow();
                } else {
                    aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude")))).
                            icon(icon).
                            title(jsonArray.getJSONObject(i).getString("callOutTitle")).
                            snippet(jsonArray.getJSONObject(i).getString("callOutSubTitle")).
                            contentDescription(calloutCallBackTag)
                    );
                }
            }
            // Replaces the info window click listener with one that reports the marker's
            // calloutCallBackTag as onCallOutViewClick. The title, snippet and position are not
            // included in this event.
            aMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    EventManager.callBack(getContext(), getModelId() + "onCallOutViewClick", marker.getContentDescription(), "");
                }

                @Override
                public void onInfoWindowClickLocation(int width, int height, int x, int y) {

                }
            });
            // Replaces the click listener that render installed. After this call, marker taps no
            // longer send onMarkViewClick, and the unconsumed click lets the SDK handle the tap
            // itself.
            aMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return false;
                }
            });
        }
    }

    /**
     * 清除 mark
     */
    public void clearMarkers() {
        // Removes the drawn markers, lines and other overlays from the map. The marker fields such
        // as centerMarker and repeatedMarkers keep their old references, so the camera listener
        // still treats the center markers as present.
        aMap.clear();
    }

    /**
     * 划线方法  主要是接口的参数值太多了，所有不得不使用 json 传参数
     */
    public void setPolylineArray(String jsonArr) {//需要传一个以 setPolylineArr的json数组的json字符串
        // Expects a JSON array of line objects. Each object has lineArray (points with longitude
        // and latitude as numeric strings), lineWidth, lineColor, and an optional lineDashPattern.
        // Each object becomes one polyline. A null string does nothing.
        if (jsonArr != null) {
            JSONArray jsonArray = JSONArray.parseArray(jsonArr);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < jsonArray.size(); i++) {//遍历每个json
                JSONObject jsobj = jsonArray.getJSONObject(i);
                JSONArray jsarr = jsobj.getJSONArray("lineArray");//获取值
                PolylineOptions options = new PolylineOptions();
                for (int j = 0; j < jsarr.size(); j++) {//选择画多个点
                    JSONObject jsonbj = jsarr.getJSONObject(j);
                    String longitude = jsonbj.getString("longitude");
                    float longitude1 = Float.parseFloat(longitude);

                    String latitude = jsonbj.getString("latitude");
                    float latitude1 = Float.parseFloat(latitude);
                    // Coordinates go through Float.parseFloat, so precision is limited to about
                    // seven significant digits, just as in coventPosition.
                    options.add(new LatLng(latitude1, longitude1));

                    builder.include(new LatLng(latitude1, longitude1));
                }
                // The polyline is added first and styled afterwards, so the width, colour and dash
                // pattern are applied to the already-visible line.
                Polyline polyline = aMap.addPolyline(options);
                String widthString = jsobj.getString("lineWidth");
                String colString = jsobj.getString("lineColor");
                JSONArray lineDashPattern = jsobj.getJSONArray("lineDashPattern");
                if (lineDashPattern != null) {//虚线
                    List<Integer> pattern = new ArrayList<Integer>();
                    for (int j = 0; j < lineDashPattern.size(); j++) {
                        // Each dash entry is cast to Integer, so the pattern must contain whole
                        // numbers such as [10, 5]. A decimal entry such as 10.5 fails the cast.
                        pattern.add((Integer) lineDashPattern.get(j));
                    }
                    polyline.pattern(pattern);
                }

                float width = Tools.dip2px(context, widthString);
                polyline.setWidth(width);//宽度
                // lineColor must be a colour string accepted by Color.parseColor, for example
                // "#FF0000". A missing value throws, after the line has already been added.
                polyline.setColor(Color.parseColor(colString));//颜色
            }

            LatLngBounds bound = builder.build();
            aMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                }
            });
        }
    }

    /**
     * 多点聚合标注示例
     */
    public void markMorePositon() {
        //基本点标注  + 自定义标注
        List<TencentMapItem> items = new ArrayList<TencentMapItem>();
        // Builds ten fixed sample items, with ids 110 to 119, that all use the ic_launcher
        // drawable, and passes them to the clustering setup.
        items.add(new TencentMapItem(39.984059, 116.307621, "Title1", "Title1", "Title1", 110, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.981954, 116.304703, "Title1", "Title1", "Title1", 111, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.984355, 116.312256, "Title1", "Title1", "Title1", 112, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.980442, 116.315346, "Title1", "Title1", "Title1", 113, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.981527, 116.308994, "Title1", "Title1", "Title1", 114, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.979751, 116.310539, "Title1", "Title1", "Title1", 115, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.977252, 116.305776, "Title1", "Title1", "Title1", 116, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.984026, 116.316419, "Title1", "Title1", "Title1", 117, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.976956, 116.314874, "Title1", "Title1", "Title1", 118, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.978501, 116.311827, "Title1", "Title1", "Title1", 119, ResourceUtil.getDrawableId(getContext(), "ic_launcher")));

        setMainCbMoreCustomMarked(items);
    }

    /**
     * Created on the first clustering call and kept for the life of the widget, so later calls
     * reuse the same manager and only swap its items and renderer.
     */
    private ClusterManager<TencentMapItem> mClusterManager;



    /**
     * Replaces any previous cluster items with the given ones, installs a new renderer and
     * reclusters. The manager becomes the camera, marker-click and info-window-click listener,
     * which displaces the listeners from render and the setters: center-marker drag events,
     * onMarkViewClick and onCallOutViewClick stop after this call. The cluster click handlers only
     * show toasts and log whether the renderer has a marker, returning false so the click is not
     * consumed.
     */
    public void setMainCbMoreCustomMarked(List<TencentMapItem> items) {
        if (mClusterManager == null) {
            mClusterManager = new ClusterManager<TencentMapItem>(context, aMap);
        }
        mClusterManager.clearItems();
        mClusterManager.setRenderer(new CustomIconClusterRenderer(context, aMap, mClusterManager));

        // This must be the manager, because it regroups items on every camera change.
        aMap.setOnCameraChangeListener(mClusterManager);

        mClusterManager.addItems(items);
        mClusterManager.cluster();
        aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        aMap.setOnMarkerClickListener(mClusterManager);
        aMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<TencentMapItem>() {
            @Override
            public boolean onClusterClick(Cluster<TencentMapItem> cluster) {
                Toast.makeText(context,
                        "cluster点击, cluster大小:" + cluster.getSize(),
                        Toast.LENGTH_SHORT).show();
                // The cast assumes the renderer set above, which extends DefaultClusterRenderer.
                // Installing a renderer of another type would make this cast fail.
                Marker marker = ((DefaultClusterRenderer) mClusterManager.getRenderer()).getMarker(cluster);
                if (null == marker) {
                    Log.e("test", "marker is null");
                } else {
                    Log.e("test", "marker not null");
                }
                return false;
            }
        });
        mClusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<TencentMapItem>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<TencentMapItem> cluster) {
                Toast.makeText(context,
                        "infowindow点击, cluster size:" + cluster.getSize(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<TencentMapItem>() {
            @Override
            public boolean onClusterItemClick(TencentMapItem item) {
                Toast.makeText(context,
                        "single marker clicked, position:" + item.getPosition(),
                        Toast.LENGTH_SHORT).show();
                Marker marker = ((DefaultClusterRenderer) mClusterManager.getRenderer()).getMarker(item);
                if (null == marker) {
                    Log.e("test", "marker is null");
                } else {
                    Log.e("test", "marker not null");
                }
                return false;
            }
        });
        mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<TencentMapItem>() {
            @Override
            public void onClusterItemInfoWindowClick(TencentMapItem item) {
                Toast.makeText(context,
                        "single marker infowindow clicked, position:" + item.getPosition(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Immutable cluster item. Only the position and drawable id are exposed through methods. The
     * renderer reads mTitle and mSubTitle directly, and mBtnText and mId are stored but not read
     * here.
     */
    class TencentMapItem implements ClusterItem {  //聚合标注项
        private final String mTitle;
        private final String mSubTitle;
        private final String mBtnText;
        private final int drawableResourceId;
        private final int mId;


        private final LatLng mLatLng;

        public TencentMapItem(double latitude, double longitude, String mTitle, String mSubTitle, String mBtnText, int mId, int pictureResource) {
            this.mTitle = mTitle;
            this.mSubTitle = mSubTitle;
            this.mBtnText = mBtnText;
            this.drawableResourceId = pictureResource;
            this.mId = mId;

            // Values are stored as given, latitude first, with no range check.
            mLatLng = new LatLng(latitude, longitude);
        }

        @Override
        public LatLng getPosition() {
            return mLatLng;
        }

        public int getDrawableResourceId() {
            return drawableResourceId;
        }
    }

    /**
     * 自定义icon
     */
    class CustomIconClusterRenderer extends DefaultClusterRenderer<TencentMapItem> {

        /**
         * One generator for single items and one for clusters, each wrapping its own ImageView.
         * Keeping them separate means setting a cluster image never changes the view used for
         * single items.
         */
        private IconGenerator mIconGenerator = new IconGenerator(context);
        private IconGenerator mClusterIconGenerator = new IconGenerator(context);
        private ImageView mItemImageView;
        private ImageView mClusterImageView;

        public CustomIconClusterRenderer(Context context, TencentMap map, ClusterManager clusterManager) {
            super(context, map, clusterManager);


            mItemImageView = new ImageView(context);
            mItemImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mIconGenerator.setContentView(mItemImageView);

            mClusterImageView = new ImageView(context);
            mClusterImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mClusterIconGenerator.setContentView(mClusterImageView);
            // Sets the smallest group size the renderer may draw as a cluster to 1.
            setMinClusterSize(1);
        }

        /**
         * 渲染
         *
         * @param cluster
         * @param markerOptions
         */
        @Override
        public void onBeforeClusterRendered(Cluster<TencentMapItem> cluster, MarkerOptions markerOptions) {
            // A cluster takes its image, title and snippet from the first item its collection
            // yields. For a cluster of three items with different drawables, only one drawable
            // appears, so the order of the items decides the icon. The info window is disabled for
            // cluster markers.
            mClusterImageView.setImageDrawable(context.getResources().
                    getDrawable(cluster.getItems().iterator().next().getDrawableResourceId()));
            Bitmap icon = mClusterIconGenerator.makeIcon();
            //设置标注des
            markerOptions.snippet(cluster.getItems().iterator().next().mSubTitle);
            //设置标注标题
            markerOptions.title(cluster.getItems().iterator().next().mTitle);
            //设置标注marker的图像
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            //不显示 InfoWindow
            markerOptions.infoWindowEnable(false);
        }



        @Override
        public void onBeforeClusterItemRendered(TencentMapItem item, MarkerOptions markerOptions) {
            // A single item shows its own drawable, rendered through the item generator into a
            // bitmap.
            mItemImageView.setImageResource(item.getDrawableResourceId());
            Bitmap icon = mIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
    }

    /**
     * 定位资源
     */
    class DemoLocationSource implements LocationSource, TencentLocationListener {
        /**
         * Location source for the map's my-location layer. The SDK calls activate when the layer
         * is enabled, and from then on the listener receives updates every 1000 ms. The first
         * update, whether it succeeds or fails, disables the layer again, so each enable yields
         * one report.
         */
        private Context mContext;
        private LocationSource.OnLocationChangedListener mChangedListener;

        private TencentLocationManager locationManager;
        private TencentLocationRequest locationRequest;

        /**
         * 构造函数
         *
         * @param context
         */
        public DemoLocationSource(Context context) {
            mContext = context;

            locationManager = TencentLocationManager.getInstance(mContext);
            locationRequest = TencentLocationRequest.create();
            // 1l * 1000 is a long of 1000 milliseconds, one second between updates.
            locationRequest.setInterval(1l * 1000);//1000ms间隔
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            //定位成功
            if (TencentLocation.ERROR_OK == error && mChangedListener != null) {

                // A fix is used only when the error is OK and a listener is attached. It is copied
                // into an android.location.Location, including provider, accuracy and bearing, and
                // passed to the map's listener, which draws the position dot.
                Location location = new Location(tencentLocation.getProvider());//设置定位坐标
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                location.setAccuracy(tencentLocation.getAccuracy());//设置精度信息
                location.setBearing(tencentLocation.getBearing());
                mChangedListener.onLocationChanged(location);// 显示系统小蓝点
                // setCenter expects "longitude,latitude", so the order here matches
                // coventPosition. The success event then sends longitude and latitude as two
                // separate arguments.
                setCenter(tencentLocation.getLongitude() + "," + tencentLocation.getLatitude());
                EventManager.callBack(getContext(),
                        getModelId() + "onSuccessUpdateUserLocation", tencentLocation.getLongitude(), tencentLocation.getLatitude());

                aMap.setMyLocationEnabled(false);
            } else {
                //获取定位失败
                if (error == 1) {
                    // Failure path. Error code 1 gets its own message, and every other code gets
                    // the generic one. An OK fix that arrives while no listener is attached also
                    // ends up here and is reported as a failure.
                    EventManager.callBack(getContext(),
                            getModelId() + "onFailureUpdateUserLocation", "网络出错！", "");
                } else {
                    EventManager.callBack(getContext(),
                            getModelId() + "onFailureUpdateUserLocation", "定位失败！", "");
                }
                aMap.setMyLocationEnabled(false);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }


        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            // The listener is stored before requesting updates, because onLocationChanged checks
            // it for every fix. Return codes 1, 2 and 3 each send onFailureUpdateUserLocation with
            // a specific message, and any other code, including 0, is silent.
            mChangedListener = listener;
            int err = locationManager.requestLocationUpdates(
                    locationRequest, this);
            switch (err) {
                case 1:
                    EventManager.callBack(getContext(),
                            getModelId() + "onFailureUpdateUserLocation", "设备缺少使用腾讯定位服务需要的基本条件！", "");
                    break;
                case 2:
                    EventManager.callBack(getContext(),
                            getModelId() + "onFailureUpdateUserLocation", "manifest 中配置的 key 不正确！", "");
                    break;
                case 3:
                    EventManager.callBack(getContext(),
                            getModelId() + "onFailureUpdateUserLocation", "自动加载libtencentloc.so失败！", "");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void deactivate() {
            // Stops updates and clears every field. After this, onPause and onResume would
            // dereference a null manager, so they may only be called before deactivate.
            locationManager.removeUpdates(this);
            mContext = null;

            locationManager = null;
            locationRequest = null;

            mChangedListener = null;
        }

        /**
         * Pauses and resumes updates with the same request and listener. Neither method is called
         * from within this class.
         */
        public void onPause() {
            locationManager.removeUpdates(this);
        }

        public void onResume() {
            locationManager.requestLocationUpdates(locationRequest, this);
        }
    }

    /**
     * Marker 自定义InfoWindow
     * 1、添加文字
     * 2、点击文字有事件返回
     */
    class CustomInfoWindowAdapter implements TencentMap.InfoWindowAdapter {

        // 弹窗视图
        @Override
        public View getInfoWindow(Marker marker) { //获取一个View来定制客户的在Marker上弹出的InfoWindow窗口信息

            // Returns the shared calloutWindow after refilling its title, snippet and left text
            // from the marker. That view is null until setMarkersWithCallout has run. Because
            // getInfoWindow supplies the whole window, getInfoContents is not used and returns
            // null.
            render(marker, calloutWindow);
            return calloutWindow;
        }


        // 弹窗视图内容
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        public View getInfoWindowPressState(Marker marker) {
            return null;
        }

        /**
         * Null title or snippet becomes empty text, so text from the previously shown marker does
         * not remain.
         */
        private void render(Marker marker, View view) {
            // 获取标题
            String title = marker.getTitle();
            TextView titleUi = view.findViewById(ResourceUtil.getId(getContext(), "title"));
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            // 获取副标题
            String snippet = marker.getSnippet();
            TextView snippetUi = view.findViewById(ResourceUtil.getId(getContext(), "snippet"));
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
            // 获取左边的button
            TextView leftText = view.findViewById(ResourceUtil.getId(getContext(), "left_textview"));

            String contentDescription = marker.getContentDescription(); //获取标记的描述
            // The left text changes only when the contentDescription has at least three
            // comma-separated parts, and then it takes the first part: "Go,a,b" shows "Go". With
            // fewer parts, the left text keeps whatever the last built callout set.
            String[] split = contentDescription == null ? new String[0] : contentDescription.split(",");
            if (split.length >= 3) {
                String buttonText = split[0];  // 第一个是 气泡值
                leftText.setText(buttonText);
            }
        }

    }

    /**
     * 调整地图视野以显示所有给定的点
     */
    public void setAdapterZoom(String jsonArr) {
        // Fits the camera to a set of points given as JSON with points (latitude and longitude as
        // numeric strings) and optional edgePaddings. The move is animated, so the new view
        // appears over time rather than at once.
        if (jsonArr != null) {
            ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
            JSONObject jsonObject = JSONObject.parseObject(jsonArr);
            //获取自适应点数组
            JSONArray markersArray = JSONArray.parseArray(jsonObject.getString("points"));
            jsonObject.getString("animated1");
            for (int i = 0; i < markersArray.size(); i++) {
                JSONObject point = JSONObject.parseObject(markersArray.getString(i));
                latLngs.add(new LatLng(Double.parseDouble(point.getString("latitude")), Double.parseDouble(point.getString("longitude"))));
            }
            // The bounds enclose all listed points. A single point gives a bounds box of zero size
            // around it.
            LatLngBounds build = new LatLngBounds.Builder().include(latLngs).build(); //改变地图的视图范围

            JSONObject edgePaddings = JSONObject.parseObject(jsonObject.getString("edgePaddings"));
            if (edgePaddings != null) {

                String top = edgePaddings.getString("top");
                String left = edgePaddings.getString("left");
                String bottom = edgePaddings.getString("bottom");
                String right = edgePaddings.getString("right");

                // When edgePaddings is present, all four of top, left, bottom and right must be
                // whole numbers. Note the argument order here: left, right, top, bottom.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(build, Integer.parseInt(left), Integer.parseInt(right), Integer.parseInt(top), Integer.parseInt(bottom)));
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(build, 0, 0, 0, 0));

            }
        }
    }

    /**
     * Moves a marker along a path given as JSON with points, a duration in whole seconds and
     * rotateEnabled. Boolean.parseBoolean turns only "true", in any case, into true, and null or
     * other text gives false.
     */
    public void setMarkerTranslateAnimator(String jsonArr) {
        if (jsonArr != null) {
            ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
            JSONObject jsonObject = JSONObject.parseObject(jsonArr);
            //获取移动路径点数组
            JSONArray markersArray = JSONArray.parseArray(jsonObject.getString("points"));
            //时间，单位秒
            String duration = jsonObject.getString("duration");
            // An empty or missing duration becomes 8 seconds, 8000 ms below. A decimal such as
            // "2.5" throws in Integer.valueOf.
            if (duration == null || duration.equals("")) {
                duration = "8";
            }
            //获取车头的转动方向
            String rotateEnabled = jsonObject.getString("rotateEnabled");
            for (int i = 0; i < markersArray.size(); i++) {
                JSONObject point = JSONObject.parseObject(markersArray.getString(i));
                latLngs.add(new LatLng(Double.parseDouble(point.getString("latitude")), Double.parseDouble(point.getString("longitude"))));
            }
            // Animates the last element of repeatedMarkers. setMarkers fills that list only when an item
            // repeats an earlier item's coordinates; without such a call there is nothing to move.
            if (repeatedMarkers == null) {
                return;
            }
            // The animator takes the last marker in repeatedMarkers, the marker itself being
            // whatever setMarkers left there. The path points are converted from the list into the
            // array the animator needs.
            translateAnimator = new MarkerTranslateAnimator(repeatedMarkers.get(repeatedMarkers.size() - 1), Integer.valueOf(duration) * 1000, parseLine(latLngs), Boolean.parseBoolean(rotateEnabled));  //只设置最后一个 标注可运动
            translateAnimator.startAnimation();
            translateAnimator.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    /**
     * Copies a raw list into an array. Every element must be a LatLng, or the cast throws
     * ClassCastException.
     */
    private LatLng[] parseLine(ArrayList line) {
        LatLng[] latLngs = new LatLng[line.size()];
        for (int i = 0; i < latLngs.length; i++) {
            latLngs[i] = (LatLng) line.get(i);
        }
        return latLngs;
    }


    /**
     * 腾讯地图自定义布局层
     */
    public void setUserDefindMarker(String paneljson) {
        // Adds a marker whose image is a widget built from the "div" JSON through createUIModel.
        // The widget is rendered and its native view snapshotted as the icon. A null or empty
        // string does nothing. Any non-null dragTag makes it draggable. beCenter only takes effect
        // for the exact value "true", which makes it the pinned centeruserMarker. Otherwise it
        // becomes userMarker.
        if (!Tools.isStrEmpty(paneljson)) {
            JSONObject json = JSONObject.parseObject(paneljson);
            String onMarkViewClickTag = json.getString("onMarkViewClickTag");//气泡点击回调
            String latitude = json.getString("latitude");//纬度
            String longtitude = json.getString("longtitude");//经度
            JSONObject div = json.getJSONObject("div");//容器的json

            String setoffX = json.getString("setoffX");
            String setoffY = json.getString("setoffY");


            // A throwaway parent for the generated widget. Each call to createLayoutParams creates
            // a new wrap-content LinearLayout, makes it the container's view group, and returns
            // wrap-content parameters for the child.
            BaseContainerUIModel baseContainerUIModel = new BaseContainerUIModel(context) {
                @Override
                public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    setViewGroup(linearLayout);
                    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            };

            BaseWidgetModel model = context.createUIModel(div, null);
            baseContainerUIModel.add(model);
            // The widget must be rendered before getNativeWidget, so its view exists with its
            // content applied when it is turned into a marker icon.
            model.render();
            View nativeWidget = model.getNativeWidget();

            if (json.getString("dragTag") != null) {//判断是否可以拖动

                Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                        Double.parseDouble(longtitude))).
                        icon(BitmapDescriptorFactory.fromView(nativeWidget)).
                        contentDescription(onMarkViewClickTag).
                        draggable(true));
                marker.setTag(json.getString("dragTag"));// 当前标记的一个字符串，用于区分
            } else if (json.getString("beCenter") != null && json.getString("beCenter").equals("true")) {//设为中心点
                // A custom anchor is used only when both setoffX and setoffY are given, for
                // example "0.5" and "1.0" for bottom-center. If either is missing, the bubble
                // default (0.5, 1.3) applies.
                if (!(setoffX == null || setoffY == null)) {
                    centeruserMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longtitude))).
                            icon(BitmapDescriptorFactory.fromView(nativeWidget)).
                            contentDescription(onMarkViewClickTag)
                            .anchor(Float.valueOf(setoffX), Float.valueOf(setoffY))
                    );
                } else {
                    centeruserMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longtitude))).
                            icon(BitmapDescriptorFactory.fromView(nativeWidget)).
                            contentDescription(onMarkViewClickTag)
                            .anchor(0.5f, 1.3f)
                    );
                }

                // As with the other center markers, the screen point is recorded with pinning off,
                // and the camera listener switches pinning on during a user drag.
                android.graphics.Point pot = aMap.getProjection().toScreenLocation(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)));
                centeruserMarker.setFixingPoint(pot.x, pot.y);
                centeruserMarker.setFixingPointEnable(false);

            } else {
                if (!(setoffX == null || setoffY == null)) {
                    userMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longtitude))).
                            icon(BitmapDescriptorFactory.fromView(nativeWidget)).
                            contentDescription(onMarkViewClickTag)
                            .anchor(Float.valueOf(setoffX), Float.valueOf(setoffY))
                    );

                } else {
                    userMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longtitude))).
                            icon(BitmapDescriptorFactory.fromView(nativeWidget)).
                            contentDescription(onMarkViewClickTag)
                            .anchor(0.5f, 1.3f)
                    );
                }
            }
        }
    }


    /**
     * Forwards activity lifecycle broadcasts to the MapView. Senders must include the eventType
     * extra: without it, typeString is null and the first equals call throws. Unknown event types
     * are ignored.
     */
    private class ActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String typeString = intent.getStringExtra("eventType");

            // 响应生命周期
            if (typeString.equals("onDestroy")) {
                // The receiver unregisters itself on destroy, so no lifecycle event reaches this
                // widget after "onDestroy".
                context.unregisterReceiver(receiver);
                mMapView.onDestroy();

                if (aMap.isMyLocationEnabled()) {
                }
            } else if (typeString.equals("onPause")) {
                mMapView.onPause();
            } else if (typeString.equals("onResume")) {
                mMapView.onResume();
            }
        }
    }

    /**
     * Returns true for null, "", "null" and "NULL", so JSON values written as the text null count
     * as missing. Mixed case such as "Null", or a blank string such as " ", counts as present.
     */
    public static boolean isEmpty(String str) {
        if (TextUtils.isEmpty(str) || str.equals("null") || str.equals("NULL")) {
            return true;
        } else {
            return false;
        }
    }

}
