package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a NativeViewPager. In loop mode the count is large and positions are taken modulo the
 * number of views; the pager starts in the middle, so it can go round either way. A page file's
 * slide loads its script when it is first shown.
 */
public class MyPagerAdapter extends PagerAdapter {

	/** Rounds through the views that a looping pager offers on each side of its start page. */
	private static final int LOOP_ROUNDS = 5000;

	private final NativeViewPager nv;

	private final ArrayList<View> views;

	private final boolean loop;

	public MyPagerAdapter(NativeViewPager nv, ArrayList<View> views, boolean loop) {
		this.nv = nv;
		this.views = views;
		this.loop = loop;
	}

	public int getStartPageIndex() {
		return loop ? views.size() * LOOP_ROUNDS : 0;
	}

	@Override
	public int getCount() {
		return loop ? views.size() * LOOP_ROUNDS * 2 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		nv.preLoad(position % views.size());
	}
}
