package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * The bound events of a panel's layout (EmpLinerLayout, EmpAbsoluteLayout). Taps that no child
 * takes fire them: "onClick" for a tap and "onLongClick" for a long press, each only when the page
 * bound it.
 */
class PanelEvents {

	private final BaseWidgetModel model;

	private String modelId = "";

	/** Kept by reference: the panel fills it when it renders. */
	private ArrayList<String> events = new ArrayList<String>();

	private final GestureDetector detector;

	PanelEvents(Context context, BaseWidgetModel model) {
		this.model = model;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				fire("onClick");
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				fire("onLongClick");
			}
		});
	}

	void addEvents(ArrayList<String> events) {
		this.events = events;
	}

	void setModelId(String modelId) {
		this.modelId = modelId;
	}

	private void fire(String event) {
		if (events.contains(event)) {
			EventManager.callBack(model.getContext(), modelId + event, "");
		}
	}

	/** Takes the touch for the bound events; false when none is bound. */
	boolean onTouchEvent(MotionEvent event) {
		if (events.isEmpty()) {
			return false;
		}
		detector.onTouchEvent(event);
		return true;
	}
}
