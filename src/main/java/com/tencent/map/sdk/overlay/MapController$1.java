package com.tencent.map.sdk.overlay;

import android.graphics.PointF;

import com.tencent.map.lib.thread.AsyncTask;

/**
 * One-shot post-frame task. It reads the center fraction on the calling thread, applies it as the
 * anchor on a background AsyncTask, then removes itself from postFrameTasks. The removal happens
 * right after the task is started, not after it completes.
 */
public final class MapController$1 implements PendingTask {
    final MapController controller;
    final boolean animate;

    public MapController$1(MapController controller, boolean animate) {
        this.controller = controller;
        this.animate = animate;
    }

    @Override
    public final void run() {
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
        MapController owner = controller;
        synchronized (owner.postFrameTasks) {
            owner.postFrameTasks.remove(this);
        }
    }
}
