/*
 * Builds the native views for a panel widget. creatUi uses the "overflow" property to pick the
 * wrapper: a vertical scroll view (optionally inside a pull-to-refresh layout), a horizontal
 * scroll view with menu callbacks, a two-axis scroll view, or the bare linear layout. In every
 * case an inner linear layout holds the children. render then applies orientation, scroll bar
 * style, bounces and alignment to that inner layout, schedules a one-time afterRender callback
 * with the measured size, and collects event names. createLayoutParams sends each child either to
 * the linear layout or, for "relative" position, to an absolute layout that getAbsoluteLayout
 * builds on first use by moving existing children into it. The move and scroll methods parse a
 * JSON argument and cast the native widget to a wrapper type, so they depend on the overflow mode
 * creatUi chose.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpAbsoluteLayout;
import com.peldelia.emp.client.core.nativeui.EmpLinerLayout;
import com.peldelia.emp.client.core.nativeui.HVScrollView;
import com.peldelia.emp.client.core.nativeui.HorizontalScrollViewExtend;
import com.peldelia.emp.client.core.nativeui.IMoveable;
import com.peldelia.emp.client.core.nativeui.VerticalScrollView;
import com.peldelia.emp.client.core.nativeui.refresh.LitaoRefreshHeader;
import com.peldelia.emp.client.core.nativeui.refresh.RefreshLayout;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Panel组件的hybrid实现
 */
public class NativePanel extends BaseContainerUIModel implements Serializable {

	/**
	 * scrollView
	 */
	private VerticalScrollView scrollView = null;
	/**
	 * 下拉刷新
	 */
	private RefreshLayout mRefreshLayout;

	private LinearLayout linearLayout = null;
	private AbsoluteLayout absoluteLayout = null;

	private HorizontalScrollViewExtend hscrollViewExtend = null;
	private HVScrollView hvscrollView = null;
	//true 标示这个panel是在ListView的item的layout中
	public boolean isInListViewItem = false;
	/**
	 * Forwards horizontal menu state to script callbacks named modelId + "onOpenRightDiv" and
	 * modelId + "onCloseRightDiv". When the panel sits in a list item, the activity's
	 * inListViewhasLeftDiv field records the panel whose menu was opened. When a different panel
	 * starts scrolling, startScrollFunc scrolls the recorded panel back to x 0 over 200 ms and
	 * then records itself.
	 */
	private HorizontalScrollViewExtend.OnMenuListener menuListener = new HorizontalScrollViewExtend.OnMenuListener() {
		@Override
		public void openMenu() {
			if (isInListViewItem) {
				getContext().inListViewhasLeftDiv = NativePanel.this;
			}
			EventManager.callBack(getContext(), getModelId()
					+ "onOpenRightDiv", "");
		}

		@Override
		public void closeMenu() {
			EventManager.callBack(getContext(), getModelId() + "onCloseRightDiv",
					"");
		}

		@Override
		public void startScrollFunc() {
			if (isInListViewItem) {
				// 收起其他已展开的item
				if (getContext().inListViewhasLeftDiv != null
						&& getContext().inListViewhasLeftDiv != NativePanel.this) {
					final HorizontalScrollViewExtend mView = (HorizontalScrollViewExtend) getContext().inListViewhasLeftDiv
							.getNativeWidget();
					mView.scrollToX(Tools.dip2px(context, 0.0F), 200);
					getContext().inListViewhasLeftDiv = NativePanel.this;
				}	
			}
		}
	};
	/**
	 * Event names from the "events" property, excluding names that start with "onA". dealEvents
	 * fills the list during render, and the list is handed to the EmpLinerLayout or
	 * EmpAbsoluteLayout.
	 */
	private ArrayList<String> eventList = new ArrayList<String>();

	public NativePanel(BaseActivity context) {
		super(context);
		this.setType("emp-panel");
	}

	@Override
	@SuppressLint("NewApi")
	public void creatUi() {

		// Runs only while no native widget exists, so a repeated creatUi call keeps the views
		// already built.
		if (this.getNativeWidget() == null) {
			String refresh = this.getProperty("refresh");
			final String touchFocus = this.getProperty("touchFocus");
			String scorll = this.getProperty("overflow");

			// An empty overflow value leaves the linear layout itself as the native widget; "y",
			// "x" and "xy" each wrap it in a different scroll container.
			if (!Tools.isStrEmpty(scorll)) {
				if ("y".equals(scorll)) {
					// The inner layout is sized MATCH_PARENT and fillViewport is on, so short
					// content still fills the scroll area.
					scrollView = new VerticalScrollView(context, this.modelId);
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					View view = getNativeView();
					view.setLayoutParams(p);
					scrollView.addView(view);
					scrollView.setFillViewport(true);

					if (!Tools.isStrEmpty(refresh)) {
						if ("true".equals(refresh)) {
							// With refresh "true", the RefreshLayout becomes the native widget
							// while scrollView keeps pointing at the inner scroll view; scrollToY
							// and setBounces rely on that field.
							mRefreshLayout = new RefreshLayout(context);
							mRefreshLayout.addView(scrollView);
							this.setNativeWidget(mRefreshLayout);
							LitaoRefreshHeader header = new LitaoRefreshHeader(
									context);
							mRefreshLayout.setRefreshHeader(header);
							// The header's answer string is sent to modelId +
							// "refreshStatusCallBack" as a one-element list.
							header.setCallback(new LitaoRefreshHeader.ContactInterface() {

								@Override
								public void callBackByTel(String answer) {
									ArrayList<String> list = new ArrayList<String>();
									list.add(answer);
									EventManager.callBack(getContext(),
											getModelId()
													+ "refreshStatusCallBack",
											list);
								}
							});
							createRefresh(mRefreshLayout);
						} else {
							this.setNativeWidget(scrollView);
						}
					} else {
						this.setNativeWidget(scrollView);
					}
				} else if ("x".equals(scorll)) {
					hscrollViewExtend = new HorizontalScrollViewExtend(context,
							this.modelId);
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					View view = getNativeView();
					view.setLayoutParams(p);
					hscrollViewExtend.setFillViewport(true);
					hscrollViewExtend.addView(view);
					hscrollViewExtend.setMenuListener(menuListener);
					this.setNativeWidget(hscrollViewExtend);
					// Must come after setNativeWidget, because setOffSetX casts the native widget
					// to HorizontalScrollViewExtend.
					this.setOffSetX(getFinalProperty("offSetX"));
				} else if ("xy".equals(scorll)) {
					hvscrollView = new HVScrollView(context);
					View view = getNativeView();
					hvscrollView.setFillViewport(true);
					hvscrollView.addView(view);
					this.setNativeWidget(hvscrollView);
				}
			} else {
				// The casts below hold because getNativeView always builds an EmpLinerLayout.
				View view = getNativeView();
				this.setNativeWidget(view);
				((EmpLinerLayout) view).addEvents(eventList);
				((EmpLinerLayout) view).setModelId(modelId);
			}
			// Returning false leaves the touch for the view's own handling; with touchFocus "true"
			// the panel first takes focus.
			getNativeWidget().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ("true".equals(touchFocus)) {
						getNativeWidget().setFocusable(true);
						getNativeWidget().setFocusableInTouchMode(true);
						getNativeWidget().requestFocus();
					}
					return false;
				}
			});
		}
	}

	/**
	 * 属性准备就绪,进行显示的地方
	 */
	@Override
	public void render() {
		super.render();
		// setLayout runs before processAlign, so the combined alignment gravity overrides the LEFT
		// or TOP gravity that setLayout sets.
		this.setLayout(this.getFinalProperty("layout"));
		this.setScrollBarStyle(getFinalProperty("scrollBarStyle"));
		// 处理 scrollView 的属性
		String bounces = this.getFinalProperty("bounces");
		// Bounces apply only in "y" mode; instanceof is false while scrollView is null.
		if (!Tools.isStrEmpty(bounces) && scrollView instanceof VerticalScrollView) {
			this.setBounces(bounces);
		}
		processAlign();
		
		// The listener removes itself on its first call, so afterRender fires once after each
		// render.
		this.getNativeWidget().getViewTreeObserver()
		.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							getNativeWidget().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							int width = NativePanel.this.getWidth();
							int height = NativePanel.this.getHeight();
							EventManager.callBack(context,
									getModelId()+ "afterRender",width,height);
						}
				});
		// Appends to eventList without clearing it first.
		this.dealEvents();
	}

	/**
	 * Each call creates a fresh horizontal EmpLinerLayout and replaces the linearLayout field;
	 * creatUi calls this once in every overflow mode.
	 */
	public ViewGroup getNativeView() {
		LinearLayout ll = new EmpLinerLayout(context, this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout = ll;
		return ll;
	}

	/**
	 * A null layout only records the default "HBox" in the properties, since getNativeView already
	 * made the layout horizontal. Values other than "HBox" and "VBox" are stored but do not change
	 * the view.
	 */
	public void setLayout(String layout) {
		if (layout == null) {
			this.setProperty("layout", "HBox");
		} else {
			if ("HBox".equals(layout)) {
				this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.LEFT);
			}
			if ("VBox".equals(layout)) {
				this.linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.TOP);
			}
			this.setProperty("layout", layout);
		}
	}

	public void setBounces(String bounces) {
		if (!Tools.isStrEmpty(bounces)) {
			if (scrollView instanceof VerticalScrollView) {
				scrollView.setEnableBounces(bounces.equalsIgnoreCase("true"));
			}
		}
	}

	/**
	 * Unknown or missing values fall back to LEFT and TOP. For example, hAlign "right" with vAlign
	 * "middle" gives RIGHT | CENTER_VERTICAL on the inner layout.
	 */
	public void processAlign() {
		int hAlign = Gravity.LEFT;
		int vAlign = Gravity.TOP;

		String gravity = this.getFinalProperty("hAlign");
		if (gravity != null) {
			if ("center".equals(gravity))
				hAlign = Gravity.CENTER_HORIZONTAL;
			if ("left".equals(gravity))
				hAlign = Gravity.LEFT;
			if ("right".equals(gravity))
				hAlign = Gravity.RIGHT;
		}

		gravity = this.getFinalProperty("vAlign");
		if (gravity != null) {
			if ("middle".equals(gravity))
				vAlign = Gravity.CENTER_VERTICAL;
			if ("bottom".equals(gravity))
				vAlign = Gravity.BOTTOM;
			if ("top".equals(gravity))
				vAlign = Gravity.TOP;
		}
		linearLayout.setGravity(hAlign | vAlign);
	}

	/**
	 * 设置控件的水平对齐方式
	 * 
	 * @param gravity
	 */
	public void setHAlign(String gravity) {

		// Sets only the horizontal gravity, dropping any vertical part. hAlign "center" with
		// vAlign "middle" forces CENTER.
		if (gravity != null) {
			if ("center".equals(gravity))
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			if ("left".equals(gravity))
				linearLayout.setGravity(Gravity.LEFT);
			if ("right".equals(gravity))
				linearLayout.setGravity(Gravity.RIGHT);
			String verticalAlign = this.getFinalProperty("vAlign");
			if ("center".equals(gravity) && "middle".equals(verticalAlign)) {
				linearLayout.setGravity(Gravity.CENTER);
			}
			this.setProperty("hAlign", gravity);
		}
	}

	/**
	 * 设置控件的垂直对齐方式
	 * 
	 * @param gravity
	 */
	public void setVAlign(String gravity) {
		// Sets only the vertical gravity and drops any horizontal part, except that vAlign
		// "middle" with a stored hAlign "center" forces CENTER.
		if (gravity != null) {

			if ("middle".equals(gravity))
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			if ("bottom".equals(gravity))
				linearLayout.setGravity(Gravity.BOTTOM);
			if ("top".equals(gravity))
				linearLayout.setGravity(Gravity.TOP);
			String textAlign = this.getFinalProperty("hAlign");
			if ("center".equals(textAlign) && "middle".equals(gravity)) {
				linearLayout.setGravity(Gravity.CENTER);
			}
			this.setProperty("vAlign", gravity);
		}
	}

	public VerticalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(VerticalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	public HVScrollView getHvscrollView() {
		return hvscrollView;
	}

	public void setHVScrollView(HVScrollView scrollView) {
		this.hvscrollView = scrollView;
	}

	public void setHscrollViewExtend(
			HorizontalScrollViewExtend hscrollViewExtend) {
		this.hscrollViewExtend = hscrollViewExtend;
	}

	public HorizontalScrollViewExtend getHscrollViewExtend() {
		return hscrollViewExtend;
	}

	/**
	 * Also switches the panel's target view group. A "relative" child goes into the absolute
	 * layout at (0, 0), and the first such child triggers the conversion; every other child goes
	 * into the current linear layout.
	 */
	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child) {
		ViewGroup.LayoutParams params;

		if ("relative".equals(child.getFinalProperty("position"))) {
			this.setViewGroup(this.getAbsoluteLayout());
			params = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		} else {
			this.setViewGroup(this.getLinearLayout());
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		return params;
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		this.setProperty("value", value);
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	/**
	 * The first call converts the panel: children move to a new linear layout inside an absolute
	 * layout, the absolute layout takes the old layout's place, and, unless a scroll wrapper is the
	 * native widget, all styling is reapplied because the native widget changes.
	 */
	public AbsoluteLayout getAbsoluteLayout() {
		if (absoluteLayout == null) {
			// A scroll wrapper (overflow) stays the native widget and gets the absolute layout as its one child.
			boolean wrapped = getNativeWidget() != linearLayout;
			absoluteLayout = new EmpAbsoluteLayout(context, this);

			AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			
			LinearLayout ll = new EmpLinerLayout(context, this);
			ll.setLayoutParams(p);
			ll.setOrientation(linearLayout.getOrientation());
			ll.setGravity(linearLayout.getGravity());

			// The child count is read once, and index 0 is taken each pass because every removal
			// shifts the rest down. With 3 children, three passes move them in their original
			// order.
			int childCount = linearLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = linearLayout.getChildAt(0);
				this.linearLayout.removeViewAt(0);
				ll.addView(v);
			}
			// The old layout is removed first, since a scroll view holds one child, and the absolute
			// layout takes its index and layout params.
			ViewGroup parent = (ViewGroup) linearLayout.getParent();
			// Without a parent nothing is swapped here, and the absolute layout is attached only
			// through setNativeWidget below.
			if(parent!= null){
				int index = parent.indexOfChild(linearLayout);
				parent.removeView(linearLayout);
				parent.addView(absoluteLayout,index,linearLayout.getLayoutParams());
			}
			linearLayout  = ll;
			// MATCH_PARENT at (0, 0) makes the new inner layout fill the absolute layout.
			this.linearLayout.setLayoutParams(p);

			absoluteLayout.addView(this.linearLayout);
			if (wrapped) {
				return absoluteLayout;
			}
			this.setNativeWidget(absoluteLayout);
			((EmpAbsoluteLayout) absoluteLayout).addEvents(eventList);
			((EmpAbsoluteLayout) absoluteLayout).setModelId(modelId);

			processWH();
			processPadding();
			processMargin();

			this.setVisibility(getFinalProperty("visibility"));
			this.setDisplay(getFinalProperty("display"));
			this.setOpacity(getFinalProperty("opacity"));
			this.setEvents(getProperty("events"));

			this.setMinHeight(getFinalProperty("minHeight"));
			this.setMinWidth(getFinalProperty("minWidth"));

			this.setLeft(getFinalProperty("left"));
			this.setTop(getFinalProperty("top"));
			this.setWeight(getFinalProperty("weight"));

			this.setBorderWidth(getFinalProperty("borderWidth"));
			this.setBorderColor(getFinalProperty("borderColor"));
			this.setCornerRadius(getFinalProperty("cornerRadius"));
			String backgroundColor = getFinalProperty("backgroundColor");
			// A missing or empty backgroundColor defaults to white "#ffffff".
			if ("".equals(backgroundColor) || backgroundColor == null) {
				backgroundColor = "#ffffff";
			}
			this.setBackgroundColor(backgroundColor);
			setBackground();
			processBorder();
		}

		return absoluteLayout;
	}

	public void setAbsoluteLayout(AbsoluteLayout absoluteLayout) {
		this.absoluteLayout = absoluteLayout;
	}

	/**
	 * Expects JSON with x and y as dip values and an integer "during"; the native widget must
	 * implement IMoveable.
	 */
	public void moveTo(String p) {
		JSONObject json = JSONObject.parseObject(p);
		String x = json.getString("x");
		String y = json.getString("y");
		int during = json.getIntValue("during");
		((IMoveable) getNativeWidget()).moveTo(
				Tools.dip2px(context, x), Tools.dip2px(context, y), during);
	}
	public void moveToX(String p) {
		JSONObject json = JSONObject.parseObject(p);
		String x = json.getString("x");
		int during = json.getIntValue("during");
		((IMoveable) getNativeWidget()).moveToX(
				Tools.dip2px(context, x), during);
	}

	public void moveToY(String p) {
		JSONObject json = JSONObject.parseObject(p);
		String y = json.getString("y");
		int during = json.getIntValue("during");
		((IMoveable) getNativeWidget()).moveToY(
				Tools.dip2px(context, y), during);
	}

	@Override
	public void scrollToY(String p) {
		JSONObject json = JSONObject.parseObject(p);
		int y = json.getIntValue("y");
		int during = json.getIntValue("during");
		// With refresh "true" the native widget is the RefreshLayout, so the stored scrollView is
		// scrolled instead. Otherwise the native widget itself is cast to VerticalScrollView.
		if (getProperty("refresh") == null) {
			((VerticalScrollView) getNativeWidget()).scrollToY(Tools.dip2px(context, y),
					during);
		} else if (getProperty("refresh").equals("true")) {
			scrollView.scrollToY(Tools.dip2px(context, y), during);
		} else {
			((VerticalScrollView) getNativeWidget()).scrollToY(Tools.dip2px(context, y),
					during);
		}
	}
	public void scrollToX(String p) {
		JSONObject json = JSONObject.parseObject(p);
		int x= json.getIntValue("x");
		int during = json.getIntValue("during");
		((HorizontalScrollViewExtend) getNativeWidget()).scrollToX(
				Tools.dip2px(context, x), during);
	}
	/**
	 * Stores the dip value, converted to pixels, in the horizontal scroll view's x field; an empty
	 * value changes nothing.
	 */
	public void setOffSetX(String p){
		if(!Tools.isStrEmpty(p))
		((HorizontalScrollViewExtend) getNativeWidget()).x = Tools.dip2px(context, p);
	}
	public void scrollTo(String p){
		JSONObject json = JSONObject.parseObject(p);
		int x = json.getIntValue("x");
		int y = json.getIntValue("y");
		int during = json.getIntValue("during");
		((HVScrollView)getNativeWidget()).scrollTo(
				Tools.dip2px(context, x),Tools.dip2px(context, y), during);
	}

	/**
	 * Reads the "events" property as a JSON array and does nothing when parsing yields null.
	 */
	private void dealEvents() {
		String events = this.getProperty("events");
		JSONArray json = (JSONArray) JSONArray.parse(events);
		if (json != null) {
			for (int i = 0; i < json.size(); i++) {
				String event = json.getString(i);
				if (!event.startsWith("onA")) {
					eventList.add(event);
				}

			}
		}
	}

	@SuppressLint("NewApi")
	public void setScrollBarStyle(String style) {
		// "always" sets a fade duration of 600000 ms (10 min) so the bars stay visible, "hidden"
		// disables them, and any other value enables them. Only the vertical and horizontal
		// wrappers are handled.
		if (!Tools.isStrEmpty(style)) {
			if (scrollView != null) {
				if ("always".equals(style)) {
					scrollView.setScrollBarFadeDuration(10 * 60 * 1000);
				} else if ("hidden".equals(style)) {
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.setVerticalScrollBarEnabled(false);

				} else {
					scrollView.setHorizontalScrollBarEnabled(true);
					scrollView.setVerticalScrollBarEnabled(true);
				}
			} else if (hscrollViewExtend != null) {
				if ("always".equals(style)) {
					hscrollViewExtend.setScrollBarFadeDuration(10 * 60 * 1000);
				} else if ("hidden".equals(style)) {
					hscrollViewExtend.setHorizontalScrollBarEnabled(false);
				} else {
					hscrollViewExtend.setHorizontalScrollBarEnabled(true);
				}
			}

		}
	}

	/**
	 * 设置是否识别震动
	 *
	 * @param shakeMode
	 */
	public void setShakeMode(String shakeMode) {
		if ("true".equals(shakeMode)) {
			this.getContext().shakeMode = true;
		} else {
			this.getContext().shakeMode = false;
		}
	}

	public void setPageOrientation(String str_orientation) {
		// Delegates to the activity that owns the native widget; owners that are not a
		// BaseActivity are ignored.
		Context owner = this.getNativeWidget().getContext();
		if (owner instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) owner;
			activity.setPageOrientation(str_orientation);
		}
	}

	public String getPageOrientation() {
		Context owner = this.getNativeWidget().getContext();
		if (owner instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) owner;
			return activity.getPageOrientation();
		}

		// Otherwise returns the activity's requested orientation constant as a string.
		return ((Activity) owner).getRequestedOrientation() + "";
	}

	/**
	 * 禁止截屏
	 *
	 * @param screenShot
	 */
	public void setForbitScreenShot(String screenShot) {
		// FLAG_SECURE on the window blocks screenshots; any value other than "true" clears it.
		if ("true".equals(screenShot)) {
			this.getContext().getWindow().addFlags(WindowManager
					.LayoutParams.FLAG_SECURE);
		} else {
			this.getContext().getWindow().clearFlags(WindowManager
					.LayoutParams.FLAG_SECURE);
		}
	}
	/**
	 * 停止刷新
	 *
	 * @param s
	 */
	public void stopRefreshing(String s) {
		// Requires a panel built with overflow "y" and refresh "true"; otherwise mRefreshLayout
		// is null.
		mRefreshLayout.refreshComplete();
	}

	public void createRefresh(final RefreshLayout refreshLayout) {
		if (refreshLayout != null) {
			// onRefresh posts a runnable with an empty body to run 60000 ms later; the refresh
			// indicator is ended by stopRefreshing.
			refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 60000);
				}
			});
		}
	}

	/**
	 * 设置亮度
	 *
	 * @param param
	 */
	public void setBrightness(String param) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Float.valueOf throws NumberFormatException for text that is not a number. Window
		// brightness uses 0 to 1, and -1 means follow the system.
		lp.screenBrightness = Float.valueOf(param);
		context.getWindow().setAttributes(lp);
	}

	public String getBrightness() {
		WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
		String s = String.valueOf(attributes.screenBrightness);
		// "-1.0" means the window follows the system, so the system setting (0 to 255) is scaled
		// to 0 to 1; for example, 128 gives about 0.502. If the setting is missing, the result is
		// "0.0".
		if (s.equals("-1.0")) {
			int systemBrightness = 0;
			try {
				systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			s = systemBrightness * (1 / 255.0f) + "";
		}
		return s;
	}
}
