/*
 * Native abilities that page scripts call for one BaseActivity. openFile turns a local path from
 * the script's JSON arguments into a content URI through the app's FileProvider, guesses its MIME
 * type from the extension, and asks the system for a viewer.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;

import java.io.File;

/**
 * 页面可用的基础能力。
 */
public class BaseCapacityBridge {

    private final BaseActivity context;

    public BaseCapacityBridge(BaseActivity context) {
        this.context = context;
    }

    /**
     * 用能打开该类型文件的应用打开本地文件
     *
     * @param args {"file":{"filename":本地路径}}
     */
    public void openFile(JSONObject args) {
        File file = new File(args.getJSONObject("file").getString("filename"));
        // The authority is the package name plus ".fileprovider", and it has to match a provider
        // the app declares. getUriForFile throws IllegalArgumentException for a file outside that
        // provider's paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        // For example, "Report.PDF" gives "pdf". A name with no dot gives the whole name, since
        // lastIndexOf returns -1 and substring starts at 0.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
