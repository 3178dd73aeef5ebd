package com.peldelia.emp.client.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.javascriptEngine.EmpBridge;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.javascriptEngine.RhinoJavascriptEngine;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page activity: shows one page of an app. It runs the runtime script (assets emp/runtime.js,
 * then every script in emp/widgets/) and the page's script in its own engine; Emp.page.render()
 * builds the native models into ll_main.
 */
public class BaseActivity extends Activity {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "params";
    public static final String RUNTIME_SCRIPT = "emp/runtime.js";
    public static final String WIDGET_SCRIPTS = "emp/widgets";

    /** The root view of the page shown last. */
    public static ViewGroup ll_main;

    /** While set ({text, color}), labels colour the first match of text. */
    public JSONObject listviewLabelStyle;
    /** The list-item panel whose right div is open. */
    public BaseWidgetModel inListViewhasLeftDiv;
    public boolean shakeMode;

    private String appId;
    private String url;
    private String parentUrl;
    private String pageOrientation;
    private IJavascriptEngine javascriptEngine;
    private BaseContainerUIModel page;
    private final Map<String, BaseWidgetModel> models = new HashMap<String, BaseWidgetModel>();
    private final Map<String, BaseOtherNative> otherNatives = new LinkedHashMap<String, BaseOtherNative>();
    private boolean stopped;
    private final List<BroadcastReceiver> receiverList = new ArrayList<BroadcastReceiver>();
    private final List<String> allUrls = new ArrayList<String>();

    /** The intent that shows page url of app appId; params is JSON text or null. */
    public static Intent pageIntent(Context context, String appId, String url, String params) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAMS, params);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        if (appId == null) appId = AppManager.getCurrentAppId();
        url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) url = StartUpActivity.FIRST_PAGE;

        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.ll_main);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        ll_main = root;
        page = new BaseContainerUIModel(this);
        page.setNativeWidget(root);
        page.setViewGroup(root);

        javascriptEngine = new RhinoJavascriptEngine();
        javascriptEngine.put("empBridge", new EmpBridge(this));
        runScript(FileUtil.ASSETS + RUNTIME_SCRIPT);
        try {
            String[] widgets = getAssets().list(WIDGET_SCRIPTS);
            Arrays.sort(widgets);
            for (String widget : widgets) {
                runScript(FileUtil.ASSETS + WIDGET_SCRIPTS + "/" + widget);
            }
        } catch (IOException e) {
            Log.e("emp", "cannot list " + WIDGET_SCRIPTS);
        }
        String params = getIntent().getStringExtra(EXTRA_PARAMS);
        if (params != null) {
            javascriptEngine.evaluate("Emp.page.params=" + params + ";");
        }
        allUrls.add("/src" + ResourceManager.convertHtmlFileName(url));
        runScript(getPageUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((App) getApplication()).setTop(this);
        sendActivityEvent("onResume");
    }

    @Override
    protected void onPause() {
        sendActivityEvent("onPause");
        super.onPause();
    }

    /** Tells the page's widgets (e.g. the map) of the lifecycle: an "activityEvent" broadcast with eventType. */
    private void sendActivityEvent(String eventType) {
        sendBroadcast(new Intent("activityEvent").putExtra("eventType", eventType));
    }

    /** Natives the page script made in onCreate register themselves; they hear onStart after a stop. */
    @Override
    protected void onStart() {
        super.onStart();
        if (stopped) {
            for (BaseOtherNative other : otherNatives.values()) other.onStart();
        }
    }

    @Override
    protected void onStop() {
        for (BaseOtherNative other : otherNatives.values()) other.onStop();
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sendActivityEvent("onDestroy");
        for (BaseOtherNative other : otherNatives.values()) other.onDestroy();
        for (BroadcastReceiver receiver : receiverList) {
            unregisterReceiver(receiver);
        }
        receiverList.clear();
        App app = (App) getApplication();
        if (app.getTop() == this) app.setTop(null);
        super.onDestroy();
    }

    /** The script file of this page: getInstAppDir() + appId + "/src" + convertHtmlFileName(url). */
    public String getPageUrl() {
        return getScriptPath(url);
    }

    /** The installed path of a page or script of this page's app. */
    public String getScriptPath(String pageUrl) {
        return ResourceManager.getInstAppDir() + appId + File.separator + "src" + ResourceManager.convertHtmlFileName(pageUrl);
    }

    /** Runs a script file, from the assets when it is not installed; false when there is none. */
    public boolean runScript(String path) {
        byte[] script = ResourceManager.readAppFile(path);
        if (script == null) {
            Log.e("emp", "no script " + path);
            return false;
        }
        javascriptEngine.evaluate(new String(script, StandardCharsets.UTF_8));
        return true;
    }

    /**
     * Builds the native model that json describes: {constructionInfo:{type, model}, modelId,
     * properties:{name: text}, style:{name: text}, children:[...]}. The class is
     * com.peldelia.emp.client.core.nativemodel.[type].[model], made with its (BaseActivity) or
     * no-arg constructor. Its creatUi() runs, parent (when not null) adds it, and its children are
     * built into it. The caller renders it.
     */
    public BaseWidgetModel createUIModel(JSONObject json, BaseContainerUIModel parent) {
        JSONObject info = json.getJSONObject("constructionInfo");
        String name = "com.peldelia.emp.client.core.nativemodel." + info.getString("type") + "." + info.getString("model");
        BaseWidgetModel model;
        try {
            Class<?> type = Class.forName(name);
            try {
                model = (BaseWidgetModel) type.getConstructor(BaseActivity.class).newInstance(this);
            } catch (NoSuchMethodException e) {
                model = (BaseWidgetModel) type.getConstructor().newInstance();
                model.setContext(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create native model " + name, e);
        }
        setUp(model, json);
        model.creatUi();
        if (parent != null) parent.add(model);
        JSONArray children = json.getJSONArray("children");
        if (children != null && model instanceof BaseContainerUIModel) {
            for (int i = 0; i < children.size(); i++) {
                createUIModel(children.getJSONObject(i), (BaseContainerUIModel) model);
            }
        }
        return model;
    }

    /**
     * Builds the native object with no view that json describes ({constructionInfo:{type, model},
     * modelId}): com.peldelia.emp.client.core.nativeAbility.[type].[model], made with its
     * (BaseActivity) constructor.
     */
    public BaseOtherNative createOtherNative(JSONObject json) {
        JSONObject info = json.getJSONObject("constructionInfo");
        String name = "com.peldelia.emp.client.core.nativeAbility." + info.getString("type") + "." + info.getString("model");
        BaseOtherNative other;
        try {
            other = (BaseOtherNative) Class.forName(name).getConstructor(BaseActivity.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create native object " + name, e);
        }
        other.setModelId(json.getString("modelId"));
        otherNatives.put(other.getModelId(), other);
        return other;
    }

    public BaseOtherNative getOtherNative(String modelId) {
        return otherNatives.get(modelId);
    }

    private void setUp(BaseWidgetModel model, JSONObject json) {
        model.setModelId(json.getString("modelId"));
        models.put(model.getModelId(), model);
        JSONObject properties = json.getJSONObject("properties");
        if (properties != null) {
            for (String key : properties.keySet()) model.setProperty(key, properties.getString(key));
        }
        JSONObject style = json.getJSONObject("style");
        if (style != null) {
            for (String key : style.keySet()) model.setStyle(key, style.getString(key));
        }
    }

    /** Shows the page that json (Emp.page) describes in ll_main, in place of what was there. */
    public void renderPage(JSONObject json) {
        page.removeAll();
        setUp(page, json);
        JSONArray children = json.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                createUIModel(children.getJSONObject(i), page);
            }
        }
        page.render();
    }

    public BaseWidgetModel getModel(String modelId) {
        return models.get(modelId);
    }

    /** Opens page url of this app; params (JSON text) become the new page's Emp.page.params. */
    public void goTo(String pageUrl, String params, boolean isDestroySelf) {
        startActivity(pageIntent(this, appId, pageUrl, params));
        if (isDestroySelf) finish();
    }

    public IJavascriptEngine getJavascriptEngine() {
        return javascriptEngine;
    }

    /** Receivers that are unregistered when the page closes. */
    public List<BroadcastReceiver> getReceiverList() {
        return receiverList;
    }

    /** The page script urls ("/src/...js") this page has loaded. */
    public List<String> getAllUrls() {
        return allUrls;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    /** "portrait" or "landscape"; anything else lets the device choose. */
    public void setPageOrientation(String orientation) {
        pageOrientation = orientation;
        if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String getPageOrientation() {
        return pageOrientation;
    }
}
