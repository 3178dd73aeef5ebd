package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.core.App;

/**
 * The application and the id of the app (sub-app) that is running.
 */
public class AppManager {

    private static App app;
    private static String currentAppId;

    public static App getApp() {
        return app;
    }

    public static void setApp(App application) {
        app = application;
    }

    public static String getCurrentAppId() {
        return currentAppId;
    }

    public static void setCurrentAppId(String appId) {
        currentAppId = appId;
    }
}
