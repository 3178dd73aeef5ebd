/*
 * creatUi builds a vertical root whose first row is the title strip and whose remainder is a
 * content layout, which it hands to setViewGroup as the container's group. render rebuilds the
 * titles from the items array on each call, colours the first one as selected and then lets the
 * base class render. switchItem later moves the selection colour. strip exists only after creatUi
 * has run, so creatUi has to come before render or switchItem.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.tab;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.uitl.Tools;

/**
 * Tabs: a strip of titles (property items, a JSON array) over the content, the children. A slide
 * pager inside it with tag "inTab" keeps the strip in step through switchItem.
 */
public class NativeTab extends BaseContainerUIModel {

	private static final long serialVersionUID = 1L;

	private static final int SELECTED_COLOR = Color.parseColor("#1565C0");

	private static final int UNSELECTED_COLOR = Color.parseColor("#757575");

	private LinearLayout strip;

	public NativeTab(BaseActivity context) {
		super(context);
	}

	@Override
	public void creatUi() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		strip = new LinearLayout(context);
		root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 gives the content all the height that the strip leaves free.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setViewGroup(content);
		setNativeWidget(root);
	}

	@Override
	public void render() {
		strip.removeAllViews();
		String items = getFinalProperty("items");
		if (!Tools.isStrEmpty(items)) {
			JSONArray titles = JSONArray.parseArray(items);
			for (int i = 0; i < titles.size(); i++) {
				TextView title = new TextView(context);
				title.setText(titles.getString(i));
				title.setGravity(Gravity.CENTER);
				title.setPadding(0, Tools.dip2px(context, 8f), 0, Tools.dip2px(context, 8f));
				// A width of 0 with weight 1 splits the strip evenly, so three titles each get a
				// third of its width.
				strip.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		// Only the first title is coloured here; the others keep the TextView default colour until
		// mark sets them.
		mark(0, true);
		super.render();
	}

	/** Marks item newIndex of the strip as the selected one, in place of oldIndex. */
	public void switchItem(int oldIndex, int newIndex) {
		mark(oldIndex, false);
		mark(newIndex, true);
	}

	private void mark(int index, boolean selected) {
		// Indices outside the strip are ignored, such as -1, or any index while items is empty.
		if (index >= 0 && index < strip.getChildCount()) {
			TextView title = (TextView) strip.getChildAt(index);
			title.setSelected(selected);
			title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
	}
}
