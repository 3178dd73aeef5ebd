package com.peldelia.emp.client.core.nativemodel;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * A native object that a page script creates and calls like a widget model, but with no view
 * (e.g. BluetoothManager). BaseActivity.createOtherNative makes it through the script bridge and
 * gives it its modelId, the prefix of the events it fires; the page activity passes on its
 * onStart (after a stop), onStop and onDestroy.
 */
public class BaseOtherNative {

    protected BaseActivity context;
    private String modelId;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
