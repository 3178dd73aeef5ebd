package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The map widget's root view: a LinearLayout that holds the MapView.
 */
public class CustomTecentMapLayout extends LinearLayout {
    public CustomTecentMapLayout(Context context) {
        super(context);
    }
}
