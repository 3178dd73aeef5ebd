/*
 * A FrameLayout that lets its first child be larger than itself in both directions and scrolls
 * over it by dragging. Measuring gives the child unbounded specs, which fillViewport can widen to
 * the inner viewport, and the scrollTo override clamps scrollTo and scrollBy calls to the child's
 * measured size. onInterceptTouchEvent claims a gesture once a move passes the touch slop.
 * onTouchEvent then turns each move into a scrollBy from the last position. lastX and lastY are
 * shared by both touch methods.
 */
package com.peldelia.emp.client.core.nativeui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two-way scroll container of a panel with overflow "xy": its one child is measured without bounds
 * and dragged in both directions, within the child's size.
 */
public class HVScrollView extends FrameLayout {

	private boolean fillViewport = false;

	private final int touchSlop;

	private float lastX, lastY;

	private boolean dragging = false;

	public HVScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * true stretches the child to at least the viewport in each direction.
	 */
	public void setFillViewport(boolean fillViewport) {
		this.fillViewport = fillViewport;
		requestLayout();
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// Margins, padding and the parent's specs are ignored, so the child keeps its natural
		// size: a 2000 px wide table stays 2000 px inside a 400 px frame.
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unbounded, unbounded);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (fillViewport && getChildCount() > 0) {
			View child = getChildAt(0);
			// This takes the larger of the child's natural size and the inner viewport. For
			// example, a 300 px child in a 400 px frame with 10 px padding on each side is
			// remeasured to exactly 380 px.
			int w = Math.max(child.getMeasuredWidth(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
			int h = Math.max(child.getMeasuredHeight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// The largest scroll is how far the child overhangs the inner viewport, and it is
			// never negative. For example, a 1000 px child in a 400 px frame with 20 px of padding
			// gives maxX 620, so scrollTo(900, y) stops at 620.
			int maxX = Math.max(0, child.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight());
			int maxY = Math.max(0, child.getHeight() - getHeight() + getPaddingTop() + getPaddingBottom());
			x = Math.max(0, Math.min(x, maxX));
			y = Math.max(0, Math.min(y, maxY));
		}
		super.scrollTo(x, y);
	}

	/**
	 * Scrolls to (x, y) px over durationMs.
	 */
	public void scrollTo(int x, int y, int durationMs) {
		if (durationMs <= 0) {
			scrollTo(x, y);
		} else {
			ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofInt("scrollX", x),
					PropertyValuesHolder.ofInt("scrollY", y)).setDuration(durationMs).start();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the distance from the down position counts. Once either axis passes the
				// slop, the gesture is taken from the child and delivered to onTouchEvent.
				if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
					dragging = true;
				}
				break;
			default:
				// Up, cancel and pointer actions reset the flag, so the next gesture must pass the
				// slop again.
				dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Moving the finger right or down scrolls left or up. The cast drops sub-pixel
				// parts, and they are lost because lastX and lastY are reset to the exact position
				// below.
				scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
		}
		lastX = ev.getX();
		lastY = ev.getY();
		// Always true, so the view keeps receiving a gesture even when no child took the down.
		return true;
	}
}
