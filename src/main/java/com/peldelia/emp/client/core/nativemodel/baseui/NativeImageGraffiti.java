/*
 * Hosts a graffiti board. render creates a layout and a DrawingBoardView, applies source, line
 * width and color, and starts a timer. Each setter stores its value and calls compressed(), which
 * decodes the source or a default background, fits it against the layout, and builds a fresh
 * ScrawlTools pen whose marker size follows the line width. The timer posts to a Handler once a
 * second until the layout has a width and a path is set, and then the board is rebuilt once more.
 * save writes the ScrawlTools bitmap to a PNG.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.mobile.client.drawpicture.js.photosdk.operate.OperateUtils;
import com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl.DrawAttribute;
import com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl.DrawingBoardView;
import com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl.ScrawlTools;
import com.peldelia.mobile.client.drawpicture.js.photosdk.utils.FileUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NativeImageGraffiti extends BaseWidgetModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private DrawingBoardView drawView;
    /**
     * Replaced on each compressed() call, so save reads the most recently built board.
     */
    ScrawlTools casualWaterUtil = null;
    private String path;
    private String lineWidth = "1";
    private String lineColor = "#ff0000";

    private LinearLayout drawLayout;

    public NativeImageGraffiti() {
    }

    public NativeImageGraffiti(BaseActivity context) {
        super(context);
    }

    @Override
    public void render() {
        // Both views must exist before the setters run, because compressed() reads drawLayout and
        // configures drawView.
        drawLayout = new LinearLayout(getContext());
        drawView = new DrawingBoardView(getContext(), null);
        setSrc(getProperty("src"));
        setLineWidth(getProperty("lineWidth"));
        setLineColor(getProperty("lineColor"));
        setNativeWidget(drawView);
        // The first tick comes after 10 ms and then one every second; the Timer thread only posts
        // messages, and the handler does the work.
        timer.schedule(task, 10, 1000);
        super.render();
    }

    public void setSrc(String name) {
        // Stores the path resolved by ResourceManager; when it is null or empty, compressed()
        // decodes the "default_background" drawable instead.
        path = ResourceManager.getResourcePathFormRes(name);
        compressed();
    }

    public String getSrc() {
        return path;
    }

    public void setLineColor(String color) {
        // Null or empty keeps the current color, which starts as "#ff0000".
        if (color != null && !"".equals(color)) {
            lineColor = color;
            compressed();
        }
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineWidth(String width) {
        if (width != null && !"".equals(width)) {
            lineWidth = width;
            compressed();
        }
    }

    public String getLineWidth() {
        return lineWidth;
    }

    private void compressed() {
        Bitmap bit = null;
        OperateUtils operateUtils = new OperateUtils(getContext());
        if (getSrc() != null && !"".equals(getSrc())) {
            bit = BitmapFactory.decodeFile(path);
        } else {
            bit = BitmapFactory.decodeResource(getContext().getResources(), ResourceUtil.getDrawableId(getContext(), "default_background"));
        }

        // drawLayout is passed to the filler call, and the returned bitmap's size becomes
        // drawView's exact layout size.
        Bitmap resizeBmp = operateUtils.compressionFiller(bit, drawLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizeBmp.getWidth(), resizeBmp.getHeight());
        drawView.setLayoutParams(layoutParams);

        casualWaterUtil = new ScrawlTools(getContext(), drawView, resizeBmp);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Widths 1 to 5 map inversely to inSampleSize 5 to 1, so a larger width decodes a bigger
        // marker bitmap. For example, "2" gives 4, which is a quarter of each marker side. Other
        // integers fall back to 3, and non-numeric text throws NumberFormatException.
        int sampleSize = Integer.valueOf(getLineWidth());
        switch (sampleSize) {
            case 1:
                sampleSize = 5;
                break;
            case 2:
                sampleSize = 4;
                break;
            case 3:
                sampleSize = 3;
                break;
            case 4:
                sampleSize = 2;
                break;
            case 5:
                sampleSize = 1;
                break;

            default:
                sampleSize = 3;
                break;
        }
        opt.inSampleSize = sampleSize;
        Bitmap paintBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceUtil.getDrawableId(getContext(), "marker"), opt);
        casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, paintBitmap, Color.parseColor(getLineColor()));
        setNativeWidget(drawView);
    }

    public String save() {
        Bitmap bit = casualWaterUtil.getBitmap();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        Date d = new Date();
        // Saves the board's current bitmap, not the source file, as a quality-100 PNG named with a
        // timestamp plus epoch milliseconds, and returns that path.
        String newPath = Environment.getExternalStorageDirectory() + "/DCIM/EMP/draw-" + sdf.format(d) + "-" + String.valueOf(d.getTime())
                + ".png";
        FileUtils.writeImage(bit, newPath, 100);
        return newPath;
    }

    @SuppressLint("HandlerLeak")
    final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Polling stops once drawLayout has a width and a path is set; compressed() then
                // runs one last time. It also stops when the page is destroyed.
                if (drawLayout.getWidth() != 0 && path != null && !"".equals(path)) {
                    timer.cancel();
                    compressed();
                } else if (getContext().isDestroyed()) {
                    timer.cancel();
                }
            }
        }

    };

    /**
     * Field initializers run in declaration order, so myHandler already exists before the task
     * that posts to it can run.
     */
    Timer timer = new Timer();

    TimerTask task = new TimerTask() {
        @Override

        public void run() {
            // Each tick sends a message with what = 1, the only code the handler acts on.
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };

}
