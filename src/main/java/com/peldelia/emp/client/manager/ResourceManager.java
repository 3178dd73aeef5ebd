package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.uitl.FileUtil;

import java.io.File;

/**
 * Where apps and their files live. An installed app is under getInstAppDir() + appId, with its
 * page scripts under src/; an app that is not installed is read from the same path under the
 * APK's assets (assets://apps/...).
 */
public class ResourceManager {

    public static String getInstAppDir() {
        return AppManager.getApp().getFilesDir().getAbsolutePath() + File.separator + "apps" + File.separator;
    }

    /** A page name (index.html) to its script's name (/index.js), starting with "/". */
    public static String convertHtmlFileName(String url) {
        String name = url.startsWith("/") ? url : "/" + url;
        return name.endsWith(".html") ? name.substring(0, name.length() - 5) + ".js" : name;
    }

    /** An installed path to the same path under the assets. */
    public static String convertToAssetPath(String path) {
        String inst = getInstAppDir();
        if (path.startsWith(inst)) {
            return FileUtil.ASSETS + "apps/" + path.substring(inst.length());
        }
        return FileUtil.ASSETS + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The content of an app file: the installed file, else the same file in the assets; null when neither is there. */
    public static byte[] readAppFile(String path) {
        return FileUtil.read(FileUtil.isFileExist(path) ? path : convertToAssetPath(path));
    }

    /** A page source of the current app (page2.html) to its installed path. */
    public static String getResourcePathFromSrc(String src) {
        return getCurrentAppPath("src", src);
    }

    /** A picture name of the current app's res/ (a.png) to its installed path; null for null. */
    public static String getResourcePathFormRes(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        return getCurrentAppPath("res", name);
    }

    /** The installed path of a file of the current app's folder (src, res); a leading "/" is dropped. */
    private static String getCurrentAppPath(String folder, String name) {
        String file = name.startsWith("/") ? name.substring(1) : name;
        return getInstAppDir() + AppManager.getCurrentAppId() + File.separator + folder + File.separator + file;
    }

    /** An http url as it is; a path starting with "/" on the app server (the config's appUrl). */
    public static String getRemoteSrc(String src) {
        if (src.startsWith("http")) {
            return src;
        }
        String appUrl = ConfigManager.getClientConfig().getAppUrl();
        return (appUrl.endsWith("/") ? appUrl.substring(0, appUrl.length() - 1) : appUrl) + src;
    }

    /** A page of the current app (help.html) to the file: url of its installed file. */
    public static String getResourcePathFromSrcForWebview(String src) {
        return "file://" + getResourcePathFromSrc(src);
    }

    /** The file: url of an installed page to the url of the same file in the assets. */
    public static String convertWebviewHtmlToAssetPath(String url) {
        String path = convertToAssetPath(url.replace("file://", ""));
        return "file:///android_asset/" + path.substring(FileUtil.ASSETS.length());
    }

    /** The folder that downloads go to, ending with a separator. */
    public static String getDownLoadDir() {
        return AppManager.getApp().getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator;
    }
}
