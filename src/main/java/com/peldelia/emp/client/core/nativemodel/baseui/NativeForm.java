package com.peldelia.emp.client.core.nativemodel.baseui;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * The model of a slide page's Emp.Form: a panel holding the form's components.
 */
public class NativeForm extends NativePanel {

    public NativeForm(BaseActivity context) {
        super(context);
    }
}
