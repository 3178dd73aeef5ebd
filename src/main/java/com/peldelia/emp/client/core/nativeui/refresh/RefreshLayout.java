/*
 * A ViewGroup that holds a LitaoRefreshHeader and one content view, with the header laid out just
 * above its top edge. A downward drag that starts while the content cannot scroll up is
 * intercepted after the touch slop. onTouchEvent then shifts both children down by half the drag
 * and updates the header's state. Releasing past the header's height pins the offset at that
 * height, sets REFRESHING and calls onRefresh. While refreshing, touches are ignored until
 * refreshComplete resets the state and the offset.
 */
package com.peldelia.emp.client.core.nativeui.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. Pulling its content down from the top slides the header into view;
 * releasing past the header's height starts refreshing (the listener's onRefresh) and keeps the
 * header shown until refreshComplete().
 */
public class RefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LitaoRefreshHeader header;

	private OnRefreshListener refreshListener;

	private final int touchSlop;

	private float downY;

	/**
	 * The current downward shift in px, applied to every child as translationY; it is 0 at rest.
	 */
	private int offset = 0;

	private boolean dragging = false;

	public RefreshLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshHeader(LitaoRefreshHeader header) {
		if (this.header != null) {
			removeView(this.header);
		}
		this.header = header;
		addView(header);
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void refreshComplete() {
		if (header != null) {
			header.setState(LitaoRefreshHeader.COMPLETE);
		}
		setOffset(0);
	}

	/**
	 * The content is the first child that is not the header; it is null when there are no other
	 * children.
	 */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != header) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean isRefreshing() {
		return header != null && LitaoRefreshHeader.REFRESHING.equals(header.getState());
	}

	private void setOffset(int offset) {
		this.offset = offset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getContent();
		int w = 0, h = 0;
		if (content != null) {
			// The layout takes the content's size within the given specs. The header is then
			// forced to that width and keeps its natural height, which becomes the refresh
			// threshold.
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			w = content.getMeasuredWidth();
			h = content.getMeasuredHeight();
		}
		w = resolveSize(w, widthMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);
		if (header != null) {
			header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = getContent();
		if (content != null) {
			content.layout(0, 0, r - l, b - t);
		}
		if (header != null) {
			// Above the top edge, so it shows only as far as the content is pulled down.
			header.layout(0, -header.getMeasuredHeight(), r - l, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getContent();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Claims the gesture only for a downward move past the slop, when a header is set,
				// no refresh is running and the content is already at its top. Upward moves stay
				// with the content.
				if (header != null && !isRefreshing() && ev.getY() - downY > touchSlop
						&& content != null && !content.canScrollVertically(-1)) {
					dragging = true;
				}
				break;
			default:
				dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while refreshing or without a header leaves touches unconsumed, so no
		// drag can change the offset.
		if (header == null || isRefreshing()) {
			return false;
		}
		int threshold = header.getMeasuredHeight();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the down; returning true keeps the rest of the
				// gesture here.
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The offset is half the finger's travel from downY, and never below 0. For
				// example, 240 px of travel gives offset 120, which shows RELEASE with a 96 px
				// header.
				setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
				header.setState(offset >= threshold ? LitaoRefreshHeader.RELEASE : LitaoRefreshHeader.PULL);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// offset > 0 stops a zero-height header (threshold 0) from starting a refresh on a
				// plain tap.
				if (offset >= threshold && offset > 0) {
					setOffset(threshold);
					header.setState(LitaoRefreshHeader.REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					// Below the threshold the content jumps back at once, with no animation.
					setOffset(0);
				}
				return true;
		}
		return true;
	}
}
