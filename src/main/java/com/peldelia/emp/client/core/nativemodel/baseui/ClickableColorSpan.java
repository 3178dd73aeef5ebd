/*
 * Parses the colour string once when the span is built, then puts that colour and the underline
 * flag on the paint each time the span's text is drawn. A tap passes an event name built from the
 * model id to EventManager.callBack, with an empty argument.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.uitl.Tools;

/**
 * Coloured, optionally underlined text of a label; a tap fires the label's "onClick" event.
 */
public class ClickableColorSpan extends ClickableSpan {

    public static final String EVENT = "onClick";

    private final BaseActivity context;
    private final int color;
    private final String modelId;
    private final boolean underline;

    public ClickableColorSpan(BaseActivity context, String color, String modelId, boolean underline) {
        this.context = context;
        this.color = Tools.parseColor(color);
        this.modelId = modelId;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(View widget) {
        // The event name is the model id followed by EVENT, so the id "btn1" fires "btn1onClick".
        EventManager.callBack(context, modelId + EVENT, "");
    }
}
