/*
 * A LinearLayout for a panel that gives every touch first to a PanelEvents made from the model.
 * addEvents and setModelId pass the bound event names and the id prefix through to it.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * Linear layout of a panel; taps fire the panel's bound events (PanelEvents).
 */
public class EmpLinerLayout extends LinearLayout implements IMoveable {

	private final PanelEvents panelEvents;

	public EmpLinerLayout(Context context, BaseWidgetModel model) {
		super(context);
		panelEvents = new PanelEvents(context, model);
	}

	public void addEvents(ArrayList<String> events) {
		panelEvents.addEvents(events);
	}

	public void setModelId(String modelId) {
		panelEvents.setModelId(modelId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When no event is bound, PanelEvents returns false and LinearLayout handles the touch.
		// Otherwise the touch is consumed here, so the rest of the gesture also reaches the
		// gesture detector.
		return panelEvents.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
