/*
 * A view that stretches a bitmap over its whole area and paints brush stamps directly into that
 * bitmap as touches arrive. Touch coordinates are converted to bitmap pixels. A down event stamps
 * once, while move and up events fill the segment from the previous point with evenly spaced
 * stamps, then redraw. Board and brush must both be set before any touch is handled.
 */
package com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture and, as a finger moves over it, stamps the brush into the picture along the way.
 */
public class DrawingBoardView extends View {

    /**
     * Drawn into in place through new Canvas(board), so it must be a mutable bitmap, and the
     * caller's bitmap itself changes.
     */
    private Bitmap board;

    private Bitmap brush;

    /**
     * Last touch point in board pixels, where the next move segment starts.
     */
    private float lastX;

    private float lastY;

    public DrawingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setBoard(Bitmap board) {
        this.board = board;
        invalidate();
    }

    void setBrush(Bitmap brush) {
        this.brush = brush;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (board != null) {
            canvas.drawBitmap(board, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so no later events of it arrive.
        if (board == null || brush == null) {
            return false;
        }
        // the picture is stretched over the view, so touches are scaled back to its pixels
        float x = getWidth() > 0 ? event.getX() * board.getWidth() / getWidth() : event.getX();
        float y = getHeight() > 0 ? event.getY() * board.getHeight() / getHeight() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // stamps close enough together to make a line
                float step = Math.max(1, brush.getWidth() / 4f);
                // Example: a 40 px brush gives step 10, and a 35 px move gives ceil(3.5) = 4
                // stamps at quarter points, the last on the new point. No movement gives n = 0 and
                // no stamp.
                int n = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
                float fromX = lastX;
                float fromY = lastY;
                for (int i = 1; i <= n; i++) {
                    stamp(fromX + (x - fromX) * i / n, fromY + (y - fromY) * i / n);
                }
                break;
            default:
                // Other actions, such as cancel, are consumed but leave the last point and the
                // picture unchanged.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void stamp(float x, float y) {
        // Centres the brush on the point; parts falling outside the board are clipped by the
        // canvas.
        new Canvas(board).drawBitmap(brush, x - brush.getWidth() / 2f, y - brush.getHeight() / 2f, null);
    }
}
