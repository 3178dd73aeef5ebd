/*
 * Wraps an Android ViewPager as a container UI model. It builds each page either from an inline
 * widget description or from a URL placeholder (ViewPageLayout) that is loaded later, and it draws
 * one indicator dot per page in a separate ViewGroup. It also reports selection changes to
 * JavaScript and can advance pages on a Handler timer. creatUi must run before render: creatUi
 * inflates the layout and creates the URL map, and render looks up the pager and indicator views,
 * reads every property, builds the adapter and sets isRender. Many setters only store values
 * before render but rebuild the adapter and dots after it, and in loop mode every inline page is
 * added twice.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.tab.NativeTab;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description viewpager的封装
 */
public class NativeViewPager extends BaseContainerUIModel implements ViewPager.OnPageChangeListener {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only set through setLinearLayout; createLayoutParams hands it to setViewGroup for each
	 * child.
	 */
	private LinearLayout linearLayout;

	/**
	 * Keyed by "/src" plus the converted page URL, the same key the refresh receiver looks up;
	 * created in creatUi.
	 */
	private HashMap<String, ViewPageLayout> pageLayouts; // 包含所有url的页面

	/**
	 * Set by setLoop. When true, add creates each inline page twice and init draws exactly two
	 * dots; setPages clears it unless exactly two pages were given.
	 */
	private boolean loop; // 是否循环显示页面
	
	/**
	 * Passed to the adapter when there are at least three views; it also makes setSelectedIndex
	 * jump to the start page when the pager sits at item 0.
	 */
	private boolean enableLoop = false;
	private boolean tipVisible = true;
	/**
	 * Built by setTipPosition and applied to the indicator group on each init.
	 */
	RelativeLayout.LayoutParams layoutParams = null;
	private MyViewPager viewPager = null;
	/**
	 * Page views in the order they were added; positions from the pager are reduced modulo its
	 * size.
	 */
	private ArrayList<View> list = null;
	/**
	 * URL placeholders in the order they were first loaded; this order, not the order in list, is
	 * the index used by addPage and the onLoadPage callback.
	 */
	private ArrayList<ViewPageLayout> urlPages = new ArrayList<ViewPageLayout>(); // 已加载的url页面
	/**
	 * One dot per page, or two in loop mode; the dot's index matches the page index it lights up.
	 */
	private ArrayList<View> imageList = null;
	private ImageView imageView = null;
	private ViewGroup group = null;

	/**
	 * Before render, holds the requested start index; after render, holds position modulo
	 * list.size().
	 */
	private int selectedIndex = 0;
	/**
	 * Last value set by onPageScrolled; onPageSelected reports it as the previous index in the
	 * onChange callback.
	 */
	private int oldSelectedIndex = 0;
	private String tipImage = "";
	private String tipSelectedImage = "";

	private MyPagerAdapter adapter = null;

	/**
	 * Set near the end of render, before setSelectedIndex, so from then on setters act on the live
	 * pager instead of only storing values.
	 */
	private boolean isRender = false;

	private boolean enableScroll = true;

	/**
	 * While true, initPage leaves the pager at its current item; onPageSelected clears it the
	 * first time old and new index are both 0.
	 */
	private boolean isFirst = true;

	private boolean isLoop = true;

	private boolean enableAutoScroll = false;
	/**
	 * Milliseconds between auto-scroll steps; setAutoScrollDuration sets it in whole seconds.
	 */
	private int timenum =5000;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message 1 advances the pager one item and posts itself again after timenum ms.
			// The loop runs until something calls removeMessages(1) or the page is destroyed.
			switch (msg.what) {
			case 1:
				// On a destroyed activity the message is not posted again, so the chain of delayed
				// messages ends here.
				if (context.isDestroyed()) {
					break;
				}
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				mHandler.sendEmptyMessageDelayed(1, timenum);
			}
		}
	};

	public NativeViewPager(BaseActivity context) {
		super(context);
	}

	@Override
	public void creatUi() {
		super.creatUi();
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "viewpager"), null);
		setNativeWidget(view);
		this.pageLayouts = new HashMap<String, ViewPageLayout>();
		if(GlobalManager.isDebugMode||GlobalManager.isJSDebugEnable){
			IntentFilter filter = new IntentFilter();  
	        filter.addAction("_refresh");  
	        MyBroadcastReceiver receiver = new MyBroadcastReceiver();  
	        context.getReceiverList().add(receiver);
	        context.registerReceiver(receiver, filter); 
			}
	}

	@Override
	public void render() {
		super.render();

		group = (ViewGroup) getNativeWidget().findViewById(ResourceUtil.getId(context, "viewGroup"));
		viewPager = (MyViewPager) getNativeWidget().findViewById(ResourceUtil.getId(context, "viewPager"));
		viewPager.setOffscreenPageLimit(1);
		list = new ArrayList<View>();
		setEnableScroll(getFinalProperty("enableScroll"));
		setEnableLoop(getFinalProperty("enableLoop"));
		setTipVisible(getFinalProperty("tipVisible"));
		String top = getFinalProperty("tipTop");
		String left = getFinalProperty("tipLeft");

		if (top != null || left != null) {
			setTipPosition(left, top);
		}

		setPages(getFinalProperty("pages"));
		tipImage = getFinalProperty("tipImage");
		tipSelectedImage = getFinalProperty("tipSelectedImage");
		if (isTipVisible()) {
			init();
		}
		initPage();
		isRender = true;
		setSelectedIndex(getFinalProperty("selectedIndex"));
		pageListener();
	}

	private void initPage() {

		// With fewer than three views, looping is off whatever enableLoop says, so two plain pages
		// never wrap around.
		if (list.size() < 3) {
			adapter = new MyPagerAdapter(this, list, false);
		} else if (loop && list.size() == 4) {
			// Loop mode adds each page twice. A four-view list [p0, p0', p1, p1'] is reordered to
			// [p0, p1, p0', p1']; other sizes keep their order below.
			ArrayList<View> views = new ArrayList<View>(); // 调整顺序
			View view0 = list.get(0);
			View view1 = list.get(1);
			View view2 = list.get(2);
			View view3 = list.get(3);
			views.add(view0);
			views.add(view2);
			views.add(view1);
			views.add(view3);
			adapter = new MyPagerAdapter(this, views, enableLoop);
		} else {
			adapter = new MyPagerAdapter(this, list, enableLoop);
		}
		viewPager.setAdapter(adapter);
		viewPager.setNv(this);
		viewPager.setEnableScroll(enableScroll);
		viewPager.setOnPageChangeListener(this);
		Log4j.debug("initPage", "选中页面：" + selectedIndex);
		// After the first build, a rebuild jumps without animation to the adapter's start page.
		if (!isFirst)
			viewPager.setCurrentItem(adapter.getStartPageIndex(), false);
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	private void init() {
		// Clearing first stops repeated calls from piling up dots. Because this runs even when
		// tips are hidden, switching tipVisible to false leaves the group empty.
		this.group.removeAllViews();
		if (isTipVisible()) {
			if (layoutParams != null) {
				this.group.setLayoutParams(layoutParams);
			}
			imageList = new ArrayList<View>();
			// In loop mode list holds four views for two pages, so only two dots are drawn.
			if (loop) {
				for (int i = 0; i < 2; i++) {
					imageView = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					imageView.setLayoutParams(lp);
					imageList.add(imageView);
					setImageBackground(imageView, i, selectedIndex);
					group.addView(imageView);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {

					imageView = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					imageView.setLayoutParams(lp);
					imageList.add(imageView);

					setImageBackground(imageView, i, selectedIndex);
					group.addView(imageView);
				}
			}

		}

	}

	/**
	 * 监听viewpage的滑动
	 */

	public void pageListener() {
		// Touching stops auto-scroll, and lifting the finger restarts the full timer when
		// auto-scroll is enabled. A press shorter than 500 ms that moves less than 30 px counts as
		// a tap.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			int downX;
			long downTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Runs on every event so that parent views may intercept touches again.
				viewPager.requestDisallowInterceptTouchEvent(false);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downTime = System.currentTimeMillis();
					
					// Drops any pending advance so the page does not move under the finger.
					mHandler.removeMessages(1);
					
					break;
				case MotionEvent.ACTION_UP:
					if (System.currentTimeMillis() - downTime < 500 && Math.abs(downX - event.getX()) < 30) {
						int index = viewPager.getCurrentItem() % 3;
						switch (index) {
						case 0:
							break;
						case 1:

							break;
						case 2:
							break;
						default:
							break;
						}
					}
					//启用自动滑动时重置计时器，否则停止自动滑动
					if(enableAutoScroll){
						mHandler.removeMessages(1);
						mHandler.sendEmptyMessageDelayed(1, timenum);
					}else{
						mHandler.removeMessages(1);
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
					isLoop = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
	}
	/**
	 * An empty value leaves the flag unchanged; the new value applies only when initPage next
	 * builds an adapter.
	 */
	public void setEnableLoop(String enableLoop) {
		
		if(!Tools.isStrEmpty(enableLoop)){
			this.enableLoop = Boolean.parseBoolean(enableLoop);	
		}
		
	}

	@Override
	public void add(String page) {
		if (!Tools.isStrEmpty(page)) {
			try {

				JSONObject json = JSONObject.parseObject(page);
				String slidePageUrl = json.getString("slidePageUrl");
				if (slidePageUrl == null) {
					BaseWidgetModel model = context.createUIModel(json, null);
					this.add(model);
					model.render();
					View view = model.getNativeWidget();
					list.add(view);
					if (loop) {
						model = context.createUIModel(json, null);
						this.add(model);
						model.render();
						view = model.getNativeWidget();
						list.add(view);
					}

				} else {
					ViewPageLayout layout = new ViewPageLayout(context, slidePageUrl);
					list.add(layout);
					String jsUrl = "/src" + ResourceManager.convertHtmlFileName(slidePageUrl);
					pageLayouts.put(jsUrl, layout);
					context.getAllUrls().add(jsUrl);
				}

				// Before render, setPages adds pages in bulk and render builds the adapter once;
				// after render, each add rebuilds adapter and dots.
				if (isRender) {
					initPage();
					init();
					viewPager.getAdapter().notifyDataSetChanged();
				}
			} catch (JSONException e) {
			}

		}
	}

	/**
	 * Expects {"index": n, "page": {...}}; a missing index reads as 0 in fastjson. n counts loaded
	 * URL pages, and an index past the end throws IndexOutOfBoundsException, which is not caught
	 * here.
	 */
	public void addPage(String params) {
		if (!Tools.isStrEmpty(params)) {
			try {
				JSONObject json = JSONObject.parseObject(params);
				int index = json.getIntValue("index");

				BaseWidgetModel model = context.createUIModel(json.getJSONObject("page"), null);
				this.add(model);
				model.render();
				View view = model.getNativeWidget();
				// The new content replaces whatever the placeholder showed before.
				ViewPageLayout vLayout = urlPages.get(index);
				vLayout.removeAllViews();
				vLayout.addView(view);

				viewPager.getAdapter().notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void remove(String modelId) {
		list.remove(Integer.parseInt(modelId));
		initPage();
		init();
	}

	@Override
	public void removeAll() {
		Log4j.debug("viewpager", "清空所有page!");
		super.getChildren().clear();
		list.clear();
		initPage();
		init();
	}

	/**
	 * An empty string leaves the pages as they are; otherwise the list is cleared and each array
	 * element is serialized again and passed to add.
	 */
	public void setPages(String pages) {
		if (!Tools.isStrEmpty(pages)) {
			list.clear();
			try {
				JSONArray jsArray = JSONArray.parseArray(pages);
				Log4j.debug("viewpage", "下传page个数为：" + jsArray.size());
				for (int i = 0; i < jsArray.size(); i++) {

					add(jsArray.get(i).toString());

				}
				// Loop mode survives only for exactly two pages, which add has already doubled.
				// Any other count switches loop off for good.
				if (loop) {
					// The check runs after add, so with two pages list already holds the four
					// views that initPage reorders.
					if (jsArray.size() != 2) {
						loop = false;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child) {
		// Every child gets WRAP_CONTENT LinearLayout parameters, and the view group is reset to
		// linearLayout on each call.
		ViewGroup.LayoutParams params = null;

		setViewGroup(getLinearLayout());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		return params;
	}

	public String getSelectedIndex() {
		// Returned as a string, matching the string-typed setter.
		return "" + this.selectedIndex;
	}

	/**
	 * An empty value moves the pager to the start page without animation, so viewPager and adapter
	 * must already exist.
	 */
	public void setSelectedIndex(String selectedIndex) {
		if (!Tools.isStrEmpty(selectedIndex)) {
			// Before render the value is only stored. After render, index is an offset from the
			// adapter's start page.
			if (!isRender) {
				this.selectedIndex = Integer.parseInt(selectedIndex);
			} else {
				int current = viewPager.getCurrentItem();
				int index = Integer.parseInt(selectedIndex);
				
				// At item 0 with looping, or while auto-scroll is on, the requested index is
				// ignored.
				if (current == 0 && enableLoop) {
					viewPager.setCurrentItem(adapter.getStartPageIndex(), true);
				} else if (enableAutoScroll) {
					// Restarting the timer gives a full timenum delay before the next automatic
					// step.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, timenum);
				} else {
					// Example: with start page S and index "2", the pager animates to S + 2.
					viewPager.setCurrentItem(adapter.getStartPageIndex() + index,true);
				}
			}
		} else {
			viewPager.setCurrentItem(adapter.getStartPageIndex(), false);
		}
	}

	public boolean isTipVisible() {
		return tipVisible;
	}

	/**
	 * After render, the dots are rebuilt only when the value actually changes.
	 */
	public void setTipVisible(String tipVisible) {
		if (!Tools.isStrEmpty(tipVisible)) {
			if (isRender) {
				if (this.tipVisible != Boolean.parseBoolean(tipVisible)) {
					this.tipVisible = Boolean.parseBoolean(tipVisible);
					init();
				}
			}
			this.tipVisible = Boolean.parseBoolean(tipVisible);

		}
	}

	/**
	 * Both values are in dp. A missing left centers the dots horizontally, and a missing top
	 * defaults to 30 dp; adapter and dots are then rebuilt with the new position.
	 */
	public void setTipPosition(String left, String top) {
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		if (left != null && !"".equals(left)) {
			layoutParams.leftMargin = Tools.dip2px(context, left);
		} else {
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
		if (top != null && !"".equals(top)) {
			layoutParams.topMargin = Tools.dip2px(context, top);
		} else {
			layoutParams.topMargin = Tools.dip2px(context, "30");
		}
		initPage();
		init();
	}

	/**
	 * Stores the flag for later rebuilds, because initPage forwards enableScroll to the pager each
	 * time.
	 */
	public void setEnableScroll(String enableScroll) {
		if (!Tools.isStrEmpty(enableScroll)) {
			this.enableScroll = Boolean.parseBoolean(enableScroll);
			viewPager.setEnableScroll(Boolean.valueOf(enableScroll));
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (list.size() == 0)
			return;
		oldSelectedIndex = position % list.size();
	}

	@Override
	public void onPageSelected(int position) {
		if (list.size() == 0)
			return;
		int tempIndex = position % list.size();
		if (tipVisible) {
			setImageBackground(tempIndex);
		}

		selectedIndex = position % list.size();
		Log4j.debug("viewPager", "当前选中index:" + tempIndex);
		if (oldSelectedIndex == tempIndex) {
			if (isFirst && oldSelectedIndex == 0) {
				isFirst = false;
				oldSelectedIndex = (oldSelectedIndex + 1) % list.size();
			} else {
				oldSelectedIndex = (oldSelectedIndex + 1) % list.size();
			}
		}
		// Inside a tab the parent must be a NativeTab, which is told the old and new index.
		if ("inTab".equals(this.getTag())) {
			NativeTab tab = (NativeTab) this.getParent();
			tab.switchItem(oldSelectedIndex, selectedIndex);
		}

		getContext().getJavascriptEngine().evaluate("Emp.SlidePageSelectedIndex=" + tempIndex);

		EventManager.callBack(getContext(), getModelId() + "onChange", oldSelectedIndex, tempIndex);

	}

	/**
	 * Repaints every dot; imageList exists only after init drew dots, and onPageSelected calls
	 * this only while tips are visible.
	 */
	private void setImageBackground(int selectItems) {

		for (int i = 0; i < imageList.size(); i++) {
			setImageBackground(imageList.get(i), i, selectItems);
		}
	}

	/**
	 * Custom tip images win over the built-in page_focused and page_unfocused drawables, and the
	 * loop rules below apply only when no tipImage is set.
	 */
	private void setImageBackground(View imageView, int i, int selectItems) {
		if (i == selectItems) {
			if (tipSelectedImage != null && !"".equals(tipSelectedImage)) {
				ImageUtil.getIImageCache().setViewsBackGround(imageView, tipSelectedImage);
			} else {
				imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
			}
		} else {
			if (tipImage != null && !"".equals(tipImage)) {
				ImageUtil.getIImageCache().setViewsBackGround(imageView, tipImage);
			} else {
				imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));

				// In loop mode four views back two dots: position 2 is the second copy of page 0
				// and lights dot 0, and position 3 is the copy of page 1 and lights dot 1.
				if (loop) {
					if (selectItems == 2) {
						if (i == 0) {
							imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
						} else {
							imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));
						}
					}
					if (selectItems == 3) {
						if (i == 0) {
							imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));
						} else {
							imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
						}

					}
				}

			}
		}
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public class CustomPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.9f;

		@Override
		public void transformPage(View view, float position) {
			// Height scale is 1 minus the distance from center, never below 0.9: position 0.05
			// gives 0.95, and 0.5 gives 0.9.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setScaleY(MIN_SCALE);
			} else if (position <= 0) { // [-1,0]
				view.setScaleY(scaleFactor);

			} else if (position <= 1) { // (0,1]
				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setScaleY(MIN_SCALE);
			}
		}
	}

	/*
	 * 加载文件
	 */
	public void loadFile(String params) {

		// Reads the script named by "url" and wraps it in a function that runs as soon as it is
		// evaluated. Inside, the script gets its own Emp copy and a fresh page, and that page
		// becomes window.Emp.page at the end.
		if (!Tools.isStrEmpty(params)) {
			try {
				String file = JSONObject.parseObject(params).getString("url");
				file = ResourceManager.getResourcePathFromSrc(file);
				file = ResourceManager.convertHtmlFileName(file);
				// If the converted path is not on the file system, the asset path is used instead.
				if (!FileUtil.isFileExist(file)) {
					file = ResourceManager.convertToAssetPath(file);
				}
				StringBuffer buffer = new StringBuffer();
				
				buffer.append("Emp.page.isInclude=true;new function (){");
				
				
				// A property-by-property copy of window.Emp, so the script's assignments to Emp
				// stay local.
				buffer.append("var Emp ={};");
				buffer.append("for(var a in window.Emp) Emp[a] = window.Emp[a];");
				buffer.append("Emp.page = new Emp.Page({");
				buffer.append("\tlayout : 'VBox',");
				buffer.append("\twidth : Emp.ViewSize.FillParent,");
				buffer.append("\theight : Emp.ViewSize.FillParent,");
				buffer.append("\thasNav : false,");
				buffer.append("\ttag : 'page'");
				buffer.append("}); ");
				buffer.append("Emp.includeFile = function(filePath) {");
				
				// window.Emp.page is swapped to the local page during a nested include and then
				// restored.
				buffer.append("var temp = window.Emp.page;");
				
				buffer.append("window.Emp.page= Emp.page;");
				
				buffer.append("empBridge.includeFile(filePath);");
				
				buffer.append("window.Emp.page=temp;");
				
				buffer.append("};");

				buffer.append("Emp.page.isRender=true;");
				
				buffer.append("Emp.page.goTo=function(url, params, isInTab, isDestroySelf){");
				// Records this page's modelId in window.Emp.SlidePageId before delegating to the
				// outer page's goTo.
				buffer.append("\twindow.Emp.SlidePageId.push(Emp.page.modelId);");
				buffer.append("\twindow.Emp.page.goTo(url, params, isInTab, isDestroySelf);");
				buffer.append("};");
				
				buffer.append("Emp.Form = Emp.extend(Emp.Component, {");
				buffer.append("\tinit : function(params) {");
				buffer.append("\tEmp.Form.superclass.init.call(this, params);");
				buffer.append("\tthis.content.constructionInfo = {");
				buffer.append("\t\ttype : 'baseui',");
				buffer.append("\t\tmodel : 'NativeForm'");
				buffer.append("\t};");
				buffer.append("\tthis.ajax = null;");
				buffer.append("\tthis.action = null;");
				buffer.append("},");
				buffer.append("setAction : function(action) {");
				buffer.append("\tthis.action = action;");
				buffer.append("},");
				buffer.append("submit : function(success, failure) {");
				buffer.append("\tEmp.formKeyValue.length=0;");
				buffer.append("\tEmp.page.getKeyValueByName();");
				buffer.append("\tthis.ajax = new Emp.Ajax();");
				buffer.append("\tthis.ajax.addParams(util.jsonToString(Emp.formKeyValue));");
				buffer.append("\tthis.ajax.setAction(this.action);");
				buffer.append("\tthis.ajax.submit(success, failure);");
				buffer.append("}");
				buffer.append("});");
				
				buffer.append("$M=Emp;");
				
				String temp = new String(FileUtil.read(file));
				
				// The script's own render call is replaced, so the page is only marked for
				// rendering instead of rendering itself.
				temp = temp.replace("Emp.page.render()", ";Emp.page.setRender();");
				buffer.append(temp);
				
				buffer.append("window.Emp.page=Emp.page;Emp.page.isRender=true;Emp.page.isInclude=false;}();");
				context.getJavascriptEngine().evaluate(buffer.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Loads each placeholder at most once. Its position in urlPages is the index passed to
	 * onLoadPage with the file, and null is ignored.
	 */
	public void loadPage(ViewPageLayout container) {
		if (container == null || container.isLoaded())
			return;
		urlPages.add(container);
		container.setLoaded(true);
		String jsUrl = "/src" + ResourceManager.convertHtmlFileName(container.file);
		context.setParentUrl(jsUrl);

		EventManager.callBack(getContext(), getModelId() + "onLoadPage", urlPages.size() - 1, container.getFile());

	}

	public void refreshPage(ViewPageLayout container) {
		// If the placeholder was never loaded, it is loaded now; otherwise onLoadPage fires again
		// with its existing index.
		int index = urlPages.indexOf(container);
		if (index == -1) {
			loadPage(container);
		} else {
			String jsUrl = "/src" + ResourceManager.convertHtmlFileName(container.file);
			context.setParentUrl(jsUrl);
			EventManager.callBack(getContext(), getModelId() + "onLoadPage", index, container.getFile());
		}

	}

	public void preLoad(int i) {
		// Out-of-range indexes and inline views are ignored; only URL placeholders are loaded.
		if (i < list.size() && i >= 0) {
			View v = list.get(i);
			if (v instanceof ViewPageLayout) {
				loadPage((ViewPageLayout) v);
			}

		}
	}
	public void setAutoScrollDuration(String duration) {
		// Whole seconds: "3" gives 3000 ms. Zero or negative values are ignored, and a non-numeric
		// value throws NumberFormatException.
		int seconds = Integer.parseInt(duration);
	    if(seconds>0){
	    	timenum = seconds*1000;
	    }
	}
	public void setEnableAutoScroll(String autoScroll) {

		if (!Tools.isStrEmpty(autoScroll)) {
			this.enableAutoScroll = Boolean.parseBoolean(autoScroll);
		}
		// With fewer than three views, only the adapter field is rebuilt without looping; no timer
		// message is posted or removed.
		if (list.size() < 3) {
			adapter = new MyPagerAdapter(this, list, false);
		} else if (enableAutoScroll) {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, timenum);
		} else {
			mHandler.removeMessages(1);
		}

	}
	public boolean getEnableAutoScroll() {
		return enableAutoScroll;
	}
	public int getAutoScrollDuration() {
		return timenum;
	}

	// 刷新通知接收器
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The url extra must use the same "/src"-prefixed key as pageLayouts. An unknown url
			// gives null, which refreshPage passes on to loadPage, which then returns.
			String refreshUrl = intent.getStringExtra("url");
			if(Log.isDebug()){
				Log.d("refresh", "在viewpager 中收到刷新通知,要刷新url为："+refreshUrl);
			}
			
			ViewPageLayout layout =pageLayouts.get(refreshUrl);
			// 刷新修改的页面
			refreshPage(layout);

		}
	}
	/**
	 * 
	 * 设置是否循环显示
	 * @param loop
	 */
	public void setLoop(String loop) {
		// An empty value leaves the flag unchanged; the change affects only pages added after this
		// call.
		if(!Tools.isStrEmpty(loop)){
			this.loop = Boolean.parseBoolean(loop);
		}
	}
	

}
