/*
 * Hosts a DoodleView for drawing over a picture. render creates the view, applies line color,
 * source image and line width, and then registers it as the native widget. setImage decodes a
 * downsampled file bitmap and switches the view to doodle mode; undo and save then act on that
 * same view.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.imageEdit.DoodleView;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.mobile.client.drawpicture.js.photosdk.utils.FileUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NativeImageEditView extends BaseWidgetModel implements Serializable {

    private String s = "sd://asd.jpg";
    private DoodleView imageView;
    private int width;
    private int height;

    public NativeImageEditView(BaseActivity context) {
        super(context);
        setType("emp-imageEditView");
    }

    @Override
    public void render() {
        // A new view is made on every render, and the setters below write straight into its
        // fields, so it must exist before they run.
        imageView = new DoodleView(getContext());
        setLineColor(getProperty("lineColor"));
        setImage(getProperty("src"));
        setLineWidth(getProperty("lineWidth"));
        setNativeWidget(imageView);
        super.render();
    }

    public void setLineWidth(String lineWidth) {
        if (!Tools.isStrEmpty(lineWidth)) {
            // Plain integer parsing, so non-numeric text throws NumberFormatException.
            imageView.mPaintWidth = Integer.parseInt(lineWidth);
        }
    }

    public void undo(String imageName) {
        int result = imageView.revertPath();
        // A result of zero or less means nothing was reverted, and a short toast reports that no
        // further undo is possible.
        if (result <= 0) {
            Toast.makeText(context, "不能在撤销了", Toast.LENGTH_SHORT).show();
        }
    }

    public void setLineColor(String lineColor) {
        if (!Tools.isStrEmpty(lineColor)) {
            imageView.mPaintColor = Tools.parseColor(lineColor);
        }
    }

    public void setImage(String src) {
        if (!Tools.isStrEmpty(src)) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            Bitmap bm = null;
            // 获取资源图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // read only the image size to pick the sample size
            BitmapFactory.decodeFile(src.replace("sd://", "/sdcard/"), options);
            int bWidth = options.outWidth;
            int bHeight = options.outHeight;
            int scale = 0;
            // The sample size is the larger integer ratio of image side to screen side. A
            // 4000x3000 image on a 1080x1920 screen gives 3 and 1, so 3 is used. Images smaller
            // than the screen give 0, which the decoder treats as 1.
            int scaleWidth = bWidth / width;
            int scaleHeight = bHeight / height;
            if (scaleWidth > scaleHeight) {
                scale = scaleWidth;
            } else {
                scale = scaleHeight;
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            bm = BitmapFactory
                    .decodeFile(src.replace("sd://", "/sdcard/"), options);
            imageView.setOriginBitmap(bm);
            imageView.setEditable(true);
            imageView.setMode(DoodleView.MODE.DOODLE_MODE);
            setNativeWidget(imageView);
        }
    }

    public String save() {
        // Writes the view's origin bitmap as a quality-100 PNG under DCIM/EMP on external storage
        // and returns the path. The file name joins a formatted timestamp with epoch milliseconds.
        Bitmap bit = imageView.getOriginBitmap();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        Date d = new Date();
        String newPath = Environment.getExternalStorageDirectory()
                + "/DCIM/EMP/draw-" + sdf.format(d) + "-"
                + String.valueOf(d.getTime()) + ".png";
        FileUtils.writeImage(bit, newPath, 100);
        return newPath;
    }
}
