package com.peldelia.emp.client.core.nativeui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a panel with overflow "x". Its content ends with a right div that is x px
 * wide: a swipe that ends past half of it snaps the div open, otherwise it snaps closed, and the
 * menu listener hears of each change.
 */
public class HorizontalScrollViewExtend extends HorizontalScrollView {

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();

		void startScrollFunc();
	}

	/** Width of the right div in px; 0 means a plain horizontal scroll. */
	public int x = 0;

	private OnMenuListener menuListener;

	private boolean open = false;

	public HorizontalScrollViewExtend(Context context, String modelId) {
		super(context);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && menuListener != null) {
			menuListener.startScrollFunc();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (x > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Ends the drag without a fling, then snaps to one of the two rest positions.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			boolean wasOpen = open;
			boolean toOpen = getScrollX() > x / 2;
			scrollToX(toOpen ? x : 0, 200);
			if (menuListener != null && toOpen != wasOpen) {
				if (toOpen) {
					menuListener.openMenu();
				} else {
					menuListener.closeMenu();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Scrolls to px over durationMs; the right div counts as open when px reaches its width.
	 */
	public void scrollToX(int px, int durationMs) {
		open = x > 0 && px >= x;
		if (durationMs <= 0) {
			scrollTo(px, getScrollY());
		} else {
			ObjectAnimator.ofInt(this, "scrollX", px).setDuration(durationMs).start();
		}
	}
}
