package com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Puts a picture on a drawing board, gives the board its brush and hands back the picture with
 * what was drawn on it.
 */
public class ScrawlTools {

    private final DrawingBoardView drawView;

    private final Bitmap bitmap;

    public ScrawlTools(Context context, DrawingBoardView drawView, Bitmap bitmap) {
        this.drawView = drawView;
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawView.setBoard(this.bitmap);
    }

    /**
     * Makes the brush: the shape of the brush bitmap filled with the colour.
     */
    public void creatDrawPainter(DrawAttribute.DrawStatus status, Bitmap brush, int color) {
        Bitmap stamp = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(stamp).drawBitmap(brush, 0, 0, paint);
        drawView.setBrush(stamp);
    }

    /**
     * The picture with the strokes drawn so far.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
