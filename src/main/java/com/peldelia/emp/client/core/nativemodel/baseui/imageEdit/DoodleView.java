package com.peldelia.emp.client.core.nativemodel.baseui.imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted into the view and lets a finger draw strokes over it, in mPaintColor and
 * mPaintWidth (pixels of the picture). Strokes are kept one by one, so the last can be taken back.
 */
public class DoodleView extends View {

    public enum MODE {
        DOODLE_MODE
    }

    public int mPaintWidth = 5;

    public int mPaintColor = Color.RED;

    private Bitmap mOriginBitmap;

    private boolean editable;

    private MODE mode;

    private final List<Path> paths = new ArrayList<Path>();

    private final List<Paint> paints = new ArrayList<Paint>();

    public DoodleView(Context context) {
        super(context);
    }

    public void setOriginBitmap(Bitmap bitmap) {
        mOriginBitmap = bitmap;
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /**
     * Takes back the last stroke. Answers how many strokes there were, so 0 when there was none to
     * take back.
     */
    public int revertPath() {
        int count = paths.size();
        if (count > 0) {
            paths.remove(count - 1);
            paints.remove(count - 1);
            invalidate();
        }
        return count;
    }

    /**
     * The picture with the strokes drawn on it (a new bitmap), or null when there is no picture.
     */
    public Bitmap getOriginBitmap() {
        if (mOriginBitmap == null) {
            return null;
        }
        Bitmap result = mOriginBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawPaths(new Canvas(result));
        return result;
    }

    private void drawPaths(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** Maps the picture's pixels onto the view, centred and as large as fits. */
    private Matrix pictureToView() {
        Matrix matrix = new Matrix();
        if (mOriginBitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOriginBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(pictureToView());
        canvas.drawBitmap(mOriginBitmap, 0, 0, null);
        drawPaths(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || mode != MODE.DOODLE_MODE || mOriginBitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        pictureToView().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(mPaintColor);
                paint.setStrokeWidth(mPaintWidth);
                Path path = new Path();
                path.moveTo(point[0], point[1]);
                paths.add(path);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(point[0], point[1]);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
