/*
 * Downloads one url into a local file on the calling thread. Every callback is posted to the main
 * looper: loading after each chunk, then onSuccess or onFailure. A non-2xx status fails with that
 * code before any file is created. An IOException deletes the file at localPath and fails with
 * ERROR_IO.
 */
package com.peldelia.emp.client.core.component.downfile;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个url下载到本地文件。start()在调用它的线程上下载，回调交给主线程。
 */
public class DownFile {

    /** 网络或文件错误时的错误号 */
    public static final int ERROR_IO = -1;

    private final Handler handler;

    private final String url;

    private final String localPath;

    private final DownFileProcess process;

    public DownFile(Context context, String url, String localPath, DownFileProcess process) {
        // A Handler on the main looper means the callbacks run on the main thread, whatever thread
        // calls start.
        this.handler = new Handler(context.getMainLooper());
        this.url = url;
        this.localPath = localPath;
        this.process = process;
    }

    /**
     * 开始下载（耗时，不要在主线程调用）
     */
    public void start() {
        final File file = new File(localPath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // This call sends the request and blocks until the status line arrives.
            final int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(code, "HTTP " + code + " " + conn.getResponseMessage());
                return;
            }
            // Set to -1 when the server sends no length; that value reaches loading unchanged.
            final int totalSize = conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which
                // ends in ERROR_IO.
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int currentSize = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    currentSize += len;
                    // The posted Runnable runs later, so it captures the count as it was at post
                    // time. For example, a 20000-byte body read in full 8192-byte chunks reports
                    // 8192, 16384 and then 20000.
                    final int size = currentSize;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            process.loading(totalSize, size);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    process.onSuccess(file);
                }
            });
        } catch (IOException e) {
            // Deletes whatever is at localPath, including a file left by an earlier download when
            // the failure comes before any write.
            file.delete();
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            fail(ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final int errorNo, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                process.onFailure(errorNo, msg);
            }
        });
    }
}
