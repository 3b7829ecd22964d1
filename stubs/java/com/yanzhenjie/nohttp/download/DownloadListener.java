// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadListener (the NoHttp library is not served).
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * 下载回调，都在主线程
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume  是否断点续传
     * @param rangeSize 已下载的大小
     * @param allCount  文件总大小，未知时为0
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  进度 0-100
     * @param fileCount 已下载的大小
     * @param speed     速度，字节/秒
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
