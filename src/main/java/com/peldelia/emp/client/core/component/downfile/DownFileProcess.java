package com.peldelia.emp.client.core.component.downfile;

import java.io.File;

/**
 * 文件下载的进度与结果回调，在主线程上调用。
 */
public interface DownFileProcess {

    void onSuccess(File file);

    /**
     * @param errorNo 服务器的响应码，网络或文件错误时为 DownFile.ERROR_IO
     * @param strMsg
     */
    void onFailure(int errorNo, String strMsg);

    /**
     * @param totalSize 文件总长度，未知时为-1
     * @param currentSize 已下载的长度
     */
    void loading(int totalSize, int currentSize);
}
