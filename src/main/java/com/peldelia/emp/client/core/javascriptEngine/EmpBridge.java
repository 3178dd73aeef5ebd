package com.peldelia.emp.client.core.javascriptEngine;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * The page script's way into the page activity (the script global empBridge).
 */
public class EmpBridge {

    private final BaseActivity activity;

    public EmpBridge(BaseActivity activity) {
        this.activity = activity;
    }

    /** Runs another script of the app (a page name or a .js path under src/) in this page. */
    public void includeFile(String path) {
        activity.runScript(activity.getScriptPath(path));
    }

    /** Shows the page described by json (Emp.page). */
    public void render(String json) {
        activity.renderPage(JSONObject.parseObject(json));
    }

    /** The native model of a component (or its native object with no view), null before it is rendered. */
    public Object getModel(String modelId) {
        BaseWidgetModel model = activity.getModel(modelId);
        return model != null ? model : activity.getOtherNative(modelId);
    }

    /** Creates the native object with no view that a component describes (json: the component). */
    public void createNative(String json) {
        activity.createOtherNative(JSONObject.parseObject(json));
    }

    /** Opens the page url of the current app, passing params (JSON text) to its Emp.page.params. */
    public void goTo(String url, String params, boolean isDestroySelf) {
        activity.goTo(url, params, isDestroySelf);
    }
}
