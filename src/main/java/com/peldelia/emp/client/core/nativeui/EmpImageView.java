/*
 * Extends NetworkImageView with a local-picture mode, round drawing and pinch zoom. setLocalImage
 * turns network mode off; after that, onLayout skips the superclass layout pass, where Volley
 * starts its load, so a local picture is not replaced. The error image is held either as a bitmap
 * or as a resource id, whichever was set last, and setLocalImage falls back on it. Used as a
 * View.OnTouchListener, onTouch feeds a detector that sets zoom and focus. onDraw applies these as
 * a canvas scale before drawing either the cached round bitmap or the normal picture.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImage;

/**
 * The view of NativeImage: a Volley NetworkImageView that also shows local pictures, draws its
 * picture round (circleClip) and zooms it with two fingers (scalable).
 */
public class EmpImageView extends NetworkImageView implements View.OnTouchListener {

    private final NativeImage model;

    /** false while a local picture is shown: Volley then must not replace it on layout. */
    private boolean netImage = true;

    private boolean scalable;

    private boolean circleClip;

    /**
     * Only one of these two is in use at a time, because each setter clears the other.
     */
    private int errorImageResId;

    private Bitmap errorImageBitmap;

    /**
     * onDraw rebuilds round only when the drawable's bitmap is a different object from
     * roundSource, so toRoundBitmap runs once per picture rather than on every frame.
     */
    private Bitmap roundSource;

    private Bitmap round;

    private float zoom = 1;

    private float focusX;

    private float focusY;

    private ScaleGestureDetector scaleDetector;

    public EmpImageView(Context context, NativeImage model) {
        super(context);
        this.model = model;
    }

    public void setNetImage(boolean netImage) {
        this.netImage = netImage;
    }

    /** Shows a local picture, or the error image when there is none. */
    public void setLocalImage(Bitmap bitmap) {
        setNetImage(false);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (errorImageBitmap != null) {
            setImageBitmap(errorImageBitmap);
        } else {
            setImageResource(errorImageResId);
        }
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
        if (!scalable) {
            // Without this reset, the view would keep drawing the last pinch enlarged after
            // scaling is turned off.
            zoom = 1;
            invalidate();
        }
    }

    public void setCircleClip(boolean circleClip) {
        this.circleClip = circleClip;
        invalidate();
    }

    public void setmDefautlImageBitmap(Bitmap bitmap) {
        setDefaultImageBitmap(bitmap);
    }

    public void setmErrorlImageBitmap(Bitmap bitmap) {
        errorImageBitmap = bitmap;
        errorImageResId = 0;
        setErrorImageBitmap(bitmap);
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
        errorImageBitmap = null;
        super.setErrorImageResId(errorImage);
    }

    /** Lets the view take the size of its picture. */
    public void setWidthAndHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (netImage) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!scalable) {
            return false;
        }
        // The detector is built on first use, and only once scaling is on.
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The new zoom is clamped to 1..4. For example, zoom 3.5 with factor 1.5 gives
                    // 5.25, which is held at 4; zoom 1.2 with factor 0.5 gives 0.6, which is held
                    // at 1.
                    zoom = Math.max(1, Math.min(4, zoom * detector.getScaleFactor()));
                    focusX = detector.getFocusX();
                    focusY = detector.getFocusY();
                    invalidate();
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        // Every touch is consumed while the view is scalable, so the view's own touch handling
        // never sees it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The scale is applied before both branches, so round and normal pictures zoom alike; at
        // zoom 1 nothing changes.
        canvas.scale(zoom, zoom, focusX, focusY);
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable that holds a bitmap can be rounded; any other drawable, or none at
        // all, takes the normal draw.
        if (circleClip && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != roundSource) {
                roundSource = bitmap;
                round = model.toRoundBitmap(bitmap);
            }
            // the round picture fills the largest centred square of the view
            int size = Math.min(getWidth(), getHeight());
            // For a 300x200 view, size is 200, left is 50 and top is 0.
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            canvas.drawBitmap(round, null, new Rect(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            super.onDraw(canvas);
        }
        canvas.restore();
    }
}
