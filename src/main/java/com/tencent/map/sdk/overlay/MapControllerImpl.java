/*
 * Turns public map calls (camera moves, styles, listeners, indoor floors, tile and custom layers,
 * coordinate conversion) into calls on a VectorMapDelegate and the controller, render context and
 * native engine behind it. The constructor sets up the render view, networking, storage, config
 * files and service URLs, then attaches this object and installs its listeners. Each camera
 * operation either sets controller state at once or submits a CameraAnimateAction.
 * cameraAnimationListener applies that action step by step, and animateActListener reports the
 * current state to it. Zoom maths treats level 20 as scale 1.0 in a density-scaled Mercator pixel
 * world. Fits requested before layout are parked on the delegate and replayed later by
 * SmoothRestrictAnimationTask.
 */
package com.tencent.map.sdk.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.map.lib.MapLanguage;
import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.sdk.basemap.interfaces.IMapRenderView;
import com.tencent.map.sdk.service.MapServiceManager;
import com.tencent.map.tools.net.AdapterType;
import com.tencent.map.tools.net.NetAdapter;
import com.tencent.map.tools.net.NetManager;
import com.tencent.tencentmap.io.QStorageManager;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.CustomLayer;
import com.tencent.tencentmap.mapsdk.maps.model.CustomLayerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.IOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorBuilding;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorLevel;
import com.tencent.tencentmap.mapsdk.maps.model.Language;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.Tile;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TileProvider;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯地图控制器实现类
 */
public final class MapControllerImpl implements MapDelegate, CameraDelegate, SettingsDelegate, MapRenderViewDelegate {
	/**
	 * Holds the result of the element-fit callbacks in getCameraPositionForOverlays and
	 * getCameraPositionAsync. It is volatile because the callback may write it on another thread
	 * while the caller reads it after waiting on waitLock. Each request resets it to null first.
	 */
	volatile CameraPosition pendingCameraPosition;
	/**
	 * Created once in the constructor from the requested render view type; onResume, onPause and
	 * onDestroy are forwarded to it.
	 */
	public IMapRenderView renderView = null;
	/**
	 * Obtained from the render view during construction. Most public methods check it for null
	 * before use, but several listener setters and getters dereference it directly.
	 */
	public volatile VectorMapDelegate vectorMapDelegate = null;
	public Context context = null;
	/**
	 * Set only when the options carry a non-empty sub key. It selects the style mapper's
	 * configuration and which preferences getDiagnosticInfo reads.
	 */
	private String subKey = null;
	public MapViewWrapper mapViewWrapper = null;
	private LifecycleHelper lifecycleHelper = null;
	private TileOverlayManager tileOverlayManager = null;
	public MapStyleMapper mapStyleMapper = null;
	private final GeoPoint startPoint = null;
	private final GeoPoint endPoint = null;
	/**
	 * Extra view padding accepted by setPadding. computeZoomLevel subtracts it from the usable
	 * view on top of each call's own padding, and the pre-layout fit checks add it to the caller's
	 * padding.
	 */
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;

	/**
	 * A zero-length array used only as a monitor: getCameraPositionForOverlays waits on it and the
	 * fit callback notifies it.
	 */
	byte[] waitLock = new byte[0];

	/**
	 * The last style passed to setMapStyle, stored even when that call changes nothing, so that
	 * setMapType(1000) can reapply it. It is -1 until setMapStyle runs.
	 */
	private int requestedStyleId = -1;
	/**
	 * The current map type, 1000 by default; setMapType accepts only 1000, 1011 and 1008.
	 */
	private int mapType = 1000;
	private float density = 1.0f;
	/**
	 * Becomes true on the first setCenterRatio call, and nothing in this class sets it back. Once
	 * true, computeZoomLevel also corrects the computed center for the view padding and the
	 * viewpoint offset.
	 */
	private boolean mapMoved = false;

	/**
	 * Two reusable tasks for fits requested before layout. fitBounds and fitBoundsWithPadding park
	 * the smooth one for animated requests and the instant one otherwise.
	 */
	private final SmoothRestrictAnimationTask instantAnimationTask = new SmoothRestrictAnimationTask(false);
	private final SmoothRestrictAnimationTask smoothAnimationTask = new SmoothRestrictAnimationTask(true);

	/**
	 * Installed as the view controller's action listener by the constructor; it applies one step
	 * of a camera animation to the live controller state.
	 */
	private MapViewController.ActionListener cameraAnimationListener = new MapViewController.ActionListener() {

		@Override
		public void onAction(MapAction mAction) {
			// Only actions of type 10000 that are CameraAnimateAction instances are handled here;
			// every other action is ignored.
			if (mAction.actionType == 10000 && mAction instanceof CameraAnimateAction) {
				CameraAnimateAction act = (CameraAnimateAction) mAction;
				// With a fixed pixel, the map is first scrolled so that pixel sits at the view
				// center. The zoom, center, rotation and skew are then applied, and the mirror
				// scroll at the end moves it back. Example: view width 1080 and fixX 300 give a
				// scroll of 240 before and -240 after.
				if (act.fixPixelEnabled) {
					vectorMapDelegate.mapController.scrollPixels(vectorMapDelegate.viewWidth / 2 - act.fixX, vectorMapDelegate.viewHeight / 2 - act.fixY);
				}
				if (act.scrollEnabled) {
					vectorMapDelegate.mapController.scrollPixels(act.scrollX, act.scrollY);
				}
				// Any of the three zoom flags means the step carries a target scale, applied with
				// scaleTo from act.zoomScale rather than as a level.
				boolean zoomChanged = act.zoomDeltaSet || act.zoomLevelSet || act.zoomScaleSet;
				if (zoomChanged) {
					vectorMapDelegate.mapController.renderContext.controller.scaleTo((float) act.zoomScale);
				}
				if (act.centerSet) {
					int lat = act.centerLatE6;
					int lng = act.centerLngE6;
					vectorMapDelegate.mapController.setCenter(lat, lng);
					// immediateCenter is set by animateToLocation and animateToLocationLevel. It
					// also moves the delegate's own center on every step, not just the
					// controller's.
					if (act.immediateCenter) {
						vectorMapDelegate.moveCenterTo(lat, lng);
					}
				}
				if (act.rotateSet) {
					vectorMapDelegate.mapController.setRotation(act.rotation);
				}
				if (act.skewSet) {
					vectorMapDelegate.mapController.setSkew(act.skewAngle);
				}
				// Reverses the scroll made before the transforms. It must come last so the fixed
				// pixel ends where it started.
				if (act.fixPixelEnabled) {
					vectorMapDelegate.mapController.scrollPixels(act.fixX - vectorMapDelegate.viewWidth / 2, act.fixY - vectorMapDelegate.viewHeight / 2);
				}
			}
		}
	};

	/**
	 * Lets a CameraAnimateAction read the current camera as it runs. With no delegate it reports
	 * zero values and null points instead of failing.
	 */
	CameraAnimateAction.AnimateCallback animateActListener = new CameraAnimateAction.AnimateCallback() {

		@Override
		public int getMaxZoom() {
			return vectorMapDelegate == null ? 0 : vectorMapDelegate.mapController.maxZoomLevel;
		}

		@Override
		public GeoPoint getCenterPoint() {
			return vectorMapDelegate == null ? null : vectorMapDelegate.mapController.getCenter();
		}

		@Override
		public float getRotate() {
			return vectorMapDelegate == null ? 0.0f : vectorMapDelegate.mapController.getRotation();
		}

		@Override
		public float getSkew() {
			return vectorMapDelegate == null ? 0.0f : vectorMapDelegate.mapController.getSkew();
		}

		@Override
		public float getZoom() {
			return vectorMapDelegate == null ? 0.0f : getZoomLevel();
		}

		@Override
		public GeoPoint getAnchor() {
			return vectorMapDelegate == null ? null : vectorMapDelegate.getAnchorPoint();
		}

		@Override
		public boolean isIndoorActive() {
			return vectorMapDelegate == null ? false : vectorMapDelegate.indoorController.active;
		}

		@Override
		public void postDelayed(Runnable run) {
			// Retries are posted with a fixed 100 ms delay. A null runnable, or a missing delegate
			// or handler, drops the request silently.
			if (run != null && vectorMapDelegate != null && vectorMapDelegate.handler != null)
				vectorMapDelegate.handler.postDelayed(run, 100L);
		}
	};

	/**
	 * Registered with the map controller in the constructor. Each event is posted to the main
	 * thread, where the delegate's zoom level is refreshed from the controller and the UI layer
	 * redrawn.
	 */
	public LifecycleListener mapReadyListener = new LifecycleListener() {

		Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void onEvent() {

			// onEvent may arrive off the main thread, so the UI work is posted. The delegate is
			// checked inside the runnable because it can be gone by the time the runnable runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					//地图初始化完成之后刷新缩放等级
					if (vectorMapDelegate != null) {
						vectorMapDelegate.updateZoomLevel(vectorMapDelegate.mapController.getZoomLevel());
						vectorMapDelegate.uiLayer.refresh();
					}
				}
			});
		}
	};

	public CustomLayerManager customLayerManager;

	//构造函数
	public MapControllerImpl(int renderViewType, BaseMapView mapView, TencentMapOptions mapOptions) {
		// Holds the options' satellite version until the satellite URL is built; it stays null
		// when no options are given.
		String satelliteVersion = null;

		// Keeps the application context, which is used throughout for screen metrics, storage and
		// preferences.
		context = mapView.getContext().getApplicationContext();
		density = DeviceInfo.getDensity(context);

		// renderView starts as null, so on construction this set-up block always runs.
		if (renderView == null) {

			// Type 0 and any unknown type give a GL surface view, type 1 a texture view, and type
			// 2 a plain surface view.
			switch (renderViewType) {
				case 0:
					renderView = new GLSurfaceRenderView(context, mapOptions);
					break;
				case 1:
					renderView = new TextureRenderView(context, mapOptions);
					break;
				case 2:
					renderView = new SurfaceRenderView(context, mapOptions);
					break;
				default:
					renderView = new GLSurfaceRenderView(context, mapOptions);
					break;
			}

			// The delegate comes from the render view, so everything below depends on the view
			// having been created first.
			vectorMapDelegate = (VectorMapDelegate) renderView.getVectorMapDelegate();
			VectorMapDelegate delegate = vectorMapDelegate;
			Context applicationContext = delegate.context.getApplicationContext();

			// 网络适配器
			Bundle bundle = new Bundle();
			// Builds the network adapter from this bundle and registers it with the shared
			// NetManager before any of the service URLs below are used.
			bundle.putInt("halley_app_id", 3203);
			bundle.putString("halley_app_name", DeviceInfo.appName);
			bundle.putString("halley_app_version", "android_vector_sdk_4.3.2.0");
			NetAdapter adapter = NetManager.buildAdapter(AdapterType.Halley, bundle);
			NetManager.getInstance().setAdapter(applicationContext, adapter);

			// 存储目录
			QStorageManager storageManager = QStorageManager.getInstance(applicationContext);
			// Map and satellite folders are created up front; the config and asset folders depend
			// on the sub key chosen next.
			FileUtils.mkdirs(storageManager.getMapPath());
			FileUtils.mkdirs(storageManager.getSatPath());
			String optionsSubKey;
			// An empty or missing sub key becomes null, which selects the default config and asset
			// paths.
			if (mapOptions != null && !StringUtils.isEmpty(mapOptions.getSubKey())) {
				optionsSubKey = mapOptions.getSubKey();
			} else {
				optionsSubKey = null;
			}
			FileUtils.mkdirs(storageManager.getConfigPath(optionsSubKey));
			FileUtils.mkdirs(storageManager.getAssetsLoadPath(optionsSubKey));
			FileUtils.mkdirs(storageManager.getRouteBlockPath());
			if (mapOptions != null) {
				// A custom assets path wins over a custom local path; only one of them is applied.
				if (mapOptions.getCustomAssetsPath() != null) {
					ConfigFileHelper.setCustomAssetsPath(mapOptions.getCustomAssetsPath());
				} else if (mapOptions.getCustomLocalPath() != null) {
					ConfigFileHelper.setCustomLocalPath(mapOptions.getCustomLocalPath());
				}
			}

			// 配置文件
			if (applicationContext != null) {
				String configPath = QStorageManager.getInstance(applicationContext).getConfigPath(optionsSubKey);
				VersionPrefs versionPrefs = VersionPrefs.getInstance(applicationContext);
				if (CoordinateConverter.compareVersion(versionPrefs.getString("sdkVersion"), "4.0.9.1") < 0) {
					versionPrefs.removeKeys(new String[]{"mapConfigIndoorVersion", "mapPoiIcon3dIndoorVersion"});
				}
				// This is positive when this build's version is newer than the stored one. The
				// stored value is written only after all the config copies below.
				int versionCompare = CoordinateConverter.compareVersion("4.3.2.0", versionPrefs.getString("sdkVersion"));
				ConfigPrefs configPrefs = ConfigPrefsFactory.create(applicationContext, optionsSubKey);
				ConfigFileHelper.prepareConfigDir(configPrefs, configPath);
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "mapconfig.dat");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "rtt_config.json");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "indoormap_config.dat");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "poi_icon_indoor_ex@2x.png");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "style_normalmode.xml");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "style_trafficmode.xml");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "blockicon.png");
				ConfigFileHelper.copyConfigFile(applicationContext, configPrefs, configPath, "escalator.dat");
				// Records the new version last, after the config directory has been prepared and
				// every file copy attempted.
				if (versionCompare > 0) {
					versionPrefs.putString("sdkVersion", "4.3.2.0");
				}
			}

			// The resource provider is attached to the delegate before mapManager.init, which
			// receives it.
			delegate.resourceProvider = new MapResourceProvider(delegate, optionsSubKey);
			ResourceProvider resourceProvider = delegate.resourceProvider;
			EngineConfig engineConfig = EngineConfig.getInstance();
			// The renderer thread starts only if the map manager initialises; if it fails,
			// construction continues without it.
			if (delegate.mapManager.init(delegate.context.getApplicationContext(), resourceProvider, engineConfig)) {
				delegate.mapManager.renderer.start();
			}

			// 服务地址
			ServerService serverService = MapServiceManager.getService(ServerService.class);
			IBSMapController controller = delegate.mapController;
			final String serverUrl = serverService.getServerUrl();
			RenderContext renderContext = controller.renderContext;
			// The server URL reaches the engine only through its task queue, and only when an
			// engine with a non-zero handle exists; otherwise it is not applied here.
			if (renderContext.nativeEngine != null) {
				final NativeMapEngine engine = renderContext.nativeEngine;
				if (engine.handle != 0L) {
					engine.taskQueue.enqueue(new Runnable() {
						@Override
						public void run() {
							engine.jni.nativeSetServerUrl(engine.handle, serverUrl);
						}
					});
				}
			}

			// 卫星图地址
			SatelliteService satelliteService = MapServiceManager.getService(SatelliteService.class);
			if (mapOptions != null) {
				satelliteVersion = mapOptions.getSatelliteVersion();
			}
			// With no satellite version in the options, "0" is passed to the URL provider.
			String version = TextUtils.isEmpty(satelliteVersion) ? "0" : satelliteVersion;
			final String satelliteUrl = satelliteService.getUrlProvider().satelliteUrl("", "", "", version);
			// The satellite URL is used only when the service is enabled and the URL is non-empty.
			// It is stored on the render context whenever an engine exists, and pushed to the
			// engine only once its handle is set.
			if (satelliteService.enabled && !TextUtils.isEmpty(satelliteUrl)) {
				Logger.debug("tag-dev-zl", "satelliteUrl = ".concat(String.valueOf(satelliteUrl)));
				RenderContext satelliteContext = delegate.mapController.renderContext;
				if (satelliteContext.nativeEngine != null) {
					satelliteContext.satelliteUrl = satelliteUrl;
					final NativeMapEngine engine = satelliteContext.nativeEngine;
					if (engine.handle != 0L) {
						engine.taskQueue.enqueue(new Runnable() {
							@Override
							public void run() {
								engine.jni.nativeSetSatelliteUrl(engine.handle, satelliteUrl);
							}
						});
					}
				}
			}

			// 封路数据地址
			RouteBlockService routeBlockService = MapServiceManager.getService(RouteBlockService.class);
			// The route block URL is built from the API key and app name and stored on the render
			// context.
			String blockRouteUrl = routeBlockService.getUrlProvider().getBlockRouteUrl(CoordinateConverter.getApiKey(), "4.3.2", CoordinateConverter.getAppName());
			delegate.mapController.renderContext.blockRouteUrl = blockRouteUrl;
			// Sets the initial engine style: 5 when traffic is enabled on the render context,
			// otherwise 0.
			if (!delegate.mapController.renderContext.trafficEnabled) {
				delegate.mapController.setStyleId(0);
			} else {
				delegate.mapController.setStyleId(5);
			}
			if (delegate.locationLayerEnabled) {
				delegate.showLocationLayer();
			}
		}

		// Installs a default global config only if none is set, so an existing instance is kept.
		if (GlobalConfig.instance == null) {
			GlobalConfig.instance = new GlobalConfig.Default();
		}

		//初始化
		vectorMapDelegate.attachController(this);
		// From here on, camera animation steps reach cameraAnimationListener and map-ready events
		// reach mapReadyListener.
		vectorMapDelegate.mapController.renderContext.controller.actionListener = cameraAnimationListener;
		vectorMapDelegate.mapController.setLifecycleListener(mapReadyListener);
		// 瓦片相关
		if (null != mapOptions && !StringUtils.isEmpty(mapOptions.getSubKey())) {
			this.subKey = mapOptions.getSubKey();
		}
		// The tile overlay manager comes from the delegate's map manager; customLayerManager and
		// addTileOverlay both depend on it.
		this.tileOverlayManager = vectorMapDelegate.mapManager.tileOverlayFactory;
		customLayerManager = new CustomLayerManager(context, tileOverlayManager, vectorMapDelegate.getMapContext());

		// Built after subKey is set above, so the mapper reads the same sub key as the config
		// paths.
		mapStyleMapper = new MapStyleMapper(context, subKey);

		//扩展
		if (mapViewWrapper == null) {
			// Wraps the host map view around the render view; onResume, onDestroy and
			// attachExtSurface all go through this wrapper.
			mapViewWrapper = new MapViewWrapper(mapView, this.renderView);
		}

	}

	public void attachExtSurface(ExtSurfaceListener extSurfaceListener, TencentMapOptions mapOptions) {
		// Acts only when the options give an external surface and the wrapper has one. The
		// listener is added if both it and the listener list exist. The container is then measured
		// to exactly the requested size, and the wrapper is resized to match.
		MapViewWrapper wrapper = this.mapViewWrapper;
		if (mapOptions != null && mapOptions.getExtSurface() != null && wrapper.extSurface != null
				&& mapOptions != null) {
			ExtSurfaceRenderer extSurface = wrapper.extSurface;
			if (extSurface.listeners != null && extSurfaceListener != null) {
				extSurface.listeners.add(extSurfaceListener);
			}
			int extSurfaceWidth = mapOptions.getExtSurfaceWidth();
			int extSurfaceHeight = mapOptions.getExtSurfaceHeight();
			wrapper.container.measure(View.MeasureSpec.makeMeasureSpec(extSurfaceWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(extSurfaceHeight, View.MeasureSpec.EXACTLY));
			wrapper.resize(extSurfaceWidth, extSurfaceHeight);
		}
	}

	/**
	 * 转换点坐标（像素点）到经纬度
	 */
	@Override
	public LatLng toLatLng(Point screenPoint) {
		// A null point gives null. Otherwise the screen pixel goes through the render context's
		// projection and is converted to a LatLng.
		if (screenPoint == null) {
			return null;
		}

		DoublePoint dpoint = new DoublePoint(screenPoint.x, screenPoint.y);
		GeoPoint point = vectorMapDelegate.mapController.renderContext.pixelProjection.toGeoPoint(dpoint);
		return CoordinateConverter.toLatLng(point);
	}

	/**
	 * 转换经纬度到像素点坐标
	 */
	@Override
	public Point toPoint(LatLng latlng) {
		if (vectorMapDelegate == null)
			return null;

		GeoPoint geoPoint = CoordinateConverter.toGeoPoint(latlng);
		DoublePoint screenPoint = vectorMapDelegate.mapController.renderContext.pixelProjection.toScreenPoint(geoPoint);
		if (screenPoint == null)
			return null;

		Point pt = new Point();
		// Math.round rounds halves up, so 10.5 becomes 11 and -10.5 becomes -10.
		pt.x = (int) Math.round(screenPoint.x);
		pt.y = (int) Math.round(screenPoint.y);
		return pt;
	}

	@Override
	public double getScaleForLatitude(double lat) {
		// Passes straight to the pixel projection; there is no null check on the delegate.
		return vectorMapDelegate.mapController.renderContext.pixelProjection.getScaleForLatitude(lat);

	}

	/**
	 * 获取地图可见区域(上下左右)
	 *
	 * @return VisibleRegion 可见区域
	 */
	@Override
	public VisibleRegion getVisibleRegion() {
		// 返回当前可见视图左下、右下、左上、右上的经纬度，构成一个四边形
		Point bottomLeftPixel = new Point(0, vectorMapDelegate.viewHeight);
		Point bottomRightPixel = new Point(vectorMapDelegate.viewWidth, vectorMapDelegate.viewHeight);
		Point topLeftPixel = new Point(0, 0);
		Point topRightPixel = new Point(vectorMapDelegate.viewWidth, 0);
		LatLng bottomLeft = toLatLng(bottomLeftPixel);
		LatLng bottomRight = toLatLng(bottomRightPixel);
		LatLng topLeft = toLatLng(topLeftPixel);
		LatLng topRight = toLatLng(topRightPixel);

		// The bounds enclose all four corners, so when the map is rotated or tilted they cover
		// more than the visible quadrilateral.
		LatLngBounds bounds = LatLngBounds.builder()
				.include(bottomLeft).include(bottomRight).include(topLeft)
				.include(topRight).build();
		return new VisibleRegion(bottomLeft, bottomRight, topLeft, topRight, bounds);
	}

	@Override
	public IMapRenderView getRenderView() {
		return renderView;
	}

	/**
	 * Without animation, the integer zoom level is raised by one at once. With animation, a +1
	 * zoom delta is submitted and the animation listener completes it later.
	 */
	private void zoomIn(boolean needAnim, long duration, TencentMap.CancelableCallback cancelback) {
		if (!needAnim) {
			//zoomin一个整级
			int icurlevel = this.vectorMapDelegate.mapController.getZoomLevelInt();
			icurlevel++;
			vectorMapDelegate.mapController.setZoomLevelInt(icurlevel);

		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setZoomDelta(1.0f);
			act.callback = this.animateActListener;
			act.cancelableCallback = cancelback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}

	}

	/**
	 * Mirrors zoomIn: one integer level down at once, or a -1 delta as an animation.
	 */
	private void zoomOut(boolean needAnim, long duration, TencentMap.CancelableCallback cancelback) {
		if (!needAnim) {
			//zoomout一个整级
			int icurlevel = vectorMapDelegate.mapController.getZoomLevelInt();
			icurlevel--;
			vectorMapDelegate.mapController.setZoomLevelInt(icurlevel);
		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setZoomDelta(-1.0f);
			act.callback = this.animateActListener;
			act.cancelableCallback = cancelback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
	}

	/**
	 * A zero offset or a missing delegate does nothing. The float offsets are cast to int, so a
	 * 3.9-pixel request scrolls 3 pixels.
	 */
	private void scrollBy(float ixPixel, float iyPixel, boolean boAnimation,
			long duration, TencentMap.CancelableCallback cancelback) {

		if (vectorMapDelegate == null ||
				(ixPixel == 0.0f && iyPixel == 0.0f))
			return;
		// The instant path scrolls by the truncated offsets immediately; the animated path hands
		// the same truncated offsets to an action.
		if (!boAnimation)
			this.vectorMapDelegate.mapController.scrollPixels((int) ixPixel, (int) iyPixel);
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			int spanx = (int) ixPixel;
			int spany = (int) iyPixel;
			if (spanx == 0 && spany == 0) {
				act.scrollEnabled = false;
			}
			act.pixelX = spanx;
			act.pixelY = spany;
			act.scrollEnabled = true;
			act.callback = this.animateActListener;
			act.cancelableCallback = cancelback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
	}

	/**
	 * 设置缩放等级
	 *
	 * @param fZoom 缩放等级
	 */
	final void setZoom(float fZoom, boolean boAnimate, long duration, TencentMap.CancelableCallback cancelback) {
		// Does nothing without a delegate. Only the instant path clamps: the level is capped at
		// the controller's maximum and at 22 indoors or 20 outdoors, then turned into a scale.
		if (vectorMapDelegate != null) {
			if (!boAnimate) {
				boolean isIndoorActive = this.vectorMapDelegate.indoorController.active;
				//indoor zoom: max 22
				float maxZoomLevel = Math.min(this.vectorMapDelegate.mapController.maxZoomLevel, isIndoorActive ? 22 : 20);
				// Example: a request for level 21 outdoors with a maximum of 22 is capped at 20.
				// The animated path passes the requested level through unclamped.
				float finalZoom = Math.min(fZoom, maxZoomLevel);
				// The scale is 2^(zoom-20): zoom 18 gives 1/4 and zoom 20 gives 1.0.
				double dTargetRate = 1.0 / Math.pow(2.0, 20 - finalZoom);

				this.vectorMapDelegate.mapController.setScale((float) dTargetRate);
			}
			else {
				CameraAnimateAction act = new CameraAnimateAction();
				act.setZoomLevel(fZoom);
				act.callback = this.animateActListener;
				act.cancelableCallback = cancelback;
				act.setDuration(duration);

				vectorMapDelegate.mapController.submitAction(act);
			}
		}
	}

	/**
	 * A zero delta is a no-op. The instant path multiplies the current scale by 2 raised to the
	 * delta; both branches below compute that same factor.
	 */
	private void zoomByFactor(float fZoom, boolean boAminate, long duration, TencentMap.CancelableCallback cancelBack) {

		if (vectorMapDelegate == null)
			return;
		if (fZoom != 0) {
			if (!boAminate) {
				float fSpanRate;
				// Example: a delta of -2 gives 1/4, and a delta of 1.5 gives 1/0.5^1.5, about
				// 2.83.
				if (fZoom < 0.0f) {
					fSpanRate = (float) (1.0 / Math.pow(2.0, Math.abs(fZoom)));
				}
				else
					fSpanRate = (float) (1.0 / Math.pow(0.5, Math.abs(fZoom)));
				float fNewTarget = this.vectorMapDelegate.mapController.getScale() * fSpanRate;
				this.vectorMapDelegate.mapController.setScale(fNewTarget);
			}
			else {
				CameraAnimateAction act = new CameraAnimateAction();
				act.setZoomDelta(fZoom);
				act.callback = this.animateActListener;
				act.cancelableCallback = cancelBack;
				act.setDuration(duration);
				vectorMapDelegate.mapController.submitAction(act);
			}
		}
	}

	/**
	 * Zooms by a level delta around screen pixel (x, y). The instant path uses scaleAround with
	 * that pivot; the animated path passes the pivot as the action's pixel offset.
	 */
	private void zoomAround(float fZoom, float x, float y, boolean boAnimate, long duration, TencentMap.CancelableCallback cancelBack) {

		if (vectorMapDelegate == null) {
			return;
		}
		if (fZoom != 0) {
			if (!boAnimate) {
				float fSpanRate;
				if (fZoom < 0.0f) {
					fSpanRate = (float) (1.0 / Math.pow(2.0, Math.abs(fZoom)));
				}
				else
					fSpanRate = (float) (1.0 / Math.pow(0.5, Math.abs(fZoom)));
				// The factor matches zoomByFactor: a delta of 1 doubles the scale and a delta of
				// -1 halves it.
				vectorMapDelegate.mapController.renderContext.controller.scaleAround(fSpanRate, x, y, x, y, null);
			}
			else {
				CameraAnimateAction act = new CameraAnimateAction();
				act.setPixelOffset((int) x, (int) y);
				act.setZoomDelta(fZoom);
				act.callback = this.animateActListener;
				act.cancelableCallback = cancelBack;
				act.setDuration(duration);
				vectorMapDelegate.mapController.submitAction(act);
			}
		}
	}

	/**
	 * Nothing happens without a delegate or a position. The zoom is clamped between the
	 * controller's minimum and 20.
	 */
	private void moveCamera(CameraPosition cameraPosition, boolean boAnimate, long duration, TencentMap.CancelableCallback callback) {

		if (vectorMapDelegate == null || cameraPosition == null)
			return;
		GeoPoint geoCenter = CoordinateConverter.toGeoPoint(cameraPosition.target);
		float fZoom = cameraPosition.zoom;

		IBSMapController mapControl = vectorMapDelegate.mapController;
		int iminlevel = vectorMapDelegate.mapController.minZoomLevel;
		// Example: zoom 22 becomes 20, scale 1.0; zoom 10 gives scale 1/1024.
		if (fZoom < iminlevel)
			fZoom = iminlevel;
		if (fZoom > 20f)
			fZoom = 20f;
		if (!boAnimate) {
			//fZoom 转换到1.0比例
			double dTargetRate = 1.0 / Math.pow(2.0, 20 - fZoom);
			// A null target leaves the center unchanged, while zoom and rotation are still
			// applied.
			if (geoCenter != null) {

				mapControl.setCenter(geoCenter.getLatitudeE6(), geoCenter.getLongitudeE6());
			}

			mapControl.setZoomScale((float) dTargetRate);
			mapControl.setRotation(cameraPosition.bearing);
			// A negative tilt leaves the skew as it is; the bearing is always applied.
			if (cameraPosition.tilt >= 0) {

				mapControl.setSkew(cameraPosition.tilt);
			}
		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			if (geoCenter != null) {
				act.setCenterE6(geoCenter.getLatitudeE6(), geoCenter.getLongitudeE6());
			}
			act.setZoomLevel(fZoom);
			act.setRotate(cameraPosition.bearing);
			if (cameraPosition.tilt >= 0) {
				act.setSkew(cameraPosition.tilt);
			}
			act.callback = this.animateActListener;
			act.setDuration(duration);
			act.cancelableCallback = callback;
			this.vectorMapDelegate.mapController.submitAction(act);
		}
	}

	/**
	 * Moves the center and sets the zoom together. The zoom is clamped between the controller
	 * minimum and 20 before either path uses it.
	 */
	private void moveCameraToLatLng(double dlat, double dlong, float zoom, boolean boAnimate, long duration, TencentMap.CancelableCallback cancelback) {

		if (vectorMapDelegate == null)
			return;
		//中心点为纬度、经度
		int late6 = (int) (dlat * 1e6);
		// Degrees become E6 integers by truncation toward zero; for example, 39.9087654321 becomes
		// 39908765.
		int lnge6 = (int) (dlong * 1e6);
		IBSMapController mapControl = vectorMapDelegate.mapController;
		//检测缩放等级是否超过最小等级和最大等级
		int iminlevel = vectorMapDelegate.mapController.minZoomLevel;

		if (zoom < iminlevel)
			zoom = iminlevel;
		if (zoom > 20f)
			zoom = 20f;
		// The scale is used only by the instant path; the animated path passes the clamped level
		// instead.
		double dTargetRate = 1.0 / Math.pow(2.0, 20 - zoom);
		if (!boAnimate) {

			mapControl.setCenter(late6, lnge6);
			mapControl.setZoomScale((float) dTargetRate);

		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setCenterE6(late6, lnge6);
			act.setZoomLevel(zoom);
			act.callback = this.animateActListener;
			act.cancelableCallback = cancelback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
	}


	/**
	 * Moves only the center; zoom, rotation and skew are left as they are.
	 */
	private void moveToLatLng(double dlat, double dlong, boolean boAnimate, long duration, TencentMap.CancelableCallback cancelback) {

		if (vectorMapDelegate == null)
			return;
		int late6 = (int) (dlat * 1e6);
		int lnge6 = (int) (dlong * 1e6);
		IBSMapController mapControl = vectorMapDelegate.mapController;

		if (!boAnimate) {
			mapControl.setCenter(late6, lnge6);
		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setCenterE6(late6, lnge6);
			act.callback = this.animateActListener;
			act.cancelableCallback = cancelback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
	}

	/**
	 * 按指定的地理范围来定位地图
	 * @param bounds 地理范围
	 * @param padding  距离可视边界的距离 像素
	 * @param boAnimate true--有过渡动画 false --无动画
	 */
	private int fitBounds(LatLngBounds bounds, int padding, boolean boAnimate, long duration, TencentMap.CancelableCallback callback) {

		// Returns -1 for missing bounds or a missing corner. Otherwise it returns 0 on success, or
		// the negative code from computeZoomLevel.
		if (bounds == null) {
			return -1;
		}
		LatLng southwest = bounds.southwest;
		LatLng northeast = bounds.northeast;
		if (southwest == null || northeast == null)
			return -1;
		// Before layout, the request is parked on the delegate with the same padding on all sides.
		// The chosen task runs it once the view has a size.
		if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {
			// 视图尚未布局，记录下来等布局后再执行
			vectorMapDelegate.restrictSouthWest = southwest;
			vectorMapDelegate.restrictNorthEast = northeast;
			vectorMapDelegate.restrictPadLeft = padding;
			vectorMapDelegate.restrictPadRight = padding;
			vectorMapDelegate.restrictPadTop = padding;
			vectorMapDelegate.restrictPadBottom = padding;
			vectorMapDelegate.pendingCallback = callback;

			// Only one parked fit exists at a time; a later call overwrites the stored bounds,
			// padding, callback and task.
			vectorMapDelegate.pendingTask = boAnimate ? this.smoothAnimationTask : this.instantAnimationTask;

			int windowWidth = DeviceInfo.getScreenWidth(context);
			int windowHeight = DeviceInfo.getScreenHeight(context);
			// Before layout, the padding is checked only against the full screen size plus this
			// controller's stored padding. A return of 0 means the fit is parked, not that the map
			// has moved.
			if (padding * 2 + paddingLeft + paddingRight > windowWidth
					|| padding * 2 + paddingTop + paddingBottom > windowHeight)
			{

				return -1;
			}
			return 0;
		}

		// Clears any parked fit so it cannot later override this direct one.
		vectorMapDelegate.pendingTask = null;
		GeoPoint geoNew = new GeoPoint();
		float fZoomlevel = computeZoomLevel(padding, padding,
				padding, padding,
				southwest,
				northeast, geoNew);


		// -1 means the padding does not fit the view; -2 means there is no layout or a corner is
		// missing. Either code is returned unchanged.
		if (fZoomlevel < 0) {
			return (int) fZoomlevel;
		}


		int late6 = geoNew.getLatitudeE6();
		int lnge6 = geoNew.getLongitudeE6();

		// The instant path sets the center, then calls setZoom, which also applies the indoor or
		// outdoor cap. Rotation and skew are kept, unlike in fitBoundsWithPadding.
		if (!boAnimate) {
			this.vectorMapDelegate.mapController.setCenter(
					late6, lnge6);
			setZoom(fZoomlevel, false, duration, null);

		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setCenterE6(late6, lnge6);
			act.setZoomLevel(fZoomlevel);
			act.callback = this.animateActListener;
			act.cancelableCallback = callback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
		return 0;
	}

	/**
	 * Rotation is always set, and a negative skew leaves the tilt unchanged. Neither path checks
	 * for a missing delegate.
	 */
	private void rotateAndSkew(float rotate, float skew, boolean aniamte, long duration, TencentMap.CancelableCallback callback) {
		if (aniamte) {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setRotate(rotate);
			if (skew >= 0) {
				act.setSkew(skew);
			}
			act.callback = this.animateActListener;
			act.cancelableCallback = callback;
			act.setDuration(duration);

			vectorMapDelegate.mapController.submitAction(act);
		} else {
			this.vectorMapDelegate.mapController.setRotation(rotate);
			if (skew >= 0) {
				this.vectorMapDelegate.mapController.setSkew(skew);
			}
		}
	}

	/**
	 * Follows the same flow as fitBounds but with separate padding per side. Both paths also reset
	 * rotation and skew to 0, so the bounds are fitted on a flat, north-up map.
	 */
	private int fitBoundsWithPadding(LatLngBounds bounds, int ipadLeft, int ipadRight, int ipadTop, int ipadBom, boolean boAnimate, long duration, TencentMap.CancelableCallback callback) {

		if (bounds == null) {
			return -1;
		}
		LatLng southwest = bounds.southwest;
		LatLng northeast = bounds.northeast;
		if (southwest == null || northeast == null)
			return -1;
		// Parked fits reuse the delegate fields that fitBounds uses; the replaying task also
		// resets rotation and skew.
		if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {
			// 视图尚未布局，记录下来等布局后再执行
			vectorMapDelegate.restrictSouthWest = southwest;
			vectorMapDelegate.restrictNorthEast = northeast;
			vectorMapDelegate.restrictPadLeft = ipadLeft;
			vectorMapDelegate.restrictPadRight = ipadRight;
			vectorMapDelegate.restrictPadTop = ipadTop;
			vectorMapDelegate.restrictPadBottom = ipadBom;
			vectorMapDelegate.pendingCallback = callback;

			vectorMapDelegate.pendingTask = boAnimate ? this.smoothAnimationTask : this.instantAnimationTask;

			int windowWidth = DeviceInfo.getScreenWidth(context);
			int windowHeight = DeviceInfo.getScreenHeight(context);
			if (ipadLeft + ipadRight + paddingLeft + paddingRight > windowWidth
					|| ipadTop + ipadBom + paddingTop + paddingBottom > windowHeight)
			{

				return -1;
			}
			return 0;
		}

		vectorMapDelegate.pendingTask = null;
		GeoPoint geoNew = new GeoPoint();
		float fZoomlevel = computeZoomLevel(ipadLeft, ipadRight,
				ipadTop, ipadBom,
				southwest,
				northeast, geoNew);


		if (fZoomlevel < 0) {
			return (int) fZoomlevel;
		}


		int late6 = geoNew.getLatitudeE6();
		int lnge6 = geoNew.getLongitudeE6();

		if (!boAnimate) {
			this.vectorMapDelegate.mapController.setCenter(
					late6, lnge6);
			setZoom(fZoomlevel, false, duration, null);
			this.vectorMapDelegate.mapController.setRotation(0.0f);
			this.vectorMapDelegate.mapController.setSkew(0.0f);
		}
		else {
			CameraAnimateAction act = new CameraAnimateAction();
			act.setRotate(0.0f);
			act.setSkew(0.0f);
			act.setCenterE6(late6, lnge6);
			act.setZoomLevel(fZoomlevel);
			act.callback = this.animateActListener;
			act.cancelableCallback = callback;
			act.setDuration(duration);
			vectorMapDelegate.mapController.submitAction(act);
		}
		return 0;
	}

	/**
	 * Fits the camera to every element of the given groups within the padding. The camera change
	 * is applied asynchronously, once the projection reports the fitted scale and center.
	 */
	private int fitElements(List<MapElementGroup> elements, int leftPadding, int rightPadding, int topPadding, int bottomPadding, final boolean withAnim, final long duration, final TencentMap.CancelableCallback cancelback) {
		final ElementProjection projection = (ElementProjection) vectorMapDelegate.mapController.getProjection();
		if (elements == null || elements.isEmpty()) {
			return -1;
		}

		// Null groups and groups without elements are skipped; the rest are flattened into one
		// list.
		List<MapElement> mapElements = new ArrayList<>();
		for (MapElementGroup e : elements) {
			if (e != null && e.getMapElements() != null) {
				mapElements.addAll(e.getMapElements());
			}
		}

		// Before layout, only the caller's padding is checked against the screen size, and the
		// method returns without fitting.
		if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {
			// 视图尚未布局，只按屏幕大小检查边距
			int windowWidth = DeviceInfo.getScreenWidth(context);
			int windowHeight = DeviceInfo.getScreenHeight(context);
			if (leftPadding + rightPadding > windowWidth
					|| topPadding + bottomPadding > windowHeight) {

				return -1;
			}
			return 0;
		}

		// After layout, only the caller's padding is compared with the view; the stored padding
		// fields are not added here.
		if (leftPadding + rightPadding > vectorMapDelegate.viewWidth
				|| topPadding + bottomPadding > vectorMapDelegate.viewHeight) {
			return -1;
		}

		// The Rect carries the four paddings as left, top, right and bottom; it is not a region.
		final Rect padding = new Rect(leftPadding, topPadding, rightPadding, bottomPadding);
		// Returns 0 as soon as the request is made. The move happens when onFitted posts to the
		// delegate handler, which is why the delegate is checked again inside.
		projection.fitMapElements(mapElements, null, padding, new ElementProjection.FitCallback() {

			@Override
			public void onFitted(final float scale, final GeoPoint center) {
				if (vectorMapDelegate != null) {
					vectorMapDelegate.handler.post(new Runnable() {

						@Override
						public void run() {

							if (vectorMapDelegate != null) {

								if (withAnim) {
									//编程动画过渡
									int icurlevel = (int) getMaxZoomLevel();
									// The animated level is maxZoom - log2(1/scale) - 2, floored
									// at 0. Example: a maximum of 20 and scale 0.25 give 20 - 2 -
									// 2 = 16, whereas the instant path sets scale 0.25 directly.
									double zoomTo = icurlevel - Math.log(1.0f / scale) / Math.log(2) - 2;
									if (zoomTo < 0)
										zoomTo = 0;
									CameraAnimateAction act = new CameraAnimateAction();
									act.setCenterE6(center.getLatitudeE6(), center.getLongitudeE6());
									act.setZoomLevel((float) zoomTo);
									act.callback = animateActListener;
									act.cancelableCallback = cancelback;
									act.setDuration(duration);
									vectorMapDelegate.mapController.submitAction(act);
								}
								else {
									// The instant path moves the center first, then applies the
									// fitted scale.
									vectorMapDelegate.mapController.renderContext.controller.moveTo(center.getLatitudeE6(), center.getLongitudeE6(), 1);
									vectorMapDelegate.mapController.setZoomScale(scale);
								}
							}
						}
					});
				}

			}
		});
		return 0;
	}

	@Override
	public CameraPosition getCameraPosition() {
		LatLng mLatlng = CoordinateConverter.toLatLng(vectorMapDelegate.mapController.getCenter());
		float fRotate = vectorMapDelegate.mapController.getRotation();
		if (fRotate < 0) {
			fRotate %= 360;
			fRotate += 360;
		}
		float fSkew = vectorMapDelegate.mapController.getSkew();
		float fZoom = getZoomLevel();
		return CameraPosition.builder().zoom(fZoom).target(mLatlng).bearing(fRotate).tilt(fSkew).build();
	}


	@Override
	public float getMaxZoomLevel() {
		return vectorMapDelegate.mapController.maxZoomLevel;
	}

	@Override
	public float getMinZoomLevel() {
		return vectorMapDelegate.mapController.minZoomLevel;
	}

	@Override
	public int applyCameraUpdate(CameraUpdate cameraupdate) {
		if (cameraupdate == null)
			return -1;
		final CameraParams mcamerPara = cameraupdate.getParams();
		if (mcamerPara == null)
			return -1;

		// Types 10 and 11 both use bounds2; type 10 repeats one padding on every side.
		switch (mcamerPara.type) {
		case 0:
			zoomIn(false, 0, null);
			break;
		case 1:
			zoomOut(false, 0, null);
			break;
		case 2:
			//对地图进行滚动操作
			scrollBy(mcamerPara.pixelX, mcamerPara.pixelY, false, 0, null);
			break;
		case 3:
			//缩放到具体等级
			setZoom(mcamerPara.zoomLevel, false, 0, null);
			break;
		case 4:
			//按照一定比例因子对地图进行缩放操作
			zoomByFactor(mcamerPara.zoomDelta, false, 0, null);
			break;
		case 5:
			//以指定像素点为中心进行缩放操作
			zoomAround(mcamerPara.zoomDeltaPivot, mcamerPara.pivot.x, mcamerPara.pivot.y, false, 0, null);
			break;
		case 6:
			//移动到指定的相机位置
			moveCamera(mcamerPara.cameraPosition, false, 0, null);
			break;
		case 7:
			//移动中心点经纬度
			moveToLatLng(mcamerPara.center.latitude, mcamerPara.center.longitude, false, 0, null);
			break;
		case 8:
			//移动中心点到某一经纬度，并且缩放到一定比例
			moveCameraToLatLng(mcamerPara.centerAndZoom.latitude, mcamerPara.centerAndZoom.longitude, mcamerPara.zoomForPosition, false, 0, null);
			break;
		case 9:
			return fitBounds(mcamerPara.bounds, mcamerPara.boundsPadding, false, 0, null);
		case 10:
			return fitBoundsWithPadding(mcamerPara.bounds2, mcamerPara.padding, mcamerPara.padding, mcamerPara.padding, mcamerPara.padding, false, 0, null);
		case 11:
			return fitBoundsWithPadding(mcamerPara.bounds2, mcamerPara.padLeft, mcamerPara.padRight, mcamerPara.padTop, mcamerPara.padBottom, false, 0, null);
		case 12:
			rotateAndSkew(mcamerPara.rotate, mcamerPara.skew, false, 0, null);
			break;
		case 13:
			return fitElements(mcamerPara.elementGroups, mcamerPara.padLeft, mcamerPara.padRight, mcamerPara.padTop, mcamerPara.padBottom, false, 0, null);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int animateCamera(CameraUpdate cameraupdate, long duration, TencentMap.CancelableCallback callback) {
		if (cameraupdate == null)
			return -1;
		final CameraParams mcamerPara = cameraupdate.getParams();
		if (mcamerPara == null)
			return -1;
		if (duration < 0)
			duration = 0;

		switch (mcamerPara.type) {
		case 0:
			zoomIn(true, duration, callback);
			break;
		case 1:
			zoomOut(true, duration, callback);
			break;
		case 2:
			//对地图进行滚动操作
			scrollBy(mcamerPara.pixelX, mcamerPara.pixelY, true, duration, callback);
			break;
		case 3:
			//缩放到具体等级
			setZoom(mcamerPara.zoomLevel, true, duration, callback);
			break;
		case 4:
			//按照一定比例因子对地图进行缩放操作
			zoomByFactor(mcamerPara.zoomDelta, true, duration, callback);
			break;
		case 5:
			//以指定像素点为中心进行缩放操作
			zoomAround(mcamerPara.zoomDeltaPivot, mcamerPara.pivot.x, mcamerPara.pivot.y, true, duration, callback);
			break;
		case 6:
			//移动到指定的相机位置
			moveCamera(mcamerPara.cameraPosition, true, duration, callback);
			break;
		case 7:
			//移动中心点经纬度
			moveToLatLng(mcamerPara.center.latitude, mcamerPara.center.longitude, true, duration, callback);
			break;
		case 8:
			//移动中心点到某一经纬度，并且缩放到一定比例
			moveCameraToLatLng(mcamerPara.centerAndZoom.latitude, mcamerPara.centerAndZoom.longitude, mcamerPara.zoomForPosition, true, duration, callback);
			break;
		case 9:
			return fitBounds(mcamerPara.bounds, mcamerPara.boundsPadding, true, duration, callback);
		case 10:
			return fitBoundsWithPadding(mcamerPara.bounds2, mcamerPara.padding, mcamerPara.padding, mcamerPara.padding, mcamerPara.padding, true, duration,
					callback);
		case 11:
			return fitBoundsWithPadding(mcamerPara.bounds2, mcamerPara.padLeft, mcamerPara.padRight, mcamerPara.padTop, mcamerPara.padBottom, true, duration,
					callback);
		case 12:
			rotateAndSkew(mcamerPara.rotate, mcamerPara.skew, true, duration, callback);
			break;
		case 13:
			return fitElements(mcamerPara.elementGroups, mcamerPara.padLeft, mcamerPara.padRight, mcamerPara.padTop, mcamerPara.padBottom, true, duration,
					callback);
		default:
			break;
		}
		return 0;
	}

	@Override
	public void refresh() {
		this.vectorMapDelegate.mapController.refreshView();
	}

	/**
	 * 设置地图显示模式
	 *
	 * @param styleId
	 *            地图模式
	 */
	@Override
	public void setMapStyle(int styleId) {
		int currentStyleId = getMapStyle();
		//store it so we can get it later for tencentmap.getmapstyle
		this.requestedStyleId = styleId;
		// Nothing is sent to the engine when the style is already current, or while getMapStyle
		// reports 1011 or 1008; the request stays recorded either way.
		if (styleId == currentStyleId ||
				currentStyleId == 1011 ||
				currentStyleId == 1008)
		{
			return;
		}
		// The style mapper turns the public id into the engine's id, and without a mapper the id
		// is used as is. The update is then flushed.
		int configedStylId = mapStyleMapper != null ? mapStyleMapper.toEngineStyle(styleId) : styleId;
		this.vectorMapDelegate.mapController.setStyleId(configedStylId);
		CoordinateConverter.flushUpdates();
	}

	/**
	 * 获取地图模式
	 *
	 * @return int 地图模式
	 */
	@Override
	public int getMapStyle() {
		// Maps the engine's style back to the public id, or returns -1 when no mapper exists.
		int index = this.vectorMapDelegate.mapController.getStyleId();
		return mapStyleMapper != null ? mapStyleMapper.fromEngineStyle(index) : -1;
	}

	/**
	 * 设置是否显示路况信息
	 *
	 * @param boTrafficEnable
	 *            路况信息标志，true为打开路况，false为关闭路况
	 */
	@Override
	public void setTrafficEnabled(boolean boTrafficEnable) {

		IBSMapController mMap = vectorMapDelegate.mapController;
		if (boTrafficEnable) {
			mMap.setTrafficEnabled(true);
		}
		else {
			mMap.setTrafficEnabled(false);
		}
	}

	/**
	 * 返回是否显示路况信息。
	 *
	 * @return 是否显示路况信息。true-显示路况信息； false-不显示路况信息
	 */
	@Override
	public boolean isTrafficEnabled() {
		// Reads the render context flag, the same one the constructor used to pick the initial
		// style.
		return vectorMapDelegate.mapController.renderContext.trafficEnabled;
	}

	/**
	 *  控制流程
	 */
	@Override
	public void onResume() {
		// The wrapper is null after onDestroy, hence the check; the render view itself is resumed
		// unconditionally.
		renderView.onResume();
		if (mapViewWrapper != null) {
			mapViewWrapper.resumeViews();
		}
	}

	@Override
	public void onPause() {
		renderView.onPause();
	}

	@Override
	public void onDestroy() {

		// The render view is destroyed first, then the lifecycle helper is released and the
		// wrapper torn down.
		renderView.onDestroy();
		if (lifecycleHelper != null) {
			lifecycleHelper.release();
			lifecycleHelper = null;
		}

		// Teardown runs only while the wrapper still has its container and delegate. Pending
		// handler messages are dropped, the wrapper is unregistered as a view listener, child
		// views are removed and every overlay view is released before the references are cleared.
		if (this.mapViewWrapper != null) {
			MapViewWrapper wrapper = this.mapViewWrapper;
			if (wrapper.container != null && wrapper.mapDelegate != null) {
				if (wrapper.handler != null) {
					wrapper.handler.removeCallbacksAndMessages(null);
				}
				MapViewController controller = wrapper.mapDelegate.mapController.renderContext.controller;
				// The listener list is guarded by its own monitor, so the removal synchronizes on
				// it.
				synchronized (controller.viewListeners) {
					controller.viewListeners.remove(wrapper);
				}
				wrapper.container.removeAllViews();
				wrapper.mapDelegate.viewWrapper = null;
				for (OverlayView overlayView : wrapper.overlayViews) {
					overlayView.release();
				}
				wrapper.adapter = null;
				wrapper.adapter = null;
				wrapper.overlayViews.clear();
				wrapper.overlayViews = null;
				wrapper.mapDelegate = null;
				wrapper.container = null;
			}
			mapViewWrapper = null;
		}

	}

	/**
	 * 设置当前地图的监听listener
	 */
	@Override
	public void setOnMapClickListener(TencentMap.OnMapClickListener onmapclicklistener) {
		vectorMapDelegate.onMapClickListener = onmapclicklistener;
	}


	@Override
	public void setOnMapLongClickListener(TencentMap.OnMapLongClickListener onmaplongclicklistener) {
		vectorMapDelegate.onMapLongClickListener = onmaplongclicklistener;
	}


	/**
	 * 设置地图视图改变监听
	 *
	 * @param listener
	 *            视图改变监听
	 */
	@Override
	public void setOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
		if (vectorMapDelegate != null)
			vectorMapDelegate.onCameraChangeListener = listener;

	}

	@Override
	public void removeOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
		// Stores the listener in a separate field on the delegate rather than clearing
		// onCameraChangeListener.
		if (vectorMapDelegate != null)
			vectorMapDelegate.removedCameraListener = listener;
	}

	@Override
	public void animateToLocationDefault(LatLng mLocation, float fRotate, float fTitle) {
		this.animateToLocation(mLocation, fRotate, fTitle, 0.0f, true);
	}

	@Override
	public void animateToLocation(LatLng mLocation, float fRotate, float fTitle, float fDestLevel, boolean bo3D) {

		// Builds one action with center, zoom, rotation and skew. It runs for a fixed 1000 ms
		// regardless of the caller.
		CameraAnimateAction act = new CameraAnimateAction();
		act.setCenterE6((int) (mLocation.latitude * 1e6), (int) (mLocation.longitude * 1e6));
		act.setZoomLevel(fDestLevel);
		act.setRotate(fRotate);
		act.setSkew(fTitle);

		act.callback = this.animateActListener;
		// Each step also moves the delegate center, as handled in cameraAnimationListener.
		act.immediateCenter = true;
		act.setDuration(1000);


		// The delegate's 3D or 2D pivot is passed as the action's pixel offset.
		if (bo3D)
			act.setPixelOffset(vectorMapDelegate.pivot3dX, vectorMapDelegate.pivot3dY);
		else
			act.setPixelOffset(vectorMapDelegate.pivot2dX, vectorMapDelegate.pivot2dY);

		this.vectorMapDelegate.mapController.refreshView();
		this.vectorMapDelegate.mapController.submitAction(act);

	}

	@Override
	public float getZoomForBounds(LatLng southwest, LatLng northeast) {
		return computeZoomAndCenter(0, 0, 0, 0, southwest, northeast, null);
	}

	@Override
	public void onSurfaceSizeChanged(int width, int heigh) {
	}

	@Override
	public void setSnapshotHandler(Handler handler, Bitmap.Config config) {
		VectorMapDelegate delegate = vectorMapDelegate;
		delegate.snapshotHandler = handler;
		delegate.snapshotConfig = config;
		delegate.mapController.renderContext.requestRender();
	}

	@Override
	public String getLocationString(LatLng mlatlng) {
		if (mlatlng == null)
			return null;
		GeoPoint geoLoc = CoordinateConverter.toGeoPoint(mlatlng);
		RenderContext renderContext = vectorMapDelegate.mapController.renderContext;
		return renderContext.nativeEngine == null ? "" : renderContext.nativeEngine.getAddress(geoLoc);
	}

	@Override
	public void setGestureListener(TencentMapGestureListener listner) {

		if (vectorMapDelegate != null)
			vectorMapDelegate.setGestureListener(listner);
	}

	@Override
	public void removeGestureListener(TencentMapGestureListener listner) {

		if (vectorMapDelegate != null)
			vectorMapDelegate.removeGestureListener(listner);
	}

	@Override
	public void setScreenCenterRatio(float x, float y) {

		if (vectorMapDelegate != null) {

			if (x < 0.0f)
				x = 0.0f;
			else if (x > 1.0f)
				x = 1.0f;

			if (y < 0.0f)
				y = 0.0f;
			else if (y > 1.0f)
				y = 1.0f;

			int ix = (int) (vectorMapDelegate.viewWidth * x);
			int iy = (int) (vectorMapDelegate.viewHeight * y);
			vectorMapDelegate.setScreenCenter(ix, iy);
			vectorMapDelegate.centerRatioX = x;
			vectorMapDelegate.centerRatioY = y;

		}
	}

	/**
	 * 获取地图版本
	 */
	@Override
	public String getVersion() {
		return "4.3.2";
	}

	@Override
	public void setOnCompassClickedListener(TencentMap.OnCompassClickedListener onCompassClickedListener) {

		if (vectorMapDelegate != null) {
			vectorMapDelegate.onCompassListener = onCompassClickedListener;
		}

	}

	// 经纬度转换为20级的世界像素坐标（墨卡托投影）
	private DoublePoint toPixelPoint(GeoPoint geoPoint) {
		// At level 20 the world is 256 << 20 = 268,435,456 pixels wide, multiplied by density. At
		// density 1, longitude 0 maps to x 134,217,728 and longitude 180 maps to 268,435,456.
		double mWorldPixels20 = (256 << 20) * density;
		double mWorldHalfPixels20 = mWorldPixels20 / 2;
		double mPixelsPerLngDegree20 = mWorldPixels20 / 360;
		double mPixelsPerLngRadian20 = mWorldPixels20 / (2 * Math.PI);
		// The sine of the latitude is clamped to ±0.9999 so the logarithm stays finite near the
		// poles.
		double siny = Math.min(Math.max(Math.sin(geoPoint.getLatitudeE6() / 1e6 * (Math.PI / 180.0)), -0.9999), 0.9999);
		double x = mWorldHalfPixels20 + geoPoint.getLongitudeE6() / 1e6 * mPixelsPerLngDegree20;
		// Unlike screen coordinates, y grows toward the north: latitude 0 gives the half-world
		// value, and northern latitudes give larger y.
		double y = mWorldHalfPixels20 + Math.log((1 + siny) / (1 - siny)) * mPixelsPerLngRadian20 * 0.5;
		DoublePoint out = new DoublePoint();
		out.set(x, y);
		return out;
	}

	/**
	 * Finds the zoom level at which the bounds fit the padded view when tilted by fskewAngle. It
	 * returns 0 when the view has no size or a corner is null, and it does not clamp to the map's
	 * minimum or maximum.
	 */
	private float computeZoomForSkew(float fskewAngle, int ipadleft, int ipadright, int ipadtop, int ipadbom, LatLng latlngLeftDown, LatLng latlngRightUp) {
		float fDestiLevel = 0.0f;
		int iMapViewWidth = vectorMapDelegate.viewWidth;
		int iMapViewHeight = vectorMapDelegate.viewHeight;
		if (iMapViewWidth == 0 || iMapViewHeight == 0 || latlngLeftDown == null || latlngRightUp == null) {
			return fDestiLevel;
		}
		DoublePoint ptLeftUp, ptRightDown;
		GeoPoint geoLeftDown = CoordinateConverter.toGeoPoint(latlngLeftDown);
		GeoPoint geoRightUp = CoordinateConverter.toGeoPoint(latlngRightUp);
		ptLeftUp = toPixelPoint(geoLeftDown);
		ptRightDown = toPixelPoint(geoRightUp);

		//像素点差值
		double fWidthDist = ptRightDown.x - ptLeftUp.x;
		if (fWidthDist < 0.0) {
			fWidthDist = Math.abs(fWidthDist);
		}
		//像素点差值
		double fHighDist = ptRightDown.y - ptLeftUp.y;
		if (fHighDist < 0.0) {
			fHighDist = Math.abs(fHighDist);
		}
		//计算对应1.0比例尺 宽度/高度差
		double dSpanRatio = 1.0;
		fWidthDist *= dSpanRatio;
		fHighDist *= dSpanRatio;
		int iScreenWidth = iMapViewWidth - ipadleft - ipadright;
		int iScreenHigh = iMapViewHeight - ipadtop - ipadbom;


		// At 90 degrees the cosine would be zero, so the angle is reduced to 89 before the
		// division.
		if (fskewAngle == 90)
			fskewAngle = 89;
		// Tilt stretches the usable height by 1/cos(angle), and the compound division casts back
		// to int; for example, 1000 at 45 degrees becomes 1414.
		iScreenHigh /= Math.cos(fskewAngle * Math.PI / 180);

		//计算rate对应的zoomlevel, scale为1.0的情况下为20级
		if (iScreenWidth <= 0)
			iScreenWidth = 1;
		if (iScreenHigh <= 0)
			iScreenHigh = 1;
		// Each rate is log2 of world pixels per screen pixel, floored at 0, so the result never
		// exceeds 20. Example: 4096 pixels of width on a 1024-pixel screen give 2, which is level
		// 18.
		double dXRate = Math.log(fWidthDist / iScreenWidth) / Math.log(2.0);
		double dYRate = Math.log(fHighDist / iScreenHigh) / Math.log(2.0);
		if (dXRate < 0)
			dXRate = 0;
		if (dYRate < 0)
			dYRate = 0;

		double dRate = Math.max(dXRate, dYRate);
		fDestiLevel = (float) (20 - dRate);
		return fDestiLevel;
	}

	/**
	 * Sets the view controller's padding immediately and recenters the anchor at the current
	 * center ratio. It returns 0 on success, -1 when the padding exceeds the view or screen, or -2
	 * before layout when there is no render context.
	 */
	public int setPadding(int leftPadding, int topPadding,
			int rightPadding, int bottomPadding, final boolean moveCenter) {

		int result = 0;
		final MapViewController controller = vectorMapDelegate.mapController.renderContext.controller;
		controller.paddingLeft = leftPadding;
		controller.paddingTop = topPadding;
		controller.paddingRight = rightPadding;
		controller.paddingBottom = bottomPadding;
		// When the view has a size, the anchor shifts now if the padding fits. Otherwise the
		// result is -1, and the controller keeps the new padding anyway.
		if (controller.viewRect != null && controller.viewRect.width() > 0 && controller.viewRect.height() > 0) {
			if (leftPadding + rightPadding <= controller.viewRect.width() && topPadding + bottomPadding <= controller.viewRect.height()) {
				PointF ratio = controller.getCenterRatio();
				controller.shiftAnchor(ratio.x, ratio.y, moveCenter);
			} else {
				result = -1;
			}
		} else {
			// 视图尚未布局，等布局后再调整中心点
			Runnable pendingTask = new Runnable() {
				@Override
				public void run() {
					PointF ratio = controller.getCenterRatio();
					controller.shiftAnchor(ratio.x, ratio.y, moveCenter);
				}
			};
			// Before layout, the recentering is queued on the controller to run once the view has
			// a size.
			if (!controller.pendingTasks.contains(pendingTask)) {
				controller.pendingTasks.add(pendingTask);
			}
			// Before layout, the padding can only be checked against the screen when the
			// controller's context is a RenderContext; otherwise the result is -2.
			if (controller.mapContext instanceof RenderContext) {
				Context renderContext = ((RenderContext) controller.mapContext).context;
				if (leftPadding + rightPadding > DeviceInfo.getScreenWidth(renderContext) || topPadding + bottomPadding > DeviceInfo.getScreenHeight(renderContext)) {
					result = -1;
				}
			} else {
				result = -2;
			}
		}
		// The controller's own padding fields are always written above. These fields, which
		// computeZoomLevel and the fit checks use, are written only on success.
		if (result == 0)
		{
			this.paddingLeft = leftPadding;
			this.paddingTop = topPadding;
			this.paddingRight = rightPadding;
			this.paddingBottom = bottomPadding;
		}
		return result;
	}


	/**
	 * 计算缩放等级比例，自动限制到最大以及最小
	 * @return 缩放等级，边距超出视图时为-1，视图未布局时为-2
	 */
	public float computeZoomLevel(int ipadleft, int ipadright, int ipadtop, int ipadbom, LatLng latlngLeftDown, LatLng latlngRightUp, GeoPoint geoCenter) {
		// Both the call's padding and the stored padding are removed from the view before fitting.
		// geoCenter receives the new center and must not be null.
		float fDestiLevel;
		int iMapViewWidth = vectorMapDelegate.viewWidth;
		int iMapViewHeight = vectorMapDelegate.viewHeight;
		if (iMapViewWidth == 0 || iMapViewHeight == 0 || latlngLeftDown == null || latlngRightUp == null) {
			return -2.0f;
		}

		// Returns -1 when the combined paddings exceed the view in either direction.
		if (ipadleft + ipadright + paddingLeft + paddingRight > iMapViewWidth
				|| ipadtop + ipadbom + paddingTop + paddingBottom > iMapViewHeight)
			return -1.0f;
		DoublePoint ptLeftUp, ptRightDown;
		GeoPoint geoLeftDown = CoordinateConverter.toGeoPoint(latlngLeftDown);
		GeoPoint geoRightUp = CoordinateConverter.toGeoPoint(latlngRightUp);
		ptLeftUp = toPixelPoint(geoLeftDown);
		ptRightDown = toPixelPoint(geoRightUp);

		//像素点差值
		double fWidthDist = ptRightDown.x - ptLeftUp.x;
		// Distances are taken as absolute values, so the corners can be given in either order.
		if (fWidthDist < 0.0) {
			fWidthDist = Math.abs(fWidthDist);
		}
		//像素点差值
		double fHighDist = ptRightDown.y - ptLeftUp.y;
		if (fHighDist < 0.0) {
			fHighDist = Math.abs(fHighDist);
		}
		// A usable size of 0 or less becomes 1, so the rate below cannot divide by zero.
		int iScreenWidth = iMapViewWidth - ipadleft - ipadright - paddingLeft - paddingRight;
		int iScreenHigh = iMapViewHeight - ipadtop - ipadbom - paddingTop - paddingBottom;
		if (iScreenWidth <= 0)
			iScreenWidth = 1;
		if (iScreenHigh <= 0)
			iScreenHigh = 1;
		double dXRate = fWidthDist / iScreenWidth;
		double dYRate = fHighDist / iScreenHigh;
		double dRate = Math.max(dXRate, dYRate);
		// Level = 20 - log2 of the larger world-pixel-per-screen-pixel rate. Example: 8192 by 2048
		// world pixels in a 1024 by 1024 area give rates 8 and 2, so level 17. A single point
		// gives rate 0 and an infinite level, which the cap below turns into the maximum.
		fDestiLevel = (float) (20 - (Math.log(dRate) / Math.log(2.0)));

		float maxZoomLevel = getMaxZoomLevel();
		float minZoomLevel = getMinZoomLevel();
		// When the level is clamped, dRate is recomputed for the clamped level, so the padding
		// offsets below match the scale actually used.
		if (maxZoomLevel < fDestiLevel) {
			dRate = Math.pow(2.0, 20 - maxZoomLevel);
			fDestiLevel = maxZoomLevel;
		}

		if (minZoomLevel > fDestiLevel) {
			dRate = Math.pow(2.0, 20 - minZoomLevel);
			fDestiLevel = minZoomLevel;
		}
		//计算目标中心点经纬度(ne, sw)
		double dlat = (latlngLeftDown.latitude + latlngRightUp.latitude) / 2;
		// The center starts as the plain average of the corner latitudes and longitudes, not the
		// midpoint in projected space.
		double dlong = (latlngLeftDown.longitude + latlngRightUp.longitude) / 2;
		LatLng geometryCenter = new LatLng(dlat, dlong);
		//调整补丁的偏移量
		int iWidthPixelTran = ipadright - ipadleft;
		// Uneven padding shifts the center by half the difference, scaled to world pixels.
		// Example: left 100, right 0 and dRate 4 shift x by -200, so the bounds appear right of
		// the view center.
		int iHighPixelTran = ipadtop - ipadbom;
		// Because world y grows northward, more top padding moves the center north, so the bounds
		// appear lower, below that padding.
		double dWidthDistTran = iWidthPixelTran * dRate / 2;
		double dHighDistTran = iHighPixelTran * dRate / 2;

		//获取中心点的像素坐标范围
		GeoPoint geoOrigi = CoordinateConverter.toGeoPoint(geometryCenter);
		DoublePoint dPtPixel = toPixelPoint(geoOrigi);
		dPtPixel.x += dWidthDistTran;
		dPtPixel.y += dHighDistTran;

		//矫正中心点偏移
		if (mapMoved) {
			// Applies only after setCenterRatio has been used. The stored padding difference
			// becomes an extra shift, set to half the view when the implied center ratio falls
			// outside 0.25 to 0.75.
			int iMapViewWidthPixelTran = paddingLeft - paddingRight;
			int iMapViewHighPixelTran = paddingTop - paddingBottom;

			// Example: left 300, right 0 and width 1000 give 0.5 + 300/2000 = 0.65, which is
			// inside the range, so the shift stays 300 pixels.
			float xRatio = 0.5f + (paddingLeft - paddingRight) / (2.0f * iMapViewWidth);
			if (xRatio < 0.25)
				iMapViewWidthPixelTran = (int) (-0.5 * iMapViewWidth);
			else
				if (xRatio > 0.75)
					iMapViewWidthPixelTran = (int) (0.5 * iMapViewWidth);

			float yRatio = 0.5f + (paddingTop - paddingBottom) / (2.0f * iMapViewHeight);
			if (yRatio < 0.25)
				iMapViewHighPixelTran = (int) (-0.5 * iMapViewHeight);
			else
				if (yRatio > 0.75)
					iMapViewHighPixelTran = (int) (0.5 * iMapViewHeight);


			double dMapViewWidthDistTran = iMapViewWidthPixelTran * dRate / 2;
			double dMapViewHighDistTran = iMapViewHighPixelTran * dRate / 2;
			MapParam.MapViewpoint currentTarget = vectorMapDelegate.mapController.renderContext.mapParam.viewpoint;
			double offsetCenterX = 0.0;
			double offsetCenterY = 0.0;
			if (currentTarget != null) {
				offsetCenterX = currentTarget.offsetX;
				offsetCenterY = currentTarget.offsetY;
			}
			// The viewpoint offsets are fractions of the view size and are turned into world
			// pixels with dRate; the x offset is added and the y offset subtracted.
			dPtPixel.x = dPtPixel.x - dMapViewWidthDistTran + iMapViewWidth * offsetCenterX * dRate;
			dPtPixel.y = dPtPixel.y - dMapViewHighDistTran - iMapViewHeight * offsetCenterY * dRate;
		}

		//将像素坐标转换为经纬度
		GeoPoint center = toGeoPoint(dPtPixel);

		// The result is written into the caller's GeoPoint, which is how fitBounds and
		// computeZoomAndCenter receive the center.
		geoCenter.setLatitudeE6(center.getLatitudeE6());
		geoCenter.setLongitudeE6(center.getLongitudeE6());

		return fDestiLevel;
	}

	// 20级的世界像素坐标转换为经纬度（墨卡托投影）
	private GeoPoint toGeoPoint(DoublePoint pixelP) {
		// The inverse of toPixelPoint, using the same density-scaled world size; the two must stay
		// in step.
		double mWorldPixels20 = (256 << 20) * density;
		double mWorldHalfPixels20 = mWorldPixels20 / 2;
		double mPixelsPerLngDegree20 = mWorldPixels20 / 360;
		double mPixelsPerLngRadian20 = mWorldPixels20 / (2 * Math.PI);
		double x = pixelP.x;
		double y = pixelP.y;
		//经线
		double lon = (x - mWorldHalfPixels20) / mPixelsPerLngDegree20;
		// Dividing by 0.5 doubles the exponent. A y at the half-world value gives power 1 and
		// latitude 0.
		double power = Math.pow(Math.E, (y - mWorldHalfPixels20) / 0.5 / mPixelsPerLngRadian20);
		//纬线
		double latitude = Math.asin(1 - 2 / (1 + power)) * 180 / Math.PI;
		GeoPoint out = new GeoPoint(0, 0);
		// Degrees become E6 integers by truncation toward zero.
		out.setLatitudeE6((int) (latitude * 1e6));
		out.setLongitudeE6((int) (lon * 1e6));
		return out;
	}

	public float getZoomLevel() {
		return vectorMapDelegate.mapController.getZoomLevel();
	}

	/**
	 * 根据倾斜角度计算缩放等级
	 */
	@Override
	public float getZoomForSkewedBounds(LatLngBounds bound, float skewangle, int topPadding, boolean bo3d) {
		// Null bounds give 0. The pivot row of the 3D or 2D view becomes the bottom edge: the area
		// below it is used as bottom padding. The tilt counts only in 3D mode.
		if (bound == null)
			return 0.0f;
		int inavifiy;
		if (bo3d) {
			inavifiy = vectorMapDelegate.pivot3dY;
		}
		else {
			inavifiy = vectorMapDelegate.pivot2dY;
		}
		float fangle = 0.0f;
		if (bo3d)
			fangle = skewangle;
		// A negative pivot falls back to half the view height. Example: height 1920 and pivot 1440
		// leave a 480-pixel bottom block.
		if (inavifiy < 0) {

			inavifiy = vectorMapDelegate.viewHeight / 2;
		}
		float fbottomBlock = vectorMapDelegate.viewHeight - inavifiy;
		return computeZoomForSkew(fangle, 0, 0, topPadding, (int) fbottomBlock, bound.southwest, bound.northeast);
	}

	@Override
	public float getZoomForTwoPoints(LatLng currentPos, LatLng nextPos, float skewangle, int topPadding, boolean bo3d) {
		// Null points give 0. The two points become bounds, fitted with only a top padding and
		// tilted only in 3D mode.
		if (currentPos == null || nextPos == null)
			return 0.0f;
		LatLngBounds.Builder boundbuilder = new LatLngBounds.Builder();
		boundbuilder.include(currentPos);
		boundbuilder.include(nextPos);
		float ftempSkewAngle = 0.0f;
		if (bo3d)
			ftempSkewAngle = skewangle;
		return computeZoomForSkew(ftempSkewAngle, 0, 0, topPadding, 0, boundbuilder.build().southwest, boundbuilder.build().northeast);
	}

	@Override
	public float getZoomForPaddedPoints(LatLng currentPos, LatLng nextPos, float skewangle, int leftPadding, int rightPadding, int topPadding, int bottomPadding, boolean bo3d) {
		// Same as getZoomForTwoPoints, but with all four paddings.
		if (currentPos == null || nextPos == null) {
			return 0.0f;
		}

		LatLngBounds.Builder boundbuilder = new LatLngBounds.Builder();
		boundbuilder.include(currentPos);
		boundbuilder.include(nextPos);
		float ftempSkewAngle = 0.0f;
		if (bo3d)
			ftempSkewAngle = skewangle;
		return computeZoomForSkew(ftempSkewAngle, leftPadding, rightPadding, topPadding, bottomPadding, boundbuilder.build().southwest, boundbuilder.build().northeast);
	}

	/**
	 * 计算新的中心点经纬度,缩放等级
	 */
	private float computeZoomAndCenter(int ipadleft, int ipadright, int ipadtop, int ipadbom, LatLng latlngLeftDown, LatLng latlngRightUp, LatLng mapCenter) {


		// Runs computeZoomLevel and, when a LatLng is given, writes the center into its fields in
		// degrees. The level, which may be -1 or -2, is returned either way.
		GeoPoint geoNewCenter = new GeoPoint();
		float fzoomLevel = computeZoomLevel(ipadleft, ipadright, ipadtop, ipadbom, latlngLeftDown, latlngRightUp, geoNewCenter);
		if (mapCenter != null)
		{
			mapCenter.latitude = geoNewCenter.getLatitudeE6() / 1e6;
			mapCenter.longitude = geoNewCenter.getLongitudeE6() / 1e6;
		}

		return fzoomLevel;
	}

	@Override
	public CameraPosition getCameraPositionForOverlays(List<IOverlay> elements, List<LatLng> points, int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
		// Padding is checked against the screen before layout and against the view after; if it
		// does not fit, the result is null.
		if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {

			int windowWidth = DeviceInfo.getScreenWidth(context);
			int windowHeight = DeviceInfo.getScreenHeight(context);
			if (leftPadding + rightPadding > windowWidth
					|| topPadding + bottomPadding > windowHeight)
			{

				return null;
			}

		}
		else {
			if (leftPadding + rightPadding > vectorMapDelegate.viewWidth
					|| topPadding + bottomPadding > vectorMapDelegate.viewHeight)
			{

				return null;
			}
		}
		final ElementProjection projection = (ElementProjection) vectorMapDelegate.mapController.getProjection();
		// Without overlays, the points decide the result. No points give null, and one point gives
		// that point with the current zoom, skew and rotation. Two or more are fitted through
		// computeZoomAndCenter.
		if (elements == null || elements.isEmpty()) {
			CameraPosition camerapos;
			if (points == null || points.isEmpty()) {
				camerapos = null;
			}
			else if (points.size() == 1) {
				camerapos = new CameraPosition(points.get(0), vectorMapDelegate.mapController.getZoomLevel(),
						vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());
			}
			else {
				// 0.0 marks a value as not yet set, so the first point fills all four. Example:
				// (10, 20) then (30, 5) give southwest (10, 5) and northeast (30, 20).
				double minLatitude = 0.0;
				double minLongitude = 0.0;
				double maxLatitude = 0.0;
				double maxLongitude = 0.0;
				for (LatLng p : points) {
					if (p == null)
						continue;
					if (minLatitude == 0.0) {

						minLatitude = p.latitude;
					}
					if (minLongitude == 0.0) {
						minLongitude = p.longitude;
					}
					if (maxLatitude == 0.0) {
						maxLatitude = p.latitude;
					}
					if (maxLongitude == 0.0) {
						maxLongitude = p.longitude;
					}
					if (p.latitude < minLatitude) {
						minLatitude = p.latitude;
					}
					if (p.latitude > maxLatitude)
						maxLatitude = p.latitude;
					if (p.longitude < minLongitude) {
						minLongitude = p.longitude;
					}
					if (p.longitude > maxLongitude) {
						maxLongitude = p.longitude;
					}
				}
				LatLng southwest = new LatLng(minLatitude, minLongitude);
				LatLng northeast = new LatLng(maxLatitude, maxLongitude);
				LatLng geoNewCenter = new LatLng(0, 0);
				float fresultZoom = computeZoomAndCenter(leftPadding, rightPadding, topPadding, bottomPadding, southwest, northeast, geoNewCenter);
				if (fresultZoom < 0)
					camerapos = null;
				else
					camerapos = new CameraPosition(geoNewCenter, fresultZoom,
							vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());
			}
			return camerapos;
		}

		List<MapElement> mapElements = new ArrayList<MapElement>();
		for (IOverlay overlay : elements) {
			// Each overlay is cast to MapElementGroup; null groups and groups without elements are
			// skipped.
			MapElementGroup e = (MapElementGroup) overlay;
			if (e != null && e.getMapElements() != null) {
				mapElements.addAll(e.getMapElements());
			}
		}

		final Rect padding = new Rect(leftPadding, topPadding, rightPadding, bottomPadding);
		// Cleared before the request so the wait below can tell whether onFitted has already run.
		pendingCameraPosition = null;
		projection.fitMapElements(mapElements, CoordinateConverter.toGeoPoints(points), padding, new ElementProjection.FitCallback() {

			@Override
			public void onFitted(float scale, GeoPoint center) {
				LatLng geoCenter = CoordinateConverter.toLatLng(center);
				// The zoom is 20 - log2(1/scale), floored at 0; scale 0.25 gives 18.
				double zoomLevel = 20 - Math.log(1.0f / scale) / Math.log(2);
				if (zoomLevel < 0)
					zoomLevel = 0;
				pendingCameraPosition = new CameraPosition(geoCenter, (float) zoomLevel, vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());

				// Wakes the caller that is waiting below.
				synchronized (waitLock) {
					waitLock.notifyAll();
				}
			}
		});

		// 等待投影计算回调，最多1秒
		synchronized (waitLock) {
			try {
				// If onFitted has already set a result, the wait is skipped. Otherwise it waits up
				// to 1000 ms and returns whatever is set, which may be null.
				if (pendingCameraPosition == null) {
					waitLock.wait(1000L);
				}
			} catch (InterruptedException e) {

				// Restores the interrupt flag after logging, so the caller still sees the
				// interruption.
				Logger.error(Log.getStackTraceString(e));
				Thread.currentThread().interrupt();
			}
		}
		return pendingCameraPosition;

	}

	@Override
	public CameraPosition getCameraPositionAsync(List<IOverlay> elements, List<LatLng> points, int leftPadding, int rightPadding, int topPadding, int bottomPadding, final TencentMap.AsyncOperateCallback<CameraPosition> callback) {
		// Before layout no padding check happens; the screen size is fetched but not used.
		if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {
			DeviceInfo.getScreenWidth(context);
			DeviceInfo.getScreenHeight(context);
		}
		else {
			if (leftPadding + rightPadding > vectorMapDelegate.viewWidth
					|| topPadding + bottomPadding > vectorMapDelegate.viewHeight)
			{
				// If the padding does not fit, the callback receives null and null is returned.
				if (callback != null) {
					callback.onOperateFinished(null);
				}
				return null;
			}
		}
		final ElementProjection projection = (ElementProjection) vectorMapDelegate.mapController.getProjection();
		if (elements == null || elements.isEmpty()) {
			CameraPosition camerapos;
			if (points == null || points.isEmpty()) {
				camerapos = null;
				if (callback != null)
					callback.onOperateFinished(camerapos);
			}
			else if (points.size() == 1) {
				camerapos = new CameraPosition(points.get(0), vectorMapDelegate.mapController.getZoomLevel(),
						vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());
				if (callback != null)
					callback.onOperateFinished(camerapos);
			}
			else {
				double minLatitude = 0.0;
				double minLongitude = 0.0;
				double maxLatitude = 0.0;
				double maxLongitude = 0.0;
				for (LatLng p : points) {
					if (p == null)
						continue;
					if (minLatitude == 0.0) {

						minLatitude = p.latitude;
					}
					if (minLongitude == 0.0) {
						minLongitude = p.longitude;
					}
					if (maxLatitude == 0.0) {
						maxLatitude = p.latitude;
					}
					if (maxLongitude == 0.0) {
						maxLongitude = p.longitude;
					}
					if (p.latitude < minLatitude) {
						minLatitude = p.latitude;
					}
					if (p.latitude > maxLatitude)
						maxLatitude = p.latitude;
					if (p.longitude < minLongitude) {
						minLongitude = p.longitude;
					}
					if (p.longitude > maxLongitude) {
						maxLongitude = p.longitude;
					}
				}
				LatLng southwest = new LatLng(minLatitude, minLongitude);
				LatLng northeast = new LatLng(maxLatitude, maxLongitude);
				LatLng geoNewCenter = new LatLng(0, 0);
				float fresultZoom = computeZoomAndCenter(leftPadding, rightPadding, topPadding, bottomPadding, southwest, northeast, geoNewCenter);
				if (fresultZoom < 0)
					camerapos = null;
				else
					camerapos = new CameraPosition(geoNewCenter, fresultZoom,
							vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());
				if (callback != null)
					callback.onOperateFinished(camerapos);
			}
			// For input with only points, the position is returned and also passed to the
			// callback.
			return camerapos;
		}

		List<MapElement> mapElements = new ArrayList<MapElement>();
		for (IOverlay overlay : elements) {
			MapElementGroup e = (MapElementGroup) overlay;
			if (e != null && e.getMapElements() != null) {
				mapElements.addAll(e.getMapElements());
			}
		}

		final Rect padding = new Rect(leftPadding, topPadding, rightPadding, bottomPadding);
		this.pendingCameraPosition = null;
		// With overlays, the method returns null at once, and the result reaches the callback from
		// onFitted on whatever thread the projection uses.
		projection.fitMapElements(mapElements, CoordinateConverter.toGeoPoints(points), padding, new ElementProjection.FitCallback() {

			@Override
			public void onFitted(float scale, GeoPoint center) {
				LatLng geoCenter = CoordinateConverter.toLatLng(center);
				double zoomLevel = 20 - Math.log(1.0f / scale) / Math.log(2);
				if (zoomLevel < 0)
					zoomLevel = 0;
				pendingCameraPosition = new CameraPosition(geoCenter, (float) zoomLevel, vectorMapDelegate.mapController.getSkew(), vectorMapDelegate.mapController.getRotation());
				if (callback != null)
					callback.onOperateFinished(pendingCameraPosition);
			}
		});
		return null;
	}

	/**
	 * 以x,y标识中心点 x指左右比例, y指上下比例（0.0-1.0）
	 */
	@Override
	public void setScreenCenterRatioOffset(float x, float y) {

		// Like setScreenCenterRatio, but sets the delegate's screen center offset and stores the
		// clamped ratios in its screen ratio fields.
		if (vectorMapDelegate != null) {

			if (x < 0.0f)
				x = 0.0f;
			else if (x > 1.0f)
				x = 1.0f;

			if (y < 0.0f)
				y = 0.0f;
			else if (y > 1.0f)
				y = 1.0f;

			int ix = (int) (vectorMapDelegate.viewWidth * x);
			int iy = (int) (vectorMapDelegate.viewHeight * y);
			vectorMapDelegate.setScreenCenterOffset(ix, iy);
			vectorMapDelegate.screenRatioX = x;
			vectorMapDelegate.screenRatioY = y;
		}
	}

	@Override
	public void setCenterRatio(float xratio, float yratio, boolean moveEngine) {
		if (vectorMapDelegate != null) {
			// Marks that the anchor has been moved, which turns on the extra center correction in
			// computeZoomLevel.
			mapMoved = true;
			vectorMapDelegate.mapController.renderContext.controller.shiftAnchor(xratio, yratio, moveEngine);
		}
	}

	@Override
	public void animateToLocationLevel(LatLng mLocation, float fRotate, float fTitle, float fDestLevel) {
		// Builds the same action as animateToLocation, but sets no pixel offset.
		CameraAnimateAction act = new CameraAnimateAction();
		act.setCenterE6((int) (mLocation.latitude * 1e6), (int) (mLocation.longitude * 1e6));
		act.setZoomLevel(fDestLevel);
		act.setRotate(fRotate);
		act.setSkew(fTitle);

		act.callback = this.animateActListener;
		act.immediateCenter = true;
		act.setDuration(1000);

		this.vectorMapDelegate.mapController.refreshView();
		this.vectorMapDelegate.mapController.submitAction(act);

	}

	public void setNaviMode(boolean b3dMode, boolean naviMode) {
		// Sets the render context's navigation and 3D-building flags, then pushes the 3D flag to
		// the native engine.
		IBSMapController mapController = this.vectorMapDelegate.mapController;
		if (mapController.renderContext != null)
			mapController.renderContext.naviMode = naviMode;
		IBSMapController buildingController = this.vectorMapDelegate.mapController;
		if (buildingController.renderContext != null) {
			RenderContext renderContext = buildingController.renderContext;
			renderContext.building3DEnabled = b3dMode;
			if (renderContext.nativeEngine != null) {
				NativeMapEngine engine = renderContext.nativeEngine;
				// The native call is bracketed by beginNativeCall and endNativeCall, with the end
				// call in finally so it runs even if the call throws. The call itself is locked on
				// the engine and skipped when the handle is zero.
				try {
					engine.beginNativeCall();
					if (0L != engine.handle) {
						synchronized (engine) {
							engine.jni.nativeSetBuilding3DEffect(engine.handle, b3dMode);
						}
					}
				} finally {
					engine.endNativeCall();
				}
			}
		}
	}

	@Override
	public void setOnMapLoadedCallback(TencentMap.OnMapLoadedCallback callback) {
		this.vectorMapDelegate.onMapLoadedCallback = callback;
	}

	@Override
	public MapLanguage getLanguage() {
		// Chinese is the fallback when there is no delegate or controller, or when no engine
		// exists; English is returned only when the engine reports language type 1. A
		// LanguageHelper is created on first use.
		if (vectorMapDelegate == null)
			return MapLanguage.LAN_CHINESE;

		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return MapLanguage.LAN_CHINESE;

		RenderContext renderContext = map.renderContext;
		if (renderContext.languageHelper == null) {
			renderContext.languageHelper = renderContext.new LanguageHelper();
		}
		return renderContext.nativeEngine != null && renderContext.nativeEngine.getLanguageType() == 1
				? MapLanguage.LAN_ENGLISH : MapLanguage.LAN_CHINESE;
	}

	@Override
	public void setSections(List<RouteSection> sections, List<LatLng> points) {

		// Points are converted to GeoPoints and kept on a lazily created section controller, then
		// sent to the engine.
		if (vectorMapDelegate == null)
			return;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null) {
			return;
		}
		List<GeoPoint> list = CoordinateConverter.toGeoPoints(points);

		RenderContext renderContext = map.renderContext;
		if (renderContext.sectionController == null) {
			renderContext.sectionController = renderContext.new SectionController();
		}
		RenderContext.SectionController sectionController = renderContext.sectionController;
		sectionController.sections = sections;
		sectionController.points = list;
		renderContext.nativeEngine.setSections(sections, list);
	}

	@Override
	public void clearSections() {
		if (vectorMapDelegate == null)
			return;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return;
		RenderContext renderContext = map.renderContext;
		if (renderContext.sectionController == null) {
			renderContext.sectionController = renderContext.new SectionController();
		}
		RenderContext.SectionController sectionController = renderContext.sectionController;
		// The engine is cleared first, then the stored sections and points are dropped.
		renderContext.nativeEngine.clearSections();
		sectionController.sections = null;
		sectionController.points = null;
	}

	/**
	 * 设置当前地图的marker click listener
	 */
	@Override
	public void setOnMarkerClickListener(TencentMap.OnMarkerClickListener onmarkerclicklistener) {
		vectorMapDelegate.onMarkerClickListener = onmarkerclicklistener;
	}

	@Override
	public void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener oninfowindowclicklistener) {
		vectorMapDelegate.onInfoWindowListener = oninfowindowclicklistener;
	}

	@Override
	public void setOnIndoorStateChangeListener(TencentMap.OnIndoorStateChangeListener callback) {
		vectorMapDelegate.setOnIndoorStateChangeListener(callback);
	}

	@Override
	public void setIndoorEnabled(boolean isEnabled) {
		if (vectorMapDelegate == null
				|| vectorMapDelegate.indoorController == null) {
			return;
		}
		vectorMapDelegate.indoorController.setEnabled(isEnabled);
	}

	@Override
	public void setFloorById(final int floorId) {
		// The floor change goes through the engine task queue, and only when the handle is
		// non-zero and a queue exists. floorId is final so the runnable can capture it.
		if (vectorMapDelegate == null
				|| vectorMapDelegate.indoorController == null) {
			return;
		}
		IndoorController indoorController = vectorMapDelegate.indoorController;
		if (indoorController.mapController != null) {
			RenderContext renderContext = indoorController.mapController.renderContext;
			if (renderContext.nativeEngine != null) {
				final NativeMapEngine engine = renderContext.nativeEngine;
				if (0L != engine.handle && engine.taskQueue != null) {
					engine.taskQueue.enqueue(new Runnable() {
						@Override
						public void run() {
							engine.jni.nativeSetIndoorActiveFloor(engine.handle, floorId);
						}
					});
				}
			}
		}
	}

	@Override
	public int getActiveFloorIndex() {
		// Returns -1 when there is no delegate, indoor controller or building.
		if (vectorMapDelegate == null
				|| vectorMapDelegate.indoorController == null) {
			return -1;
		}
		IndoorController indoorController = vectorMapDelegate.indoorController;
		if (indoorController.indoorBuilding == null) {
			return -1;
		}
		return indoorController.indoorBuilding.getActiveLevelIndex();
	}

	@Override
	public String[] getFloorNames() {
		if (vectorMapDelegate == null
				|| vectorMapDelegate.indoorController == null) {
			return null;
		}
		IndoorController indoorController = vectorMapDelegate.indoorController;
		if (indoorController.indoorBuilding == null || indoorController.indoorBuilding.getLevels() == null
				|| indoorController.indoorBuilding.getLevels().isEmpty()) {
			return null;
		}
		List<IndoorLevel> levels = indoorController.indoorBuilding.getLevels();
		String[] names = new String[levels.size()];
		for (int i = 0; i < levels.size(); i++) {
			names[i] = levels.get(i).getName();
		}
		return names;
	}

	@Override
	public IndoorBuilding getIndoorBuilding() {
		if (vectorMapDelegate == null
				|| vectorMapDelegate.indoorController == null) {
			return null;
		}
		return vectorMapDelegate.indoorController.indoorBuilding;
	}

	@Override
	public void setOnMapPoiClickListener(TencentMap.OnMapPoiClickListener callback) {
		vectorMapDelegate.onPoiClickListener = callback;
	}

	@Override
	public void loadKMLFile(String kmlPath) {
		if (vectorMapDelegate == null)
			return;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return;
		RenderContext mapContext = map.renderContext;
		if (mapContext.nativeEngine != null) {
			NativeMapEngine engine = mapContext.nativeEngine;
			try {
				engine.beginNativeCall();
				if (engine.handle != 0L) {
					synchronized (engine) {
						engine.jni.nativeMapLoadKMLFile(engine.handle, kmlPath);
					}
				}
			} finally {
				engine.endNativeCall();
			}
		}
		map.renderContext.requestRender();
	}

	@Override
	public void setZoomLevelFromInt(int iZoomLevel) {

		if (vectorMapDelegate == null)
			return;
		// The delegate's zoom field is updated before the controller check, so it changes even
		// when there is no controller.
		vectorMapDelegate.zoomLevel = iZoomLevel;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return;
		map.setZoomLevel(iZoomLevel);
		map.renderContext.requestRender();
	}

	@Override
	public void setZoomLevelRaw(int iZoomLevel) {
		if (vectorMapDelegate == null)
			return;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return;
		// Sets the minimum level on both the controller and the engine; the clamps in moveCamera,
		// moveCameraToLatLng and computeZoomLevel read it.
		map.minZoomLevel = iZoomLevel;
		map.renderContext.nativeEngine.setMinScaleLevel(iZoomLevel);
		map.renderContext.requestRender();
	}

	@Override
	public void setMyLocationEnabled(boolean enable) {

		if (vectorMapDelegate == null)
			return;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return;
		// The flag is recorded before the layer is shown or hidden, and isMyLocationEnabled reads
		// it back.
		vectorMapDelegate.locationLayerEnabled = enable;
		setLocationLayerEnabled(enable);
	}

	@Override
	public boolean isMyLocationEnabled() {
		if (vectorMapDelegate == null)
			return false;
		IBSMapController map = vectorMapDelegate.mapController;
		if (map == null)
			return false;
		return vectorMapDelegate.locationLayerEnabled;
	}

	@Override
	public void setLocationLayerEnabled(boolean enable) {
		if (vectorMapDelegate == null)
			return;

		// Showing is passed to the delegate. Hiding removes the location marker and clears the
		// reference, leaving locationLayerEnabled unchanged.
		if (enable) {
			vectorMapDelegate.showLocationLayer();
		}
		else {
			if (vectorMapDelegate.locationLayer == null)
				return;
			if (vectorMapDelegate.locationLayer.marker != null) {
				vectorMapDelegate.locationLayer.marker.remove();
				vectorMapDelegate.locationLayer.marker = null;
			}
		}
	}

	@Override
	public boolean isLocationLayerShown() {
		if (vectorMapDelegate == null) {
			return false;
		}

		// The layer counts as shown only when a location layer with a marker exists.
		if (vectorMapDelegate.locationLayer == null || vectorMapDelegate.locationLayer.marker == null) {
			return false;
		}

		return true;
	}

	@Override
	public void setHidden(boolean hidden) {
		if (this.vectorMapDelegate != null)
			vectorMapDelegate.hidden = hidden;
	}

	@Override
	public boolean isNaviState() {
		return vectorMapDelegate == null ? false : vectorMapDelegate.naviState;
	}

	@Override
	public void setNaviState(boolean naviState) {
		if (vectorMapDelegate != null)
			vectorMapDelegate.naviState = naviState;
	}

	@Override
	public void setLanguage(Language foreignLanguage) {
		if (vectorMapDelegate == null)
			return;

		LanguageManager languageManager = vectorMapDelegate.languageManager;
		if (languageManager == null)
			return;

		// A null language is ignored; otherwise the language manager is updated and applied.
		if (foreignLanguage != null) {
			languageManager.language = foreignLanguage;
			languageManager.apply();
		}
	}

	@Override
	public String getDiagnosticInfo() {
		// Builds a JSON diagnostic string. It returns null when there is no context or delegate,
		// or when writing the JSON fails.
		if (context == null || this.vectorMapDelegate == null) {
			return null;
		}

		try {
			JSONObject engineErrorObject = new JSONObject();
			ConfigPrefs prefs;
			// Uses the sub key's config preferences when one is set, and the version preferences
			// otherwise.
			if (!StringUtils.isEmpty(subKey)) {
				prefs = ConfigPrefsFactory.create(context, subKey);
			} else {
				prefs = VersionPrefs.getInstance(context);
			}
			String cfgVer = prefs.getConfigVersion();

			engineErrorObject.put("", cfgVer);

			int resoultionX = DeviceInfo.getScreenWidth(this.context);
			int resolutionY = DeviceInfo.getScreenHeight(this.context);
			// The resolution is written as "{width,height}" from the screen size.
			engineErrorObject.put("resolution", "{" + resoultionX + "," + resolutionY + "}");
			engineErrorObject.put("density", density);
			IBSMapController mapController = this.vectorMapDelegate.mapController;
			// This is null when there is no render context or engine. JSONObject.put with a null
			// value removes the key, so in that case these entries are absent.
			String renderStatus = mapController.renderContext == null ? null : mapController.renderContext.nativeEngine == null ? null : mapController.renderContext.nativeEngine.getRenderStatus();
			engineErrorObject.put("renderStatus", renderStatus);
			IBSMapController errorController = this.vectorMapDelegate.mapController;
			String renderError = errorController.renderContext == null ? null : errorController.renderContext.nativeEngine == null ? null : errorController.renderContext.nativeEngine.getRenderError();
			engineErrorObject.put("renderError", renderError);
			engineErrorObject.put("sdkver", this.getVersion());
			return engineErrorObject.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public TileOverlay addTileOverlay(TileOverlayOptions tileOverlayOptions) {
		// Returns null when no tile overlay manager was obtained during construction.
		if (this.tileOverlayManager == null)
			return null;
		return tileOverlayManager.addTileOverlay(tileOverlayOptions);
	}

	@Override
	public CustomLayer addCustomLayer(CustomLayerOptions customLayerOptions) {

		// Builds a tile overlay for the custom layer. Its disk cache is named from a hash of the
		// layer id, and tiles are loaded through the manager only when a config for the id exists.
		if (customLayerManager == null || tileOverlayManager == null) {
			return null;
		}

		final CustomLayerManager manager = this.customLayerManager;
		if (manager.tileOverlayManager == null) {
			return null;
		}
		TileOverlayManager overlayManager = manager.tileOverlayManager;
		TileOverlayOptions overlayOptions = new TileOverlayOptions();
		overlayOptions.diskCacheDir("custom_layer_" + HashUtil.hash(customLayerOptions.getLayerId()));
		final CustomLayerConfig layerConfig = manager.getLayerConfig(customLayerOptions.getLayerId());
		if (layerConfig != null) {
			overlayOptions.tileProvider(new TileProvider() {
				@Override
				public Tile getTile(int x, int y, int zoom) {
					return manager.loadTile(layerConfig, x, y, zoom);
				}
			});
			overlayOptions.versionInfo(layerConfig.versionInfo);
		}
		TileOverlayLayer overlayLayer = overlayManager.createLayer(overlayOptions);
		// The config is looked up again after the layer is created. If it asks for a refresh, the
		// tile cache is cleared once and the flag reset, then the configured level range is
		// applied.
		CustomLayerConfig currentConfig = manager.getLayerConfig(customLayerOptions.getLayerId());
		if (overlayLayer != null && currentConfig != null) {
			if (currentConfig.needsRefresh) {
				overlayLayer.clearTileCache();
				currentConfig.needsRefresh = false;
			}
			overlayLayer.setLevelRange(currentConfig.minLevel, currentConfig.maxLevel);
		}
		// Counts each created custom layer in the map context statistics, even when the layer
		// itself is null.
		manager.tileOverlayManager.mapContext.statistics.getCustomLayerStatistics().createdCount++;
		return new CustomLayer(overlayLayer);
	}

	@Override
	public void setSatelliteEnabled(boolean enabled) {

		// Records the flag on the controller and switches satellite rendering on the render
		// context.
		if (vectorMapDelegate == null || vectorMapDelegate.mapController == null) {
			return;
		}
		IBSMapController mapController = vectorMapDelegate.mapController;
		mapController.satelliteEnabled = enabled;
		mapController.renderContext.setSatelliteRender(enabled);
	}

	@Override
	public void setBuildingFloor(String buildingID, String floor) {
		if (vectorMapDelegate == null || vectorMapDelegate.mapController == null) {
			return;
		}

		IBSMapController libMap = vectorMapDelegate.mapController;
		if (libMap == null) {
			return;
		}

		libMap.setFloor(buildingID, floor);

	}

	@Override
	public void setBuildingsEnabled(boolean isEnable) {
		if (vectorMapDelegate == null) {
			return;
		}
		// Only stores the flag on the delegate.
		vectorMapDelegate.buildingsEnabled = isEnable;
	}

	@Override
	public void setRestrictBounds(LatLngBounds restrictBounds, int fitMode) {
		if (vectorMapDelegate == null) {
			return;
		}
		IBSMapController mapController = vectorMapDelegate.mapController;
		if (mapController == null) {
			return;
		}
		RenderContext renderContext = mapController.renderContext;
		if (renderContext == null) {
			return;
		}
		NativeMapEngine nativeMapEngine = renderContext.nativeEngine;
		if (nativeMapEngine == null) {
			return;
		}

		// Null bounds clear the restriction on the engine, using null arrays and mode 0.
		if (restrictBounds == null) {

			nativeMapEngine.setRestrictRegion(null, null, 0);
			return;
		}

		nativeMapEngine.setRestrictRegion(new double[]{}, new double[]{}, fitMode);
	}

	@Override
	public int getMapType() {
		return mapType;
	}

	@Override
	public void setMapType(int mapType) {
		// Any other type is ignored, and mapType keeps its value.
		if (mapType != 1000 && mapType != 1011 && mapType != 1008)
			return;
		this.mapType = mapType;
		int type = mapType;
		// Type 1000 restores the last style from setMapStyle, which is -1 if there was none. Types
		// 1011 and 1008 are sent as styles themselves, through the mapper when one exists.
		if (mapType == 1000)
			type = requestedStyleId;

		int configedStyleId = mapStyleMapper != null ? mapStyleMapper.toEngineStyle(type) : type;
		vectorMapDelegate.mapController.setStyleId(configedStyleId);
	}

	// 视图布局完成后执行的定位任务
	final class SmoothRestrictAnimationTask implements Task {
		private boolean withAnimation = false;

		public SmoothRestrictAnimationTask(boolean withAnimation) {
			this.withAnimation = withAnimation;
		}

		@Override
		public void run() {
			// If the view still has no size, it returns without clearing pendingTask, so it can
			// run on a later layout.
			if (vectorMapDelegate.viewWidth == 0 || vectorMapDelegate.viewHeight == 0) {
				return;
			}
			vectorMapDelegate.pendingTask = null;
			if (vectorMapDelegate.restrictSouthWest == null || vectorMapDelegate.restrictNorthEast == null)
				return;
			GeoPoint geoNew = new GeoPoint();
			float fZoomlevel;
			// Zero paddings and given paddings both end in computeZoomLevel; with zeros, only the
			// stored view padding applies.
			if (vectorMapDelegate.restrictPadLeft == 0 && vectorMapDelegate.restrictPadRight == 0 && vectorMapDelegate.restrictPadTop == 0 && vectorMapDelegate.restrictPadBottom == 0) {
				fZoomlevel = computeZoomLevel(0, 0, 0, 0,
						vectorMapDelegate.restrictSouthWest,
						vectorMapDelegate.restrictNorthEast, geoNew);
			}
			else {
				fZoomlevel = computeZoomLevel(vectorMapDelegate.restrictPadLeft, vectorMapDelegate.restrictPadRight,
						vectorMapDelegate.restrictPadTop, vectorMapDelegate.restrictPadBottom,
						vectorMapDelegate.restrictSouthWest,
						vectorMapDelegate.restrictNorthEast, geoNew);
			}
			// A negative level ends the task. The stored bounds remain and the callback is not
			// used, but pendingTask has already been cleared.
			if (fZoomlevel < 0)
				return;

			TencentMap.CancelableCallback callback = vectorMapDelegate.pendingCallback;
			int late6 = geoNew.getLatitudeE6();
			int lnge6 = geoNew.getLongitudeE6();

			// The animated path sets no duration on the action.
			if (withAnimation) {
				CameraAnimateAction act = new CameraAnimateAction();
				act.setRotate(0.0f);
				act.setSkew(0.0f);
				act.setCenterE6(late6, lnge6);
				act.setZoomLevel(fZoomlevel);
				act.callback = animateActListener;
				act.cancelableCallback = callback;

				vectorMapDelegate.mapController.submitAction(act);
			} else {
				vectorMapDelegate.mapController.setRotation(0.0f);
				vectorMapDelegate.mapController.setSkew(0.0f);

				vectorMapDelegate.mapController.setCenter(
						late6, lnge6);
				setZoom(fZoomlevel, false, 0, null);
			}
			// The stored bounds, paddings and callback are cleared only after a successful replay.
			vectorMapDelegate.restrictSouthWest = null;
			vectorMapDelegate.restrictNorthEast = null;
			vectorMapDelegate.restrictPadLeft = 0;
			vectorMapDelegate.restrictPadRight = 0;
			vectorMapDelegate.restrictPadTop = 0;
			vectorMapDelegate.restrictPadBottom = 0;
			vectorMapDelegate.pendingCallback = null;
		}
	}

	/**
	 * The type of the delegate's pending layout task; SmoothRestrictAnimationTask is the
	 * implementation used here.
	 */
	public interface Task {
		void run();
	}

}
