package com.peldelia.emp.client.core;

import android.app.Application;

import com.peldelia.emp.client.manager.AppManager;

/**
 * The client's application: knows whether the start has run and which page is on top.
 */
public class App extends Application {

    private boolean init;
    private BaseActivity top;

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.setApp(this);
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /** The page activity on top, null when there is none. */
    public BaseActivity getTop() {
        return top;
    }

    public void setTop(BaseActivity top) {
        this.top = top;
    }
}
