package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Loads the pictures of the widgets, from the app's res/ folder or from a server, and keeps them
 * in memory.
 */
public interface IImageCache {

    /**
     * Shows src in the view: a remote picture ("http..." or "/..." on the app server) through
     * Volley, a picture of the app's res/ otherwise; "" shows the view's default image. With cache
     * false the picture is not kept in memory.
     */
    void loadImage(NetworkImageView view, String src, int type, boolean cache);

    /** The picture src of the app's res/ (installed, else in the assets), or null. */
    Bitmap getBitmapFromLocal(String src, Context context, boolean cache);

    /** Puts the picture src of the app's res/ behind the view. */
    void setViewsBackGround(View view, String src);
}
