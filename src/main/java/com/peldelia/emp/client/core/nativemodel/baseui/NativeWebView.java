/*
 * Wraps an Android WebView as a widget model: creatUi builds and configures the view and its
 * clients, and render then applies properties such as url, loadData and value, each of which may
 * start a load. Navigations pass through shouldOverrideUrlLoading, which syncs the per-URL cookie
 * store into the WebView for http and file addresses, hands other schemes to external apps, and
 * reports start, finish and failure as events named after the model id. Pages can reach the app's
 * script engine through the bridge object named Emp, but only from local pages or from the remote
 * resource host or the host of the last httpUrl. creatUi must run before any other method that
 * touches the view. Downloads ask the user first, resolve a file name on a background thread, save
 * the file and then open it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * webview 的功能实现。
 *
 */
@SuppressWarnings("deprecation")
public class NativeWebView extends BaseWidgetModel implements Serializable {
    /**
     * 作为序列化的标志
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created in creatUi; every setter and navigation method dereferences it without a null check,
     * so none of them may be called before creatUi.
     */
    private WebView nativeView = null;

    /**
     * Stays null until creatUi runs, which is why getUA checks it before reading the user agent.
     */
    private WebSettings mWebSettings;

    // 上一次页面的域名
    private String lastUrlDomain = null;

    // 停止页面的加载标志
    private boolean stopload = false;// 加一个暂停标识，如果暂停
    // 在重定向时不再加载

    public NativeWebView(BaseActivity context) {
        super(context);
    }

    /**
     * Builds the WebView and installs its settings, download listener, script bridge and clients;
     * the listeners close over this model, so they read the current values of stopload and
     * lastUrlDomain on each callback.
     */
    @Override
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled"})
    public void creatUi() {
        nativeView = new WebView(context);
        setNativeWidget(nativeView);
        mWebSettings = nativeView.getSettings();
        String userAgentString = mWebSettings.getUserAgentString();
        // Appends a tag to the platform's default agent string, so pages see the usual agent
        // followed by the tag.
        mWebSettings.setUserAgentString(userAgentString + "(EMSJDAPP)");
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setGeolocationEnabled(true);
        nativeView.setHorizontalScrollBarEnabled(true);// 显示水平滚动条
        nativeView.setVerticalScrollBarEnabled(false); // 隐藏垂直滚动条
        // android 5.0 及以上允许混合内容
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources such as images;
            // below API 21 the call does not exist, hence the version check.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 增加的下载功能
        nativeView.setDownloadListener(new MyWebViewDownLoadListener());
        // 增加和JS交互的能力
        nativeView.addJavascriptInterface(new JavascriptHandler(), "Emp");

        // Event callbacks fired from the client below are sent to this activity, the context the
        // view was created with.
        final Activity act = (Activity) nativeView.getContext();
        nativeView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages shown through loadData report a data:text/html URL; they are skipped so
                // that cookies are synced only for real addresses.
                if (url != null && !url.startsWith("data:text/html;")) {
                    dealCookie(url);
                }
                // Event names are the model id plus a suffix, so a model with id "web1" fires
                // "web1onFinished".
                EventManager.callBack(act, getModelId() + "onFinished", "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with a bad certificate is
                // never shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The platform's error description is passed as the event argument.
                EventManager.callBack(act, getModelId() + "onFailured", EventManager.getArgs(description));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself, and false lets it
                // continue; most branches below keep true because they load or hand off the URL on
                // their own.
                boolean bRet = true;
                // The start event fires for every intercepted URL, including ones later handed to
                // another app or left unhandled.
                EventManager.callBack(NativeWebView.this.context, getModelId() + "onStartLoad", url, "");
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (url.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        // Requests to this payment host are reloaded with a Referer set to the
                        // domain of the last ordinary http page seen; before any such page it is
                        // null.
                        extraHeaders.put("Referer", lastUrlDomain); // 发起请求时的Referer为最近一次请求的域名
                        view.loadUrl(url, extraHeaders);
                        return true;

                    } else {
                        // webview打开正常的http页面
                        // 同步cookie到webview
                        lastUrlDomain = getDomain(url);
                        // Cookies for the target URL are pushed into the WebView before the load
                        // so the page starts with the session the native side holds.
                        ConnCookie.syncToWebview(context, CookieStoreManager.getCookieStore(url), url);
                        // After stopLoad, ordinary http navigations are swallowed: bRet stays true
                        // and nothing loads.
                        if (!stopload) {
                            // On API 26 and later the WebView is left to load the URL itself;
                            // older versions reload it explicitly and report it as handled.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // 如果系统是android 8
                                bRet = false;
                            } else {

                                view.loadUrl(url);
                            }
                        }
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipays")) {
                    // 支付宝客户端支付，拉起支付宝并由支付宝回调结果
                    if (isAliPayInstalled(context)) {
                        // The app is started only if the intent resolves; when it is not installed
                        // the URL is still reported as handled, so the page just stays where it
                        // is.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);

                    }
                } else if (url.startsWith("upwrp://")) {// 银联支付，拉起银联钱包
                    // The wallet is launched only when the library reports it installed; otherwise
                    // nothing happens and true is returned.
                    if (UPPayAssistEx.checkWalletInstalled(NativeWebView.this.context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);

                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付
                    if (isWeixinAvilible(NativeWebView.this.context)) {
                        // Launched only when the package scan finds the app installed; otherwise
                        // the navigation is silently dropped.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    }
                } else {
                    try {
                        if (url.contains("file:///")) {// webview 本地访问
                            ConnCookie.syncToWebview(context, CookieStoreManager.getCookieStore(url), url);
                            bRet = false;
                        } else {
                            // Any remaining scheme is offered to the system as a view intent.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            NativeWebView.this.getContext().startActivity(intent);
                            // 不弹框
                        }

                    } catch (ActivityNotFoundException e) {
                        // This catch is the only place stopload is cleared: the first failed
                        // external launch after stopLoad lets the WebView handle the URL and
                        // resets the flag.
                        if (stopload) {
                            stopload = false;
                            bRet = false;
                        } else {
                            e.getMessage();
                            // Without stopload, the URL is loaded in the WebView and the user is
                            // told to install an app that can open it.
                            view.loadUrl(url);
                            Toast.makeText(getContext(), "请先安装客户端", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return bRet;
            }

        });
        // 设置Web视图
        nativeView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Each geolocation request from a page asks the user with a dialog naming the
                // requesting origin.
                AlertDialog.Builder builder = new AlertDialog.Builder(NativeWebView.this.context);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "想使用您当前位置").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // origin, allow, remember
                        callback.invoke(origin, true, true);
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The refusal is remembered just like consent, so the same origin is not
                        // asked again.
                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Only sets the flag read by shouldOverrideUrlLoading; it does not stop a load already in
     * progress, which is what stop does.
     */
    public void stopLoad() {
        this.stopload = true;
    }

    /**
     * Before creatUi this returns the literal text "null" rather than a null reference.
     */
    public String getUA() {
        return mWebSettings != null ? mWebSettings.getUserAgentString() : "null";
    }

    /**
     * 请求url，获取下载文件的名称（Content-Disposition 或最终地址的路径）
     *
     * @param url
     * @return 文件名，url为空时返回null
     */
    private String getReallyFileName(String url) {
        // Starts as empty, so a failed connection or a bad URL returns "" rather than null; only a
        // null or empty url returns null.
        String filename = "";
        HttpURLConnection conn = null;
        try {
            if (url!=null && !url.equals("") && url.length()>=1) {
                URL myURL = new URL(url);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.connect();
                // Reading the response code forces the request, so getURL below reports the final
                // address after any redirect the connection followed.
                conn.getResponseCode();
                URL absUrl = conn.getURL();
                filename = conn.getHeaderField("Content-Disposition");
                if (filename != null && filename.contains("filename=")) {
                    // Keeps everything after "filename=", for example attachment; filename="a.pdf"
                    // gives "a.pdf" with its quotes, which the caller strips.
                    filename = filename.substring(filename.indexOf("filename=") + "filename=".length());
                }
                if (filename == null || filename.length() < 1) {
                    // Without a usable header the path of the final URL is used; getFile keeps the
                    // query, so /files/b.zip?x=1 stays as it is.
                    filename = absUrl.getFile();
                }
            } else {
                filename = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return filename;
    }

    /**
     * Exposed to pages as Emp; its calls arrive on a WebView background thread, so execute moves
     * to the UI thread, where WebView methods such as getUrl must be called.
     */
    public class JavascriptHandler {
        @JavascriptInterface
        public void execute(final String js) {
            NativeWebView.this.getContext().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the app's own pages (local pages, its server's or the loaded url's host) may run script in the page.
                    String url = nativeView.getUrl();
                    String loaded = getProperty("httpUrl");
                    if (url != null && url.startsWith("http") && !url.startsWith(getDomain(ResourceManager.getRemoteSrc("/")) + "/")
                            && !(loaded != null && url.startsWith(getDomain(loaded) + "/"))) {
                        return;
                    }
                    // The script is evaluated by the app's own engine, not in the page, so it runs
                    // with native capabilities.
                    IJavascriptEngine jsContext = null;
                    if (NativeWebView.this.context instanceof BaseActivity) {
                        jsContext = NativeWebView.this.context.getJavascriptEngine();
                    }
                    jsContext.evaluate(js);
                }
            });
        }
    }

    /**
     * webview能否后退
     *
     * @return
     */
    public String canGoBack() {
        // Answers with the strings "true" or "false" rather than a boolean.
        return nativeView.canGoBack() ? "true" : "false";
    }

    /**
     * Called after each finished page so the WebView's cookies match the store for that URL.
     */
    private void dealCookie(String url) {
        CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
        ConnCookie.syncToWebview(context, cookieStore, url);
    }

    @Override
    public void render() {
        // Order matters: url, loadData and value can each start a load, and a later one replaces
        // the page an earlier one started.
        super.render();
        setBackgroundColor(getProperty("backgroundColor"));
        setScrollbarStyle(getProperty("scrollbarStyle"));
        setBackgroundImage(getProperty("backgroundImage"));
        setUrl(getProperty("url"));
        setLoadData(getProperty("loadData"));
        setValue(getProperty("value"));
        setScaleEnable(getProperty("enableScale"));
    }

    /**
     * 是否支持缩放
     *
     * @param enableScale
     */
    private void setScaleEnable(String enableScale) {
        // An unset property changes nothing; any value other than "true", ignoring case, turns
        // wide viewport, overview mode and zoom controls off together.
        if (!Tools.isStrEmpty(enableScale)) {
            boolean enabled = Boolean.parseBoolean(enableScale);
            nativeView.getSettings().setUseWideViewPort(enabled);//调整到适合webview的大小
            nativeView.getSettings().setLoadWithOverviewMode(enabled);
            nativeView.getSettings().setBuiltInZoomControls(enabled);

        }
    }

    /**
     * 设置地址,支持三种格式
     */
    public void setUrl(String url) {
        // Values starting with http or / are resolved against the remote resource root; anything
        // else is treated as a local resource path.
        if (!Tools.isStrEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("/")) {
                setHttpUrl(ResourceManager.getRemoteSrc(url));
            } else {
                String resourcePathFromSrcForWebview = ResourceManager.getResourcePathFromSrcForWebview(url);
                // The file: prefix is removed before checking the disk, and when the file is
                // absent the matching asset page is loaded instead.
                if (!FileUtil.isFileExist(resourcePathFromSrcForWebview.replace("file:", ""))) {
                    // 本地文件不存在时，改用assets中的页面
                    resourcePathFromSrcForWebview = ResourceManager.convertWebviewHtmlToAssetPath(resourcePathFromSrcForWebview);
                }
                setLocalUrl(resourcePathFromSrcForWebview);
            }
        }
    }

    @Override
    public void setBackgroundColor(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // such as a misspelled colour name.
            nativeView.setBackgroundColor(Color.parseColor(value));
        }
    }

    /**
     * 支持inside outside shown hidden
     */
    public void setScrollbarStyle(String value) {
        // Values other than the four names listed above are ignored without an error.
        if (!TextUtils.isEmpty(value)) {
            if ("inside".equals(value)) {
                nativeView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            } else if ("outside".equals(value)) {
                nativeView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            } else if ("shown".equals(value)) {
                nativeView.setVerticalScrollBarEnabled(true);
                nativeView.setHorizontalScrollBarEnabled(true);
            } else if ("hidden".equals(value)) {
                nativeView.setVerticalScrollBarEnabled(false);
                nativeView.setHorizontalScrollBarEnabled(false);

            }
        }
    }

    @Override
    public void setBackgroundImage(String value) {
        if (!Tools.isStrEmpty(value)) {
            // The background is made transparent first so the image drawn as the view's background
            // is not hidden by an earlier colour.
            setProperty("backgroundImage", value);
            nativeView.setBackgroundColor(Color.TRANSPARENT);
            nativeView.setBackgroundDrawable(ImageUtil.bitmap2Drawable(ImageUtil.getBitmapFromSrc(value)));
        }
    }

    /**
     * Cookies are synced before loading, and the URL is stored as httpUrl, which the script bridge
     * uses to allow pages on that host.
     */
    public void setHttpUrl(String url) {
        if (url != null) {
            ConnCookie.syncToWebview(context, CookieStoreManager.getCookieStore(url), url);
            nativeView.loadUrl(url);
            setProperty("httpUrl", url);
        }
    }

    /**
     * 是否打开wenview调试
     * value的true false
     *
     * @param value
     */
    @SuppressLint("NewApi")
    public void setDebuggingEnabled(String value) {
        // A null or unrecognised value parses as false and turns debugging off; the setting
        // applies to every WebView in the process.
        boolean flag = Boolean.parseBoolean(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(flag);
        } else {
            Log.e("webview", "android version must be higher then KITKAT");
        }
    }

    /**
     * 是否允许js的跨域调用，true false
     */
    @SuppressLint("NewApi")
    public void setAllowUniversalAccess(String value) {
        boolean flag = Boolean.parseBoolean(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nativeView.getSettings().setAllowUniversalAccessFromFileURLs(flag);
        } else {
            Log.e("webview", "android version must be higher then JELLY_BEAN_MR1");
        }

    }

    public void execute(String script) {
        // Runs the script inside the current page through a javascript: URL, unlike the bridge's
        // execute, which runs in the app engine.
        nativeView.loadUrl("javascript:" + script);
    }

    /**
     * Stores the path as localUrl after starting the load; a null path is ignored.
     */
    public void setLocalUrl(String url) {
        if (url != null) {
            nativeView.loadUrl(url);
            setProperty("localUrl", url);
        }
    }

    public void setLoadData(String data) {
        if (data != null && !"".equals(data)) {
            // Passing a null encoding means the data is read as plain, not base64-encoded, text.
            nativeView.loadData(data, "text/html; charset=UTF-8", null);
        }
    }

    public void stop() {
        nativeView.stopLoading();
    }

    public void refresh() {
        nativeView.reload();
    }

    public void goBack() {
        nativeView.goBack();
    }

    public void goForward() {
        nativeView.goForward();
    }

    /**
     * 获取url
     */
    @Override
    public String getValue() {
        // The widget reports no value; setValue's argument is kept only in the base model.
        return null;
    }

    /**
     * 设置url或html
     */
    @Override
    public void setValue(String value) {
        // A value starting with http is loaded as a page; any other text is rendered as HTML.
        if (value != null) {
            if (value.startsWith("http")) {
                setHttpUrl(value);
            } else {
                setLoadData(value);
            }
            super.setValue(value);
        }
    }

    /**
     * 下载功能
     *
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        /**
         * Asks for confirmation and, on yes, resolves the name and downloads on a new thread,
         * because getReallyFileName opens a network connection.
         */
        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
            new AlertDialog.Builder(context).setTitle("正在准备下载并打开文件").setMessage("确定吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String remoteFilePath = getReallyFileName(url);
                            // Keeps the text after the last slash and removes quotes and
                            // semicolons, so "/files/a.pdf" and "a.pdf"; both give a.pdf.
                            String fileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1).replace("\"", "").replace(";", "");
                            // The file is saved under the download directory with the resolved
                            // name, so a later download with the same name uses the same path.
                            final String localPath = ResourceManager.getDownLoadDir() + fileName;
                            DownFile downFile = new DownFile(context, url, localPath, new DownFileProcess() {
                                @Override
                                public void onSuccess(File t) {
                                    EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(t.getName()));
                                    // After the download completes, the saved file is opened
                                    // through the capability bridge with the same arguments a page
                                    // would pass to it.
                                    BaseCapacityBridge baseCapacityBridge = new BaseCapacityBridge(context);
                                    JSONObject file = new JSONObject();
                                    file.put("filename", localPath);
                                    JSONObject args = new JSONObject();
                                    args.put("file", file);
                                    baseCapacityBridge.openFile(args);
                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    // Failures are reported as an event carrying the message and
                                    // the error number.
                                    EventManager.callBack(context, getModelId() + "onFailure", strMsg, errorNo);
                                }

                                @Override
                                public void loading(int totalSize, int currentSize) {
                                    Log4j.debug("正在下载：" + totalSize + " " + currentSize);
                                    // Each progress step is both logged and sent as an event with
                                    // the total and current sizes.
                                    EventManager.callBack(context, getModelId() + "loading", totalSize, currentSize);
                                }
                            });
                            downFile.start();
                        }
                    }).start();
                    // The toast appears at once, while the name lookup and download continue on
                    // the thread started above.
                    Toast.makeText(context, "正在下载文件，请稍后", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("否", null).show();
        }
    }

    /**
     * 获得传入url的域名（第三个'/'之前的部分）
     *
     * @param url
     * @return
     */
    public String getDomain(String url) {
        int slashes = 0;
        int endIndex = 0;
        int i = 0;
        for (i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                slashes++;
                if (slashes == 3) {
                    endIndex = i;
                }
            }
        }
        return url.substring(0, endIndex);
    }

    /**
     * 判断用户是否安装支付宝客户端
     *
     * @param context
     *            上下文
     * @return boolean 安装返回true，未安装返回false
     */
    public static boolean isAliPayInstalled(BaseActivity context) {
        // Checks whether any installed activity can handle this scheme; a null component means
        // none can.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断用户是否安装微信客户端
     *
     * @param context
     * @return boolean 安装返回true，未安装返回false
     */
    public static boolean isWeixinAvilible(BaseActivity context) {
        // Scans every installed package for an exact package-name match rather than resolving an
        // intent.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
