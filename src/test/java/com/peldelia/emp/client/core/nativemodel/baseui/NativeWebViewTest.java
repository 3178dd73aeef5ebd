/*
 * Tests for the native web view widget. show puts params into PAGE and builds a page holding a
 * label and an Emp.WebView, renders it, and returns the Android WebView. Page-side handlers report
 * by calling show(text), which sets the label, so callbacks are checked by reading the label after
 * idling the main looper. The tests work through ShadowWebView hooks and the view's WebViewClient.
 * The download test uses a local HTTP server and polls the label until the expected text appears.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewTest {

    /**
     * %s receives the constructor's properties without their braces. The page's show function is
     * the channel every handler uses to report.
     */
    private static final String PAGE = "var lbl = new Emp.Label({value: 'none'});"
            + "function show(text) { lbl.setValue(text); }"
            + "var w = new Emp.WebView({%s});"
            + "Emp.page.add(lbl); Emp.page.add(w); Emp.page.render();";

    private BaseActivity page;

    private WebView show(String params) {
        // params goes through String.format, so it must not contain a percent sign.
        page = PageRunner.run(String.format(PAGE, params));
        return (WebView) page.getModel(script("w.modelId")).getNativeWidget();
    }

    private String script(String expression) {
        return String.valueOf(page.getJavascriptEngine().evaluate(expression));
    }

    private String label() {
        return script("lbl.getValue()");
    }

    @Test
    public void pageNameLoadsTheInstalledFileElseTheAssetsFile() {
        // An installed file under entry/src is found first. The URL it loads is also kept in the
        // model's localUrl property.
        PageRunner.write("src/help.html", "<p>help</p>");
        WebView web = show("url: 'help.html'");
        String installed = "file://" + ResourceManager.getInstAppDir() + "entry/src/help.html";
        assertEquals(installed, shadowOf(web).getLastLoadedUrl());
        assertEquals(installed, page.getModel(script("w.modelId")).getProperty("localUrl"));

        // A page that is not installed falls back to the same path under the assets directory.
        script("w.setUrl('missing.html')");
        assertEquals("file:///android_asset/apps/entry/src/missing.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void httpPageLoadsWithTheAppsCookiesForItsHost() {
        // Both cookies go into the app's store, but only sid's domain matches the page host, so
        // only sid reaches CookieManager.
        BasicClientCookie cookie = new BasicClientCookie("sid", "s42");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        CookieStoreManager.getCookieStore("http://127.0.0.1:8080/").addCookie(cookie);
        BasicClientCookie other = new BasicClientCookie("other", "x");
        other.setDomain("example.org");
        other.setPath("/");
        CookieStoreManager.getCookieStore("http://127.0.0.1:8080/").addCookie(other);

        WebView web = show("url: '/news/today.html'");

        assertEquals("http://127.0.0.1:8080/news/today.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:8080/news/today.html", page.getModel(script("w.modelId")).getProperty("httpUrl"));
        assertEquals("sid=s42", CookieManager.getInstance().getCookie("http://127.0.0.1:8080/news/today.html"));
    }

    @Test
    public void valueShowsHtmlOrLoadsAnHttpUrl() {
        WebView web = show("value: '<b>hi</b>'");
        // An HTML value is shown through loadData, while an http value is loaded as a URL.
        assertEquals("<b>hi</b>", shadowOf(web).getLastLoadData().data);

        script("w.setValue('https://example.org/a')");
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageEventsReachTheirHandlers() {
        WebView web = show("url: 'help.html', onStartLoad: function (url) { show('start ' + url); },"
                + " onFinished: function () { show('finished'); }, onFailured: function (d) { show('failed ' + d); }");
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/next.html");
        // The handlers run through the main looper, so each check idles it first.
        ShadowLooper.idleMainLooper();
        assertEquals("start http://127.0.0.1:8080/next.html", label());

        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        script("w.setUrl('help.html')");
        ShadowLooper.idleMainLooper();
        assertEquals("finished", label());

        // onFailured receives the error description, not the error code.
        client.onReceivedError(web, -2, "host lookup", "http://127.0.0.1:8080/next.html");
        ShadowLooper.idleMainLooper();
        assertEquals("failed host lookup", label());
    }

    @Test
    public void empExecuteInTheWebPageRunsInThePageEngine() {
        WebView web = show("loadData: '<p>x</p>'");
        // The widget registers its bridge under the name "Emp", and the test calls it directly as
        // the page would.
        NativeWebView.JavascriptHandler emp = (NativeWebView.JavascriptHandler) shadowOf(web).getJavascriptInterface("Emp");

        // With data loaded and no URL yet, execute runs the script in the page's engine.
        emp.execute("show('from the web page')");
        ShadowLooper.idleMainLooper();

        assertEquals("from the web page", label());

        // a page of the app's server may, one of another site may not
        web.loadUrl("http://127.0.0.1:8080/news/today.html");
        emp.execute("show('from the app server')");
        ShadowLooper.idleMainLooper();
        assertEquals("from the app server", label());
        web.loadUrl("https://other.example.org/page.html");
        emp.execute("show('from another site')");
        ShadowLooper.idleMainLooper();
        // A page from another host is refused, so the label keeps the text from the app server.
        assertEquals("from the app server", label());
    }

    @Test
    public void urlOverrideRules() {
        WebView web = show("loadData: '<p>x</p>'");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary https page is not overridden. The payment URL is loaded by the view itself,
        // with the origin of the URL previously passed in as Referer.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example.org/pay/start"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/pay"));
        assertEquals("https://wx.tenpay.com/cgi-bin/pay", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://shop.example.org", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // Wallets that are not installed: the view neither loads nor hands the url on
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?x=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "upwrp://pay?tn=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // file URLs are left for the view to load.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/apps/entry/src/a.html"));

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        // A tel: URL is handed off as an ACTION_VIEW intent carrying the same data.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // after stopLoad an http page no longer loads
        script("w.stopLoad()");
        // After stopLoad, an http URL that loaded before is now overridden, so it does not load.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example.org/next"));
    }

    @Test
    public void actionsReachTheWebView() throws Exception {
        // enableScale turns on the built-in zoom controls, and scrollbarStyle 'inside' maps to
        // SCROLLBARS_INSIDE_OVERLAY.
        WebView web = show("loadData: '<p>x</p>', enableScale: 'true', scrollbarStyle: 'inside'");
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertEquals(View.SCROLLBARS_INSIDE_OVERLAY, web.getScrollBarStyle());
        script("w.setAllowUniversalAccess('true')");
        assertTrue(web.getSettings().getAllowUniversalAccessFromFileURLs());
        ShadowWebView shadow = shadowOf(web);
        // Two history entries make canGoBack report "true".
        shadow.pushEntryToHistory("http://127.0.0.1:8080/a.html");
        shadow.pushEntryToHistory("http://127.0.0.1:8080/b.html");
        assertEquals("true", script("w.canGoBack()"));
        // execute loads a javascript: URL. refresh, goBack and goForward each reach the view
        // exactly once.
        script("w.execute('go()'); w.refresh(); w.goBack(); w.goForward()");
        assertEquals("javascript:go()", shadow.getLastLoadedUrl());
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertTrue(script("w.getUA()").endsWith("(EMSJDAPP)"));

        script("w.setBackgroundColor('#336699')");
        assertEquals(Color.parseColor("#336699"), shadow.getBackgroundColor());
        // write creates res/bg.png and returns it, and the stream then fills it with a 4 by 4
        // green PNG.
        try (FileOutputStream out = new FileOutputStream(PageRunner.write("res/bg.png", ""))) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        script("w.setBackgroundImage('bg.png')");
        // setBackgroundImage looks the name up under res and sets the bitmap as the view's
        // background.
        assertEquals(Color.GREEN, ((BitmapDrawable) web.getBackground()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void downloadLinkDownloadsWithProgressAndOpensTheFile() throws Exception {
        // 20000 zero bytes, so the file size is the only thing that can be checked.
        byte[] body = new byte[20000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            WebView web = show("loadData: '<p>x</p>', loading: function (total, current) { show('loading ' + current + '/' + total); },"
                    + " onSuccess: function (name) { show('done ' + name); }, onFailure: function (msg, no) { show('failed ' + no); }");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            download(web, base + "/files/report.txt");
            waitFor("done report.txt");
            // A finished download is stored in the download directory under the file name from the
            // URL, then opened through a content URI.
            File file = new File(ResourceManager.getDownLoadDir() + "report.txt");
            assertEquals(body.length, Files.size(file.toPath()));
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("content", open.getData().getScheme());

            // The server has no handler for this path and answers 404. The failure handler gets
            // that status, and no file is left behind.
            download(web, base + "/files/missing.txt");
            waitFor("failed 404");
            assertFalse(new File(ResourceManager.getDownLoadDir() + "missing.txt").exists());
        } finally {
            server.stop(0);
        }
    }

    private void download(WebView web, String url) {
        // Starting a download shows a confirmation dialog, and the download only begins once its
        // positive button is clicked.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitFor(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of real time while idling the looper. The final assertEquals
        // reports the last label text if the wait timed out.
        while (!text.equals(label()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, label());
    }
}
