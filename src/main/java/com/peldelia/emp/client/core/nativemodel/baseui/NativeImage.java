package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpImageView;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeImage extends BaseWidgetModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private EmpImageView imageView;

    /**
     * Passed to every image-cache load; stays true unless the "cacheable" property says otherwise.
     */
    private boolean isCache = true;

    public NativeImage(BaseActivity context) {
        super(context);
        setType("emp-image");
    }

    @Override
    public void creatUi() {
        setNativeWidget(new EmpImageView(context, this));
        imageView = (EmpImageView) getNativeWidget();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void render() {
        super.render();
        // Read before setSrc below, because setSrc passes isCache to the cache load; any string
        // other than a case-insensitive "true" parses to false.
        if (getProperty("cacheable") != null) {
            isCache = Boolean.parseBoolean(getProperty("cacheable"));
        }
        setCircleClip(getProperty("circleClip"));
        setPreLoadImg(getProperty("preLoadImg"));
        setLoadErrorImg(getProperty("loadErrorImg"));
        // The placeholder and error images are set on the view before the source load is started.
        setSrc(getProperty("src"));
        setScalable(getProperty("scalable"));
        // Runs last, so the tint wraps whatever drawable the view holds at that point.
        setTintColor(getFinalProperty("tintColor"));
    }

    public void setScalable(String property) {
        boolean isScalable = false;
        if ("true".equals(property)) {
            isScalable = true;
            // The view acts as its own touch listener and is attached only when scaling is
            // enabled; the scalable flag is written in both cases.
            imageView.setOnTouchListener(imageView);
        }
        imageView.setScalable(isScalable);
    }

    @Override
    public void setValue(String value) {
        // The source is applied before the base value is stored.
        setSrc(value);
        super.setValue(value);
    }

    @Override
    public String getValue() {
        return getSrc();
    }

    public String getSrc() {
        return getProperty("src");
    }

    public void setBase64Image(String base64Image) {
        // Decodes the whole payload into one bitmap and shows it directly, without going through
        // the image cache.
        byte[] decode = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        imageView.setNetImage(false);
        imageView.setImageBitmap(bitmap);
    }

    public void setSrc(String src) {
        // Null or empty still calls the cache, with an empty URL, rather than skipping the load;
        // the stored "src" property is left unchanged in this case.
        if (src == null || "".equals(src)) {
            ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), "", 1, isCache);
            return;
        }
        boolean isRender = true;
        String scaleType = null;
        // Any "{" marks JSON: for {"src":"a.png","scaleType":"fitCenter"} the view gets
        // FIT_CENTER, a.png is loaded, "a.png" becomes the stored src, and isRender=false triggers
        // setWidthAndHeight.
        if (src.indexOf("{") >= 0) {
            JSONObject json = JSONObject.parseObject(src);
            scaleType = json.getString("scaleType");
            src = json.getString("src");
            isRender = false;
        } else {
            scaleType = getProperty("scaleType");
        }
        // Only "fitCenter" changes scaling; every other value, including null, goes back to
        // FIT_XY.
        if ("fitCenter".equals(scaleType)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (src.startsWith("base64://")) {
            setBase64Image(src.substring(9));
        } else {
            ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), src, 1, isCache);
        }
        if (!isRender) {
            imageView.setWidthAndHeight();

        }
        // Stores the unwrapped source, so getValue never returns the JSON wrapper.
        setProperty("src", src);
    }

    public void setPreLoadImg(String url) {
        if (url == null || "".equals(url)) {
            // Without a URL the placeholder is the "preload" drawable resource; with one, a bitmap
            // is read through the cache's local lookup.
            imageView.setDefaultImageResId(ResourceUtil.getDrawableId(context, "preload"));
            return;
        }
        imageView.setmDefautlImageBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(url, context, true));
    }

    public void setCircleClip(String isCircleClip) {
        if ("true".equals(isCircleClip)) {
            imageView.setCircleClip(true);
        } else {
            imageView.setCircleClip(false);
        }
    }

    public void setLoadErrorImg(String url) {
        if (url == null || "".equals(url)) {
            // Load errors fall back to the same "preload" drawable as the placeholder.
            imageView.setErrorImageResId(ResourceUtil.getDrawableId(context, "preload"));
            return;
        }
        imageView.setmErrorlImageBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(url, context, true));
    }

    @Override
    public void setOpacity(String opacity) {
        if (opacity != null) {
            float f = Float.parseFloat(opacity);
            // Maps 0..1 to 0..255 by truncation, so "0.5" gives 127; non-numeric text throws
            // NumberFormatException.
            int alpha = (int) (f * 255);
            if (getNativeWidget() instanceof ImageView) {
                ((ImageView) getNativeWidget()).setAlpha(alpha);
            }

        }
    }

    /**
     * 转换图片成圆形
     *
     * @param bitmap 传入Bitmap对象
     * @return
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {

        // Crops the largest centered square and paints it inside a circle whose radius is half
        // that square's side.
        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        float roundPx;

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        if (width <= height) {

            roundPx = width / 2;

            left = 0;

            top = 0;

            right = width;

            bottom = width;

            height = width;

            dst_left = 0;

            dst_top = 0;

            dst_right = width;

            dst_bottom = width;

        } else {

            roundPx = height / 2;

            // For a 200x100 bitmap: roundPx 50, clip 50, source rect (50,0,150,100), output
            // 100x100. Integer division means an odd side such as 101 gives a radius of 50.
            float clip = (width - height) / 2;

            left = clip;

            right = width - clip;

            top = 0;

            bottom = height;

            width = height;

            dst_left = 0;

            dst_top = 0;

            dst_right = height;

            dst_bottom = height;

        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);

        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);

        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        // The circle is drawn first; SRC_IN then keeps bitmap pixels only where the circle is
        // opaque, leaving the corners transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;

    }

    /**
     * 保存图片到相册
     */
    public String saveIntoAlbum() {
        ImageView imgView = (ImageView) getNativeWidget();
        ContentResolver cr = this.getContext().getContentResolver();
        // When the drawing cache is null, the drawable's bitmap is used instead if the drawable is
        // a BitmapDrawable.
        Bitmap bm = imgView.getDrawingCache();
        if (bm == null) {
            Drawable d = imgView.getDrawable();
            if (BitmapDrawable.class.isAssignableFrom(d.getClass())) {
                bm = ((BitmapDrawable) d).getBitmap();
            }
        }
        // Title and description are empty; the result is the string "true" only when insertImage
        // returns a non-blank URI string.
        String SaveURL = MediaStore.Images.Media.insertImage(cr, bm, "", "");
        if (SaveURL == null || SaveURL.trim().equals("")) {
            return "false";
        } else {
            return "true";
        }

    }

    /**
     * 设置背景图片着色效果
     *
     * @param tintColor
     */
    public void setTintColor(String tintColor) {
        if (!Tools.isStrEmpty(tintColor)) {
            Drawable drawable = imageView.getDrawable();
            // Copies the drawable through its constant state when one exists and mutates the
            // wrapper, so the tint is applied to this view's copy rather than to shared drawable
            // state.
            Drawable.ConstantState state = drawable.getConstantState();
            if (state != null) {
                drawable = state.newDrawable();
            }
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, Tools.parseColor(tintColor));
            imageView.setImageDrawable(drawable);
        }
    }
}
