package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The slide of a page file (slidePageUrl): empty until the pager first shows it, then filled with the
 * page that the file's script builds (NativeViewPager.loadPage, addPage).
 */
public class ViewPageLayout extends LinearLayout {

	String file;

	private boolean loaded;

	public ViewPageLayout(Context context, String slidePageUrl) {
		super(context);
		setOrientation(VERTICAL);
		this.file = slidePageUrl;
	}

	public String getFile() {
		return file;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
