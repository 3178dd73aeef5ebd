/*
 * Robolectric tests check how a panel component created by a page script maps to Android
 * containers. They cover box layout and alignment, vertical, horizontal and two-way scrolling,
 * pull-to-refresh, swipe-open rows, relative positioning, moves, taps and window settings. Each
 * page ends with a label 'out' that script callbacks write to, so the tests read the callbacks
 * through it. The js and drag helpers idle the main looper for 500 ms after acting, which lets
 * animations and posted updates finish before an assert.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeui.EmpAbsoluteLayout;
import com.peldelia.emp.client.core.nativeui.HVScrollView;
import com.peldelia.emp.client.core.nativeui.HorizontalScrollViewExtend;
import com.peldelia.emp.client.core.nativeui.VerticalScrollView;
import com.peldelia.emp.client.core.nativeui.refresh.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativePanelTest {

    private BaseActivity page;

    /**
     * The user script runs first and the out label is added after it, so the page's own components
     * come before out.
     */
    private BaseActivity run(String script) {
        page = PageRunner.run("var out = new Emp.Label({value: ''});\n" + script
                + "\nEmp.page.add(out); Emp.page.render();");
        return page;
    }

    private Object js(String script) {
        Object result = page.getJavascriptEngine().evaluate(script);
        // Advancing 500 ms lets scrolls, moves and posted updates with durations shorter than that
        // complete.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return result;
    }

    private NativePanel model(String var) {
        return (NativePanel) page.getModel((String) page.getJavascriptEngine().evaluate(var + ".modelId"));
    }

    private View view(String var) {
        return page.getModel((String) page.getJavascriptEngine().evaluate(var + ".modelId")).getNativeWidget();
    }

    private String out() {
        return ((TextView) view("out")).getText().toString();
    }

    /** A drag over v through the given points, in v's own coordinates. */
    private static void drag(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is DOWN, the last is UP and those between are MOVE; with two points
            // there is just DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are indexed in pairs, so i*10 puts 20 ms between consecutive points, which
            // gives the gestures a measurable speed.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // Drains the looper so snaps, flings and callbacks raised by the gesture have run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void nestedBoxesLayOutAndAlignTheirChildren() {
        run("var outer = new Emp.Panel({layout: 'VBox', width: 300, height: 300, hAlign: 'center', vAlign: 'bottom', padding: 5, opacity: 0.5});\n"
                + "var row = new Emp.Panel({layout: 'HBox', width: 200, height: 40});\n"
                + "row.add(new Emp.Label({value: 'a', width: 50})); row.add(new Emp.Label({value: 'b', width: 50}));\n"
                + "var hidden = new Emp.Panel({display: 'none'});\n"
                + "outer.add(row); outer.add(new Emp.Label({value: 'c', width: 50, height: 30})); outer.add(hidden);\n"
                + "Emp.page.add(outer);");
        LinearLayout outer = (LinearLayout) view("outer");
        LinearLayout row = (LinearLayout) view("row");
        assertEquals(LinearLayout.VERTICAL, outer.getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, outer.getGravity());
        assertEquals(300, outer.getWidth());
        assertEquals(5, outer.getPaddingTop());
        assertEquals(0.5f, outer.getAlpha(), 0.001f);
        assertEquals(View.GONE, view("hidden").getVisibility());
        // centred row with a and b side by side; c below the row, both pushed to the bottom
        assertEquals(50, row.getLeft());
        assertEquals(50, row.getChildAt(1).getLeft());
        View c = outer.getChildAt(1);
        assertEquals(row.getBottom(), c.getTop());
        // Aligned to the bottom, c ends at the 300 px height minus the 5 px padding, which is 295.
        assertEquals(295, c.getBottom());

        // hAlign "center" with vAlign "middle" centres both ways, whichever is set last
        js("outer.setVAlign('middle'); outer.setHAlign('center');");
        assertEquals(Gravity.CENTER, outer.getGravity());
        js("outer.setHAlign('right'); outer.setVAlign('middle');");
        // Order matters: setting vAlign 'middle' after hAlign 'right' gives START with
        // CENTER_VERTICAL.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, outer.getGravity());
    }

    @Test
    public void verticalScrollScrollsAndTakesItsStyle() {
        run("var p = new Emp.Panel({overflow: 'y', height: 100, width: 100, bounces: 'false', scrollBarStyle: 'hidden'});\n"
                + "p.add(new Emp.Label({value: 'tall', height: 1000}));\nEmp.page.add(p);");
        VerticalScrollView scroll = (VerticalScrollView) view("p");
        // The string 'false' turns bounces off, and scrollBarStyle 'hidden' removes the vertical
        // bar.
        assertFalse(scroll.isEnableBounces());
        assertFalse(scroll.isVerticalScrollBarEnabled());
        js("p.scrollToY({y: 300, during: 100});");
        // the scroll advances as the page is drawn
        BaseActivity.ll_main.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        assertEquals(300, scroll.getScrollY());
    }

    @Test
    public void pullToRefreshReportsToTheScriptUntilStopped() {
        run("var p = new Emp.Panel({overflow: 'y', refresh: 'true', height: 300, width: 200,\n"
                + "  refreshStatusCallBack: function (a) { out.setValue(out.getValue() + a[0] + ' '); }});\n"
                + "p.add(new Emp.Label({value: 'list'}));\nEmp.page.add(p);");
        RefreshLayout refresh = (RefreshLayout) view("p");
        // The refresh header is the layout's second child.
        View header = refresh.getChildAt(1);
        // A drag from y 10 down to y 300, then a release; each status change reaches the callback,
        // which logs a[0].
        drag(refresh, 100, 10, 100, 60, 100, 100, 100, 300, 100, 300);
        assertEquals("pull release refreshing ", out());
        // While refreshing, the header stays translated at least its own height.
        assertTrue(header.getTranslationY() >= header.getHeight());

        js("p.stopRefreshing('')");
        // stopRefreshing reports 'complete' and moves the header back to 0.
        assertEquals("pull release refreshing complete ", out());
        assertEquals(0f, header.getTranslationY(), 0f);
    }

    @Test
    public void swipeOpensAndClosesTheRightDiv() {
        run("var p = new Emp.Panel({overflow: 'x', width: 200, height: 50, offSetX: 80,\n"
                + "  onOpenRightDiv: function () { out.setValue('open'); }, onCloseRightDiv: function () { out.setValue('closed'); }});\n"
                + "p.add(new Emp.Label({value: 'item', width: 200})); p.add(new Emp.Label({value: 'delete', width: 80}));\n"
                + "Emp.page.add(p);");
        HorizontalScrollViewExtend h = (HorizontalScrollViewExtend) view("p");
        // offSetX 80 is stored in the view's x field as the width of the right div.
        assertEquals(80, h.x);
        // A 90 px leftward drag opens the right div and snaps the scroll to 80; the rightward drag
        // that follows snaps it back to 0.
        drag(h, 150, 20, 120, 20, 60, 20, 60, 20);
        assertEquals("open", out());
        assertEquals(80, h.getScrollX());
        drag(h, 60, 20, 90, 20, 180, 20, 180, 20);
        assertEquals("closed", out());
        assertEquals(0, h.getScrollX());
        // A duration of 0 scrolls at once.
        js("p.scrollToX({x: 30, during: 0})");
        assertEquals(30, h.getScrollX());
    }

    @Test
    public void onlyOneListItemStaysOpen() {
        run("var a = new Emp.Panel({overflow: 'x', width: 200, height: 50, offSetX: 80});\n"
                + "var b = new Emp.Panel({overflow: 'x', width: 200, height: 50, offSetX: 80});\n"
                + "a.add(new Emp.Label({value: 'a', width: 200})); a.add(new Emp.Label({value: 'x', width: 80}));\n"
                + "b.add(new Emp.Label({value: 'b', width: 200})); b.add(new Emp.Label({value: 'x', width: 80}));\n"
                + "Emp.page.add(a); Emp.page.add(b);");
        // Both panels are marked as list items by hand; the page then tracks the open one in
        // inListViewhasLeftDiv.
        model("a").isInListViewItem = true;
        model("b").isInListViewItem = true;
        drag(view("a"), 150, 20, 120, 20, 60, 20, 60, 20);
        assertSame(model("a"), page.inListViewhasLeftDiv);
        drag(view("b"), 150, 20, 120, 20, 60, 20, 60, 20);
        assertSame(model("b"), page.inListViewhasLeftDiv);
        // Opening b closes a, so a returns to 0 while b stays at 80.
        assertEquals(0, view("a").getScrollX());
        assertEquals(80, view("b").getScrollX());
    }

    @Test
    public void twoWayScrollScrollsBothWays() {
        run("var p = new Emp.Panel({overflow: 'xy', width: 100, height: 100});\n"
                + "p.add(new Emp.Label({value: 'big', width: 400, height: 400}));\nEmp.page.add(p);");
        HVScrollView hv = (HVScrollView) view("p");
        js("p.scrollTo({x: 50, y: 60, during: 100});");
        assertEquals(50, hv.getScrollX());
        assertEquals(60, hv.getScrollY());
        // The drag moves 60 px left and 40 px up in total, adding 60 and 40 to the scroll of 50,
        // 60 and giving 110, 100.
        drag(hv, 80, 80, 60, 60, 20, 40, 20, 40);
        assertEquals(110, hv.getScrollX());
        assertEquals(100, hv.getScrollY());
    }

    @Test
    public void relativeChildSitsAtItsLeftAndTop() {
        run("var p = new Emp.Panel({layout: 'VBox', width: 200, height: 200});\n"
                + "p.add(new Emp.Label({value: 'a'}));\n"
                + "var r = new Emp.Label({value: 'r', position: 'relative', left: 30, top: 40});\n"
                + "p.add(r);\nEmp.page.add(p);");
        // A relative child turns the panel into an EmpAbsoluteLayout that sits directly as the
        // page's first child.
        EmpAbsoluteLayout abs = (EmpAbsoluteLayout) view("p");
        assertSame(abs, BaseActivity.ll_main.getChildAt(0));
        assertEquals(30, view("r").getLeft());
        assertEquals(40, view("r").getTop());
        // The flow children stay in an inner LinearLayout that keeps the VBox orientation.
        assertEquals(LinearLayout.VERTICAL, model("p").getLinearLayout().getOrientation());
    }

    @Test
    public void relativeChildAddedAfterRenderKeepsTheLayout() {
        run("var p = new Emp.Panel({layout: 'VBox', width: 200, height: 200});\n"
                + "p.add(new Emp.Label({value: 'a'})); p.add(new Emp.Label({value: 'b'}));\nEmp.page.add(p);");
        // A relative child added after render leaves the inner layout with just its two flow
        // children, stacked.
        js("p.add(new Emp.Label({value: 'r', position: 'relative', left: 10, top: 20}));");
        LinearLayout ll = model("p").getLinearLayout();
        assertEquals(LinearLayout.VERTICAL, ll.getOrientation());
        assertEquals(2, ll.getChildCount());
        assertTrue(ll.getChildAt(1).getTop() > 0);

        js("var s = new Emp.Panel({overflow: 'y', width: 200, height: 100}); s.add(new Emp.Label({value: 'c'}));"
                + " Emp.page.add(s); s.add(new Emp.Label({value: 'r', position: 'relative', left: 10, top: 20}));");
        VerticalScrollView scroll = (VerticalScrollView) view("s");
        // For a scroll panel, the absolute layout becomes the scroll view's only child, and the
        // inner layout holds just 'c'.
        assertEquals(1, scroll.getChildCount());
        assertTrue(scroll.getChildAt(0) instanceof EmpAbsoluteLayout);
        assertEquals(1, model("s").getLinearLayout().getChildCount());
    }

    @Test
    public void moveToMovesThePanelOverTime() {
        run("var p = new Emp.Panel({width: 50, height: 50}); Emp.page.add(p);");
        View v = view("p");
        // The 300 ms move finishes within the 500 ms idle; moveToY without a duration lands at
        // once.
        js("p.moveTo({x: 20, y: 30, during: 300})");
        assertEquals(20f, v.getX(), 0f);
        assertEquals(30f, v.getY(), 0f);
        js("p.moveToX({x: 5, during: 0}); p.moveToY({y: 6})");
        assertEquals(5f, v.getX(), 0f);
        assertEquals(6f, v.getY(), 0f);
    }

    @Test
    public void tapsFireTheBoundEventsAndRenderSendsTheSize() {
        run("var p = new Emp.Panel({width: 120, height: 40, onClick: function () { out.setValue('tap'); },\n"
                + "  afterRender: function (w, h) { this.size = w + 'x' + h; }});\n"
                + "var q = new Emp.Panel({width: 120, height: 40});\n"
                + "Emp.page.add(p); Emp.page.add(q);");
        // afterRender receives the rendered width and height and stores them on the component.
        assertEquals("120x40", js("p.size"));
        // A panel with no onClick leaves out unchanged when tapped.
        drag(view("q"), 5, 5, 5, 5);
        assertEquals("", out());
        drag(view("p"), 5, 5, 5, 5);
        assertEquals("tap", out());
    }

    @Test
    public void pageSettingsReachTheWindow() {
        run("var p = new Emp.Panel({}); Emp.page.add(p);");
        js("p.setShakeMode('true'); p.setPageOrientation('landscape'); p.setForbitScreenShot('true');"
                + " p.setBrightness('0.5'); p.setValue('v');");
        // Each setter reaches the activity or window: shakeMode, orientation, FLAG_SECURE and the
        // window brightness.
        assertTrue(page.shakeMode);
        assertEquals("landscape", js("p.getPageOrientation()"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("0.5", js("p.getBrightness()"));
        assertEquals("v", js("p.getValue()"));
        // Turning the screenshot block off clears FLAG_SECURE, and a brightness of -1 removes the
        // window value.
        js("p.setForbitScreenShot('false'); p.setBrightness('-1');");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // without a window value, the system's 0..255 setting
        Settings.System.putInt(page.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // The system setting of 51 on the 0..255 scale reads back as 51 / 255 = 0.2.
        assertEquals(0.2f, Float.parseFloat((String) js("p.getBrightness()")), 0.001f);
    }
}
