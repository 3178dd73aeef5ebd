/*
 * When enableScroll is false, both touch hooks answer false without calling ViewPager, so the
 * pager neither intercepts drags meant for its children nor handles them itself. setNv only stores
 * the owning model.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a NativeViewPager (layout viewpager); swiping can be switched off.
 */
public class MyViewPager extends ViewPager {

	private NativeViewPager nv;

	private boolean enableScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNv(NativeViewPager nv) {
		this.nv = nv;
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, ViewPager's own drag tracking gets no events while scrolling
		// is off.
		return enableScroll && super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableScroll && super.onTouchEvent(ev);
	}
}
