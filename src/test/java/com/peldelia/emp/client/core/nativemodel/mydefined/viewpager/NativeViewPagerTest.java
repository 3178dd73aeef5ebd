/*
 * Robolectric tests that build an Emp.ViewPager inside an Emp.Tab from page script and then drive
 * it with synthetic swipes, script calls, a broadcast and a local HTTP server. They check both the
 * script side (the onChange log and the selected index) and the native side (adapter, dot
 * indicators, tab strip). Every test sets page through open. The slider, pager and dots helpers
 * look the widgets up again on each call, so they see rebuilt views. Time only moves when idle
 * advances the main looper's clock.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.manager.GlobalManager;

import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeViewPagerTest {

    /**
     * Activity that runs the current test's script; it is null until open, so every helper must be
     * called after open.
     */
    private BaseActivity page;

    /**
     * Configs with debugMode: true set this static flag, which outlives the test instance;
     * clearing it keeps later tests out of debug mode.
     */
    @After
    public void tearDown() {
        GlobalManager.isDebugMode = false;
    }

    /**
     * String.valueOf turns a null result into "null" instead of throwing.
     */
    private String eval(String script) {
        return String.valueOf(page.getJavascriptEngine().evaluate(script));
    }

    private View slider() {
        // vp.modelId names the slider's model, whose native widget holds both the pager and the
        // dot group.
        return page.getModel(eval("vp.modelId")).getNativeWidget();
    }

    private MyViewPager pager() {
        return (MyViewPager) slider().findViewById(R.id.viewPager);
    }

    private void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Swipes the pager by a finger: left (next page) when toNext, else right. */
    private void swipe(boolean toNext) {
        MyViewPager pager = pager();
        // For a 1000 px wide pager going to the next page, the finger starts at 800 and ends at
        // 200, so content moves left.
        float from = pager.getWidth() * (toNext ? 0.8f : 0.2f);
        float to = pager.getWidth() * (toNext ? 0.2f : 0.8f);
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t and has meta state 0; the pager sees a real down, move, up
        // sequence.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart: with the numbers above, x goes 680, 560, 440, 320, 200.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        // Robolectric draws no frames: computeScroll stands in for drawing the settling pager.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give the settling scroll a full second of clock time to reach
            // its page and fire page-change callbacks.
            idle(50);
            pager.computeScroll();
        }
    }

    private int dotResource(int i) {
        // The shadow reports which resource the dot's background was inflated from, so it can be
        // compared with R.drawable ids.
        return Shadows.shadowOf(dots().getChildAt(i).getBackground()).getCreatedFromResId();
    }

    private ViewGroup dots() {
        return (ViewGroup) slider().findViewById(R.id.viewGroup);
    }

    private void open(String sliderParams) {
        // sliderParams is spliced in after the tag, so it must start with a comma. onChange
        // records each change as "old>new" in changes.
        page = PageRunner.run("var changes = [];"
                + "var vp = new Emp.ViewPager({width: -1, height: 200, tag: 'inTab'" + sliderParams + ","
                + " onChange: function (o, n) { changes.push(o + '>' + n); }});"
                + "var tab = new Emp.Tab({items: ['A', 'B', 'C'], width: -1, height: 300}); tab.add(vp);"
                + "Emp.page.add(tab); Emp.page.render();");
    }

    @Test
    public void swipingNativePagesFiresOnChangeAndMovesDotsAndTab() {
        open(", pages: [new Emp.Label({value: 'one'}), new Emp.Label({value: 'two'})]");
        assertEquals(2, dots().getChildCount());
        assertEquals(R.drawable.page_focused, dotResource(0));

        swipe(true);
        assertEquals("0>1", eval("changes.join()"));
        // The global Emp.SlidePageSelectedIndex follows the pager as well as vp itself.
        assertEquals("1", eval("'' + Emp.SlidePageSelectedIndex"));
        assertEquals("1", eval("vp.getSelectedIndex()"));
        assertEquals(R.drawable.page_unfocused, dotResource(0));
        assertEquals(R.drawable.page_focused, dotResource(1));
        // The first child of the tab's native widget is the strip of item views; the pager moving
        // to page 1 selects item B.
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.getModel(eval("tab.modelId")).getNativeWidget()).getChildAt(0);
        assertTrue(strip.getChildAt(1).isSelected());
        assertTrue(!strip.getChildAt(0).isSelected());

        // With scrolling turned off, a swipe back must leave the pager on page 1.
        eval("vp.setEnableScroll('false')");
        swipe(false);
        assertEquals("1", eval("vp.getSelectedIndex()"));
    }

    @Test
    public void aPageFileLoadsWhenFirstShownAndReloadsOnRefresh() {
        // Debug mode is needed for the _refresh broadcast below; tearDown clears it again.
        PageRunner.config("{entryAppId: 'entry', debugMode: true}");
        PageRunner.write("src/second.js", "loads = (typeof loads == 'undefined' ? 0 : loads) + 1;"
                + "Emp.page.add(new Emp.Label({value: 'from file ' + loads})); Emp.page.render();");
        open(", pages: [new Emp.Label({value: 'one'}), {slidePageUrl: 'second.html'}]");
        // A page given by slidePageUrl is not run at render, only once it is first shown.
        assertEquals("undefined", eval("typeof loads"));

        swipe(true);
        swipe(false);
        swipe(true);
        // Three swipes show the file page twice, yet it ran once: the loaded page is kept.
        assertEquals("1", eval("'' + loads"));
        // instantiateItem hands back the layout at position 1, which the file page's script
        // filled.
        ViewPageLayout second = (ViewPageLayout) ((MyPagerAdapter) pager().getAdapter()).instantiateItem(pager(), 1);
        assertEquals("from file 1", ((TextView) ((ViewGroup) second.getChildAt(0)).getChildAt(0)).getText().toString());

        // A _refresh broadcast naming the script's path reruns it into the same layout.
        page.sendBroadcast(new Intent("_refresh").putExtra("url", "/src/second.js"));
        idle(100);
        assertEquals("2", eval("'' + loads"));
        // The rerun replaces the earlier content instead of adding to it, so there is still one
        // child.
        assertEquals(1, second.getChildCount());
        assertEquals("from file 2", ((TextView) ((ViewGroup) second.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aSlidePageFormPostsItsNamedValuesAndItsAnswersCookieReachesTheWebView() throws Exception {
        final List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below into url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request is logged as content type, Cookie header and body, so the assertions
            // can see what the form sent.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("Cookie")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only /login succeeds and sets the sid cookie; any other path answers 500 "down".
            boolean ok = exchange.getRequestURI().getPath().equals("/login");
            if (ok) exchange.getResponseHeaders().add("Set-Cookie", "sid=s7; Path=/");
            byte[] body = (ok ? "welcome" : "down").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            PageRunner.write("src/form.js", "var out = new Emp.Label({value: 'none'}); var form = new Emp.Form({});"
                    + "form.add(new Emp.InputText({name: 'user'})); form.add(new Emp.InputText({name: 'pin'}));"
                    + "Emp.page.add(form); Emp.page.add(out); Emp.page.render();"
                    + "send = function (action) { form.setAction(action); form.submit(function (text) { out.setValue(text); },"
                    + " function (code, text) { out.setValue(code + ' ' + text); }); };");
            open(", pages: [{slidePageUrl: 'form.html'}]");
            List<TextView> views = new ArrayList<>();
            // Pre-order collection finds the two inputs first and the out label third, matching
            // the order the script added them.
            collect(pager(), views);
            assertTrue(views.get(0) instanceof EditText && views.get(1) instanceof EditText);
            ((EditText) views.get(0)).getText().append("ann");
            ((EditText) views.get(1)).getText().append("1234");

            assertEquals("welcome", send(url + "/login", views.get(2)));
            // The first request carries no cookie. The body is a JSON array with one object per
            // named input, in the order they were added.
            assertEquals("application/json null [{\"user\":\"ann\"},{\"pin\":\"1234\"}]", received.get(0));
            assertEquals("500 down", send(url + "/down", views.get(2)));
            // The second request sends back the sid cookie from the login answer; the message
            // argument shows the logged line on failure.
            assertTrue(received.get(1), received.get(1).startsWith("application/json sid=s7 "));

            eval("Emp.page.add(new Emp.WebView({url: '" + url + "/home.html'}))");
            // Creating a WebView must carry the stored cookie into the platform CookieManager for
            // that URL.
            assertEquals("sid=s7", CookieManager.getInstance().getCookie(url + "/home.html"));
        } finally {
            server.stop(0);
            // The cookie store outlives the test, so it is emptied here to keep sid out of later
            // tests.
            CookieStoreManager.getCookieStore(url).clear();
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // EditText is a TextView subclass, so inputs are collected too.
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Submits the slide page's form to action and waits for the label that its handlers set. */
    private String send(String action, TextView label) throws InterruptedException {
        // Resetting to "none" lets the loop tell when a handler has written an answer.
        label.setText("none");
        eval("send('" + action + "')");
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s; idle(0) runs main-looper tasks already due, such as the posted
        // response handler. After a timeout the label still reads "none".
        while (label.getText().toString().equals("none") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(0);
        }
        return label.getText().toString();
    }

    @Test
    public void loopGoesRoundAndAutoScrollAdvances() {
        open(", enableLoop: true, pages: [new Emp.Label({value: 'one'}), new Emp.Label({value: 'two'}),"
                + " new Emp.Label({value: 'three'})]");
        // Looping lets a swipe back from the first of three pages wrap to the last, reported as
        // 0>2.
        swipe(false);
        assertEquals("2", eval("vp.getSelectedIndex()"));
        assertEquals("0>2", eval("changes[changes.length - 1]"));

        // With a duration of '2', a step every 2 s is expected: 2 wraps to 0 after 2.1 s, then 0
        // goes to 1 after 2 s more.
        eval("vp.setAutoScrollDuration('2'); vp.setEnableAutoScroll('true')");
        idle(2100);
        assertEquals("0", eval("vp.getSelectedIndex()"));
        idle(2000);
        assertEquals("1", eval("vp.getSelectedIndex()"));

        // Once the activity is destroyed, 4 s with no step shows the auto scroll has stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        idle(4000);
        assertEquals("1", eval("vp.getSelectedIndex()"));
    }

    @Test
    public void loopModeDoublesTwoPagesOnce() {
        open(", enableLoop: true");
        // Loop is set twice, by the option and by setLoop. A cycle of four indexes, 1 2 3 0, shows
        // the two pages were doubled exactly once, while the dots still count two.
        eval("vp.setLoop('true'); vp.setPages([new Emp.Label({value: 'one'}), new Emp.Label({value: 'two'})])");
        assertEquals(2, dots().getChildCount());
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            swipe(true);
            seen.append(eval("vp.getSelectedIndex()"));
        }
        assertEquals("1230", seen.toString());
        // Dots follow the index modulo two: index 0 focuses dot 0, and the next swipe, to index 1,
        // focuses dot 1.
        assertEquals(R.drawable.page_focused, dotResource(0));
        swipe(true);
        assertEquals(R.drawable.page_focused, dotResource(1));
    }

    @Test
    public void pagesAddedAndRemovedAfterRenderRebuildAdapterAndDots() {
        open(", pages: [new Emp.Label({value: 'one'}), new Emp.Label({value: 'two'})]");
        // Pages added or removed after render must rebuild the adapter and the dot row to match.
        eval("vp.add(new Emp.Label({value: 'three'}))");
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(3, dots().getChildCount());

        eval("vp.remove('0')");
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(2, dots().getChildCount());

        eval("vp.removeAll()");
        assertEquals(0, pager().getAdapter().getCount());
        assertEquals(0, dots().getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tipImagesMarkThePageWhereTheTipPositionPutsThem() throws IOException {
        picture("res/on.png", Color.RED);
        picture("res/off.png", Color.GRAY);
        open(", tipImage: 'off.png', tipSelectedImage: 'on.png', tipLeft: 10, tipTop: 20,"
                + " pages: [new Emp.Label({value: 'one'}), new Emp.Label({value: 'two'})]");
        // The selected tip image is red and the other grey, so reading one pixel shows which dot
        // is current.
        assertEquals(Color.RED, ((BitmapDrawable) dots().getChildAt(0).getBackground()).getBitmap().getPixel(1, 1));
        swipe(true);
        assertEquals(Color.GRAY, ((BitmapDrawable) dots().getChildAt(0).getBackground()).getBitmap().getPixel(1, 1));
        assertEquals(Color.RED, ((BitmapDrawable) dots().getChildAt(1).getBackground()).getBitmap().getPixel(1, 1));
        RelativeLayout.LayoutParams position = (RelativeLayout.LayoutParams) dots().getLayoutParams();
        float density = page.getResources().getDisplayMetrics().density;
        // tipLeft and tipTop are scaled by screen density and rounded, giving the dot group's
        // margins.
        assertEquals(Math.round(10 * density), position.leftMargin);
        assertEquals(Math.round(20 * density), position.topMargin);

        eval("vp.setTipVisible('false')");
        // Hiding the tips removes every dot view.
        assertEquals(0, dots().getChildCount());
    }

    private static void picture(String path, int color) throws IOException {
        // A 4 x 4 bitmap filled with one colour, so any pixel gives that colour.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PageRunner.write creates the file empty and gives where it lies; PNG compression then
        // overwrites it, and PNG ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(PageRunner.write(path, ""))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
