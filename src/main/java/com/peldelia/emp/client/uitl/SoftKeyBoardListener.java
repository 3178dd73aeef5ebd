/*
 * Detects the soft keyboard from layout passes of an activity's decor view. Each pass measures the
 * visible window frame and compares its height with the last remembered one. A change beyond 200
 * px is reported to the listener as shown or hidden. setListener builds a watcher and attaches the
 * listener in one call.
 */
package com.peldelia.emp.client.uitl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than 200 px the keyboard counts as shown, when it grows back as hidden.
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private final View rootView;

	/**
	 * Height of the visible frame at the last reported change. It is 0 until the first layout
	 * pass, which only records it.
	 */
	private int rootViewVisibleHeight;

	private OnSoftKeyBoardChangeListener listener;

	public SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				int change = rootViewVisibleHeight - visibleHeight;
				// Example: 1800 visible before and 1100 now gives change 700, reported as shown
				// with 700. Smaller shifts do not move the baseline, so later passes are still
				// measured against it until one differs by more than 200.
				if (change > 200) {
					rootViewVisibleHeight = visibleHeight;
					if (listener != null) {
						listener.keyBoardShow(change);
					}
				} else if (change < -200) {
					rootViewVisibleHeight = visibleHeight;
					if (listener != null) {
						listener.keyBoardHide(-change);
					}
				}
			}
		});
	}

	private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The watcher is not returned; it stays reachable through the global layout listener it
	 * registered on the view tree.
	 */
	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
	}
}
