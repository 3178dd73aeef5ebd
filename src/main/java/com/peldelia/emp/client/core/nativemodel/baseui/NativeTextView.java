package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of a label.
 */
public class NativeTextView extends TextView {

    public NativeTextView(Context context) {
        super(context);
    }
}
