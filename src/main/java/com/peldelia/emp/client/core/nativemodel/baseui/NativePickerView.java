/*
 * Wraps a PickerView as a widget. creatUi builds a non-looping, animated picker and reports each
 * selection to modelId + "onSeleted" as a one-element list. render pushes font size, color,
 * selected index and display flags from the properties. Each setter skips empty values and stores
 * the value back as a property.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.pickerView.PickerView;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;

public class NativePickerView extends BaseWidgetModel {
	private PickerView mPickerView;

	public NativePickerView(BaseActivity context) {
		super(context);
		this.setType("emp-nativepickerView");
	}

	@Override
	public void creatUi() {
		super.creatUi();
		// The picker is created with a null attribute set, so all styling comes from the setters
		// below.
		mPickerView = new PickerView(context,null);
		mPickerView.setCanScrollLoop(false);
		mPickerView.setCanShowAnim(true);
		mPickerView.startAnim();
		mPickerView.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(View view, String selected) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(selected);
				EventManager.callBack(getContext(), getModelId() + "onSeleted",
						list);
			}
		});
		this.setNativeWidget(mPickerView);
	}

	@Override
	public void render() {
		super.render();
		setFontSize(this.getFinalProperty("fontSize"));
		setColor(this.getFinalProperty("color"));
		selectIndex(this.getFinalProperty("selectIndex"));
		setStoploophight(this.getFinalProperty("stoploophight"));
		setSingleLine(this.getFinalProperty("singleLine"));
		setScaleAnimation(this.getFinalProperty("scaleAnimation"));

	}

	/**
	 * 设置动画
	 */
	public void setScaleAnimation(String scaleAnimation) {
		if(!Tools.isStrEmpty(scaleAnimation)){
			//设置大小不一样
			mPickerView.scaleAnimation = Boolean.valueOf(scaleAnimation);
			setProperty("scaleAnimation", scaleAnimation);
		}

	}

	/**
	 * 设置单行
	 * @param singleLine
	 */
	public void setSingleLine(String singleLine) {
		if(!Tools.isStrEmpty(singleLine)){
			mPickerView.singleLine = Boolean.valueOf(singleLine);
			setProperty("singleLine", singleLine);
		}

	}
	public void setFontSize(String fontSize) {
		if (!Tools.isStrEmpty(fontSize)) {
			mPickerView.change = true;
			// Integer.parseInt throws NumberFormatException for text that is not a number; the
			// change flag is set before parsing.
			mPickerView.fontSize = Integer.parseInt(fontSize);
			setProperty("fontSize", fontSize);
		}

	}

	/**
	 * Each JSON element's toString becomes an item, and the selection resets to index 0 after new
	 * data is set.
	 */
	public void setDatas(String jsonArray) {
		if (jsonArray != null) {
			ArrayList<String> mArrays = new ArrayList<String>();
			JSONArray objects = JSONArray.parseArray(jsonArray);
			for (int i = 0; i < objects.size(); i++) {
				mArrays.add(objects.get(i).toString());
			}
			mPickerView.setDataList(mArrays);
			mPickerView.setSelected(0);
		}

	}

	public void setColor(String color) {
		if (!Tools.isStrEmpty(color)) {
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for unknown text.
			mPickerView.mLightColor =
					Color.parseColor(color);
			setProperty("color", color);
		}

	}

	public void selectIndex(String index) {

		if (!Tools.isStrEmpty(index)) {
			mPickerView.setSelected(Integer.parseInt(index));
			setProperty("selectIndex", index);
		}
	}

	public void reloadData() {

	}

	/**
	 * Only "true" starts the animation; any other value does nothing.
	 */
	public void startAnim(String startAnim) {
		if(!Tools.isStrEmpty(startAnim)){
			if(startAnim.equals("true")){
				mPickerView.startAnim();
			}
		}
	}

	public void setStoploophight(String stoploophight) {
		if(!Tools.isStrEmpty(stoploophight)){
			if(stoploophight.equals("true")){
				mPickerView.setStoploophight(true);
			}else{
				mPickerView.setStoploophight(false);
			}
		}

	}

}
