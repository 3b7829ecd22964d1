// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadQueue (the NoHttp library is not served).
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.HttpUrl;

/**
 * 下载队列：在子线程下载到文件，回调在主线程
 */
public class DownloadQueue {

    /**
     * No cancel or stop is offered, so onCancel is never called and every queued download runs to
     * an end; NoHttp's DownloadQueue has cancelBySign, cancelAll and stop.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    Logger.d(request.url() + " download failed: " + e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures arrive as the raw exception, mostly IOException. NoHttp
                            // passes its own error types, such as ServerError or
                            // StorageReadWriteError, so instanceof checks on those never match
                            // here.
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener)
            throws IOException {
        File folder = new File(request.getFileFolder());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can not create folder: " + folder);
        }
        List<String> segments = HttpUrl.get(request.url()).pathSegments();
        String urlName = segments.get(segments.size() - 1);
        if (urlName.length() == 0) {
            urlName = "download";
        }
        // 下载中的内容先写到临时文件，断点续传时接着写
        File tempFile = new File(folder, urlName + ".nohttp");
        long rangeSize = request.isRange() && tempFile.exists() ? tempFile.length() : 0;
        Map<String, String> requestHeaders = new HashMap<>();
        if (rangeSize > 0) {
            requestHeaders.put("Range", "bytes=" + rangeSize + "-");
        }
        Logger.d("download " + request.url() + " from " + rangeSize);

        okhttp3.Response okResponse = NoHttp.getConfig().getNetworkExecutor()
                .newCall(request.url(), request.getRequestMethod(), "", requestHeaders).execute();
        try {
            final Headers headers = new Headers(okResponse.code(), okResponse.headers());
            if (okResponse.code() == 416) {
                // 临时文件已不对应服务器上的文件，删掉后下次重下
                tempFile.delete();
            }
            if (!okResponse.isSuccessful()) {
                throw new IOException("Server response code: " + okResponse.code());
            }
            final boolean isResume = rangeSize > 0 && okResponse.code() == 206;
            if (!isResume) {
                rangeSize = 0;
            }

            String fileName = fileName(headers.getValue("Content-Disposition"));
            final File file = new File(folder, fileName == null ? urlName : fileName);
            if (file.exists()) {
                if (request.isDeleteOld()) {
                    file.delete();
                } else {
                    // 不删除旧文件时，已有的同名文件就是下载结果
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, file.getAbsolutePath());
                        }
                    });
                    return;
                }
            }

            long contentLength = okResponse.body().contentLength();
            final long allCount = contentLength < 0 ? 0 : rangeSize + contentLength;
            final long startSize = rangeSize;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, startSize, headers, allCount);
                }
            });

            long fileCount = rangeSize;
            int lastProgress = -1;
            long startTime = System.nanoTime();
            InputStream in = okResponse.body().byteStream();
            OutputStream out = new FileOutputStream(tempFile, isResume);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    fileCount += len;
                    final int progress = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long time = Math.max((System.nanoTime() - startTime) / 1000000, 1);
                        final long speed = (fileCount - startSize) * 1000 / time;
                        final long count = fileCount;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, count, speed);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Can not rename " + tempFile + " to " + file);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        } finally {
            okResponse.close();
        }
    }

    /**
     * 在主线程执行
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 从Content-Disposition中取文件名，没有时为null
     */
    private static String fileName(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        int index = contentDisposition.indexOf("filename=");
        if (index < 0) {
            return null;
        }
        String name = contentDisposition.substring(index + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.trim().replace("\"", "");
        return name.length() == 0 ? null : new File(name).getName();
    }
}
