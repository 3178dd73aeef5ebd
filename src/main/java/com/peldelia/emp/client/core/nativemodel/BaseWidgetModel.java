package com.peldelia.emp.client.core.nativemodel;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A native widget model: a page component's properties (strings) and the Android view that shows
 * them. Lifecycle: BaseActivity.createUIModel makes it and sets its id and properties, creatUi()
 * builds the view, the parent container adds it, render() applies the properties.
 * Sizes, margins and paddings are dp; margin and padding take one value or four ("top right
 * bottom left"); colours are "#rrggbb"; booleans "true"/"false".
 */
public class BaseWidgetModel implements Serializable {

    private static final long serialVersionUID = 1L;

    protected BaseActivity context;
    protected String modelId;
    private String type;
    private View nativeWidget;
    private String value;
    private BaseContainerUIModel parent;
    private ViewGroup pendingGroup;
    private ViewGroup.LayoutParams pendingParams;
    private final Map<String, String> properties = new HashMap<String, String>();
    private final Map<String, String> style = new HashMap<String, String>();

    public BaseWidgetModel() {
    }

    public BaseWidgetModel(BaseActivity context) {
        this.context = context;
    }

    /** Builds the native view; a model whose view comes later builds it in render(). */
    public void creatUi() {
    }

    /** Applies the common properties to the native view. */
    public void render() {
        if (nativeWidget == null) return;
        processWH();
        processMargin();
        processPadding();
        setMinWidth(getFinalProperty("minWidth"));
        setMinHeight(getFinalProperty("minHeight"));
        setWeight(getFinalProperty("weight"));
        setLeft(getFinalProperty("left"));
        setTop(getFinalProperty("top"));
        setBackground();
        setVisibility(getFinalProperty("visibility"));
        setDisplay(getFinalProperty("display"));
        setOpacity(getFinalProperty("opacity"));
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return getProperty("tag");
    }

    public BaseContainerUIModel getParent() {
        return parent;
    }

    void setParent(BaseContainerUIModel parent) {
        this.parent = parent;
    }

    public View getNativeWidget() {
        return nativeWidget;
    }

    /**
     * Sets the view. A view set in place of one that has a parent takes its place there; a first
     * view of a model that its container has already added is attached to that container now.
     */
    public void setNativeWidget(View view) {
        View old = nativeWidget;
        nativeWidget = view;
        if (view == null || view == old || view.getParent() != null) return;
        if (old != null && old.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) old.getParent();
            int index = group.indexOfChild(old);
            group.removeView(old);
            group.addView(view, index, old.getLayoutParams());
        } else if (old == null && pendingGroup != null) {
            pendingGroup.addView(view, pendingParams);
            pendingGroup = null;
        }
    }

    /** Adds the view to group, or remembers group until the view exists. */
    void attach(ViewGroup group, ViewGroup.LayoutParams params) {
        if (nativeWidget == null) {
            pendingGroup = group;
            pendingParams = params;
        } else {
            if (params != null) nativeWidget.setLayoutParams(params);
            if (group != null) group.addView(nativeWidget);
        }
    }

    /** The model's own value of a property, null when unset. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    /** The value in effect: the model's own, else the value of the component's style. */
    public String getFinalProperty(String name) {
        String v = properties.get(name);
        return v != null ? v : style.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public void setStyle(String name, String value) {
        style.put(name, value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getWidth() {
        return nativeWidget == null ? 0 : nativeWidget.getWidth();
    }

    public int getHeight() {
        return nativeWidget == null ? 0 : nativeWidget.getHeight();
    }

    private ViewGroup.LayoutParams layoutParams() {
        ViewGroup.LayoutParams lp = nativeWidget.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nativeWidget.setLayoutParams(lp);
        }
        return lp;
    }

    /** width and height: dp, or -1 (fill the parent) and -2 (wrap the content). */
    public void processWH() {
        String width = getFinalProperty("width");
        String height = getFinalProperty("height");
        ViewGroup.LayoutParams lp = layoutParams();
        if (!Tools.isStrEmpty(width)) lp.width = Tools.dip2px(context, width);
        if (!Tools.isStrEmpty(height)) lp.height = Tools.dip2px(context, height);
        nativeWidget.setLayoutParams(lp);
    }

    public void processMargin() {
        int[] m = edges(getFinalProperty("margin"));
        if (m != null && layoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams()).setMargins(m[3], m[0], m[1], m[2]);
            nativeWidget.setLayoutParams(layoutParams());
        }
    }

    public void processPadding() {
        int[] p = edges(getFinalProperty("padding"));
        if (p != null) nativeWidget.setPadding(p[3], p[0], p[1], p[2]);
    }

    /** "a" or "top right bottom left" (spaces or commas) in dp, to px top, right, bottom, left. */
    private int[] edges(String value) {
        if (Tools.isStrEmpty(value)) return null;
        String[] parts = value.trim().split("[\\s,]+");
        int[] px = new int[4];
        for (int i = 0; i < 4; i++) {
            px[i] = Tools.dip2px(context, parts.length == 4 ? parts[i] : parts[0]);
        }
        return px;
    }

    public void processBorder() {
        setBackground();
    }

    /**
     * Background: the picture of the app's res/ that backgroundImage names, else a shape of backgroundColor with
     * the border (borderWidth, borderColor) and corners (cornerRadius).
     */
    public void setBackground() {
        if (nativeWidget == null) return;
        String image = getFinalProperty("backgroundImage");
        if (!Tools.isStrEmpty(image)) {
            Bitmap bitmap = ImageUtil.getBitmapFromSrc(image);
            if (bitmap != null) {
                nativeWidget.setBackground(ImageUtil.bitmap2Drawable(bitmap));
                return;
            }
        }
        String color = getFinalProperty("backgroundColor");
        String borderWidth = getFinalProperty("borderWidth");
        String radius = getFinalProperty("cornerRadius");
        if (Tools.isStrEmpty(color) && Tools.isStrEmpty(borderWidth) && Tools.isStrEmpty(radius)) return;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Tools.isStrEmpty(color) ? 0 : Tools.parseColor(color));
        if (!Tools.isStrEmpty(borderWidth)) {
            String borderColor = getFinalProperty("borderColor");
            shape.setStroke(Tools.dip2px(context, borderWidth), Tools.isStrEmpty(borderColor) ? 0xff000000 : Tools.parseColor(borderColor));
        }
        if (!Tools.isStrEmpty(radius)) shape.setCornerRadius(Tools.dip2px(context, radius));
        nativeWidget.setBackground(shape);
    }

    public void setBackgroundColor(String color) {
        if (color != null) {
            setProperty("backgroundColor", color);
            setBackground();
        }
    }

    public void setBackgroundImage(String src) {
        if (src != null) {
            setProperty("backgroundImage", src);
            setBackground();
        }
    }

    public void setBorderWidth(String width) {
        if (width != null) setProperty("borderWidth", width);
    }

    public void setBorderColor(String color) {
        if (color != null) setProperty("borderColor", color);
    }

    public void setCornerRadius(String radius) {
        if (radius != null) setProperty("cornerRadius", radius);
    }

    /** "hidden" hides the view and keeps its place; "visible" shows it. */
    public void setVisibility(String visibility) {
        if (visibility == null) return;
        setProperty("visibility", visibility);
        if ("hidden".equals(visibility)) nativeWidget.setVisibility(View.INVISIBLE);
        if ("visible".equals(visibility)) nativeWidget.setVisibility(View.VISIBLE);
    }

    /** "none" removes the view from the layout; any other value brings it back as visibility says. */
    public void setDisplay(String display) {
        if (display == null) return;
        setProperty("display", display);
        if ("none".equals(display)) {
            nativeWidget.setVisibility(View.GONE);
        } else {
            nativeWidget.setVisibility("hidden".equals(getFinalProperty("visibility")) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** 0 (transparent) to 1 (opaque). */
    public void setOpacity(String opacity) {
        if (!Tools.isStrEmpty(opacity)) {
            setProperty("opacity", opacity);
            nativeWidget.setAlpha(Float.parseFloat(opacity));
        }
    }

    /** The JSON array of the event names the page bound to this model. */
    public void setEvents(String events) {
        if (events != null) setProperty("events", events);
    }

    public void setMinWidth(String minWidth) {
        if (!Tools.isStrEmpty(minWidth)) nativeWidget.setMinimumWidth(Tools.dip2px(context, minWidth));
    }

    public void setMinHeight(String minHeight) {
        if (!Tools.isStrEmpty(minHeight)) nativeWidget.setMinimumHeight(Tools.dip2px(context, minHeight));
    }

    /** x position (dp) inside an absolute layout. */
    public void setLeft(String left) {
        if (!Tools.isStrEmpty(left) && nativeWidget.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
            ((AbsoluteLayout.LayoutParams) nativeWidget.getLayoutParams()).x = Tools.dip2px(context, left);
            nativeWidget.requestLayout();
        }
    }

    /** y position (dp) inside an absolute layout. */
    public void setTop(String top) {
        if (!Tools.isStrEmpty(top) && nativeWidget.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
            ((AbsoluteLayout.LayoutParams) nativeWidget.getLayoutParams()).y = Tools.dip2px(context, top);
            nativeWidget.requestLayout();
        }
    }

    /** Share of the free space inside a linear layout. */
    public void setWeight(String weight) {
        if (!Tools.isStrEmpty(weight) && nativeWidget.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) nativeWidget.getLayoutParams()).weight = Float.parseFloat(weight);
            nativeWidget.requestLayout();
        }
    }
}
