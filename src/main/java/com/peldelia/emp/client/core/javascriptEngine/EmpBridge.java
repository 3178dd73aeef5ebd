package com.peldelia.emp.client.core.javascriptEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.ResourceManager;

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

    /**
     * Emp.Ajax: POSTs params (JSON text) to action ('/path' on the app server, an http url as it
     * is); a 2xx answer fires id + onSuccess(text), any other answer or none id + onFailure(code,
     * text), code 0 for none.
     */
    public void submit(final String id, String action, String params) {
        HttpTask task = new HttpTask(activity, ResourceManager.getRemoteSrc(action));
        task.setPostData(JSONArray.parseArray("[{\"Content-Type\": \"application/json\"}]"), params);
        task.request(new NetCallBack() {
            @Override
            public void callBack(NetResult result) {
                if (result != null && result.getCode() / 100 == 2) {
                    EventManager.callBack(activity, id + "onSuccess", result.getStringData());
                } else {
                    EventManager.callBack(activity, id + "onFailure", result == null ? 0 : result.getCode(),
                            result == null ? "" : result.getStringData());
                }
            }
        });
    }
}
