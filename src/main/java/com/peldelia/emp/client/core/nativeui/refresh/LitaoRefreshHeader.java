/*
 * A TextView used as the pull-to-refresh header. RefreshLayout drives it through setState with the
 * four state constants, and each real change of state updates the text and is passed to the
 * callback. The state starts at COMPLETE, so the first PULL counts as a change.
 */
package com.peldelia.emp.client.core.nativeui.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header of a RefreshLayout: shows the refresh state as text and reports each new state
 * ("pull", "release", "refreshing", "complete") to its callback.
 */
public class LitaoRefreshHeader extends TextView {

	public interface ContactInterface {
		void callBackByTel(String answer);
	}

	static final String PULL = "pull";
	static final String RELEASE = "release";
	static final String REFRESHING = "refreshing";
	static final String COMPLETE = "complete";

	private ContactInterface callback;

	private String state = COMPLETE;

	public LitaoRefreshHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		// Adds 16 dp of vertical padding, converted to px. The resulting measured height is the
		// pull distance RefreshLayout needs before a release starts a refresh.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		setText("Pull to refresh");
	}

	public void setCallback(ContactInterface callback) {
		this.callback = callback;
	}

	String getState() {
		return state;
	}

	void setState(String newState) {
		// Repeated states are dropped, so the callback hears each change once even though
		// RefreshLayout sets a state on every move.
		if (newState.equals(state)) {
			return;
		}
		state = newState;
		if (PULL.equals(newState)) {
			setText("Pull to refresh");
		} else if (RELEASE.equals(newState)) {
			setText("Release to refresh");
		} else if (REFRESHING.equals(newState)) {
			setText("Refreshing...");
		} else {
			// COMPLETE and any other string both show this text.
			setText("Refreshed");
		}
		if (callback != null) {
			callback.callBackByTel(newState);
		}
	}
}
