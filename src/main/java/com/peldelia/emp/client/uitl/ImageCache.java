/*
 * One LruCache serves two purposes. Volley's ImageLoader stores and looks up downloaded bitmaps in
 * it through getBitmap and putBitmap, using Volley's cache keys. getBitmapFromLocal stores decoded
 * res/ pictures in it, keyed by their installed path. loadImage chooses the route from the src: an
 * empty, http or leading-slash src goes to the NetworkImageView with a Volley loader, and any
 * other name is decoded from local files. The two loaders share one request queue, which is
 * created on the first remote load.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.peldelia.emp.client.core.nativeui.EmpImageView;
import com.peldelia.emp.client.manager.ResourceManager;

/**
 * The image cache of ImageUtil: pictures in memory up to an eighth of the heap, remote ones loaded
 * by Volley.
 */
class ImageCache implements IImageCache, ImageLoader.ImageCache {

    /**
     * Capacity is in bytes, one eighth of the maximum heap; for example, a 256 MB heap allows 32
     * MB of bitmaps. sizeOf makes each entry count its pixel bytes.
     */
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageLoader loader;

    /**
     * A loader whose cache never hits and never stores, so pictures loaded with cache false never
     * enter memory.
     */
    private ImageLoader uncachedLoader;

    @Override
    public Bitmap getBitmap(String url) {
        return memory.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
    }

    private ImageLoader loader(Context context, boolean cache) {
        // Both loaders are made together on the first call. The queue uses the application
        // context, so it does not hold the calling view's Activity.
        if (loader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            loader = new ImageLoader(queue, this);
            uncachedLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return null;
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                }
            });
        }
        return cache ? loader : uncachedLoader;
    }

    @Override
    public void loadImage(NetworkImageView view, String src, int type, boolean cache) {
        // An empty src also takes the remote route, where NetworkImageView with an empty url shows
        // its default image.
        if (src.length() == 0 || src.startsWith("http") || src.startsWith("/")) {
            if (view instanceof EmpImageView) {
                ((EmpImageView) view).setNetImage(true);
            }
            // An empty src stays empty because getRemoteSrc would prefix appUrl to it. For
            // example, /img/a.png is appended to appUrl after one trailing slash is trimmed.
            String url = src.length() == 0 ? src : ResourceManager.getRemoteSrc(src);
            view.setImageUrl(url, loader(view.getContext(), cache));
            return;
        }
        // A missing or undecodable local file yields null, which is passed to the view as it is.
        Bitmap bitmap = getBitmapFromLocal(src, view.getContext(), cache);
        if (view instanceof EmpImageView) {
            ((EmpImageView) view).setLocalImage(bitmap);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromLocal(String src, Context context, boolean cache) {
        String path = ResourceManager.getResourcePathFormRes(src);
        // Local pictures are keyed by installed path, which includes the current app id, so the
        // same name in two apps does not collide. The path is the key even when only the assets
        // copy exists.
        Bitmap bitmap = memory.get(path);
        if (bitmap == null) {
            byte[] data = ResourceManager.readAppFile(path);
            bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            // With cache false, every miss decodes the file again, but a picture already in memory
            // is still returned whatever the flag.
            if (bitmap != null && cache) {
                memory.put(path, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void setViewsBackGround(View view, String src) {
        // Always cached. A missing picture gives a BitmapDrawable with no bitmap, which leaves the
        // background empty.
        view.setBackground(new BitmapDrawable(view.getResources(), getBitmapFromLocal(src, view.getContext(), true)));
    }
}
