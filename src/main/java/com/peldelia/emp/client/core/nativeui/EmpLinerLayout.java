package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * Linear layout of a panel. Taps that no child takes fire the panel's bound events: "onClick" for
 * a tap and "onLongClick" for a long press, each only when the page bound it.
 */
public class EmpLinerLayout extends LinearLayout implements IMoveable {

	protected BaseWidgetModel model;

	private String modelId = "";

	/** Kept by reference: the panel fills it when it renders. */
	private ArrayList<String> events = new ArrayList<String>();

	private final GestureDetector detector;

	public EmpLinerLayout(Context context, BaseWidgetModel model) {
		super(context);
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

	public void addEvents(ArrayList<String> events) {
		this.events = events;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	private void fire(String event) {
		if (events.contains(event)) {
			EventManager.callBack(model.getContext(), modelId + event, "");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (events.isEmpty()) {
			return super.onTouchEvent(event);
		}
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public void moveTo(int x, int y, int during) {
		animate().x(x).y(y).setDuration(during).start();
	}

	@Override
	public void moveToX(int x, int during) {
		animate().x(x).setDuration(during).start();
	}

	@Override
	public void moveToY(int y, int during) {
		animate().y(y).setDuration(during).start();
	}
}
