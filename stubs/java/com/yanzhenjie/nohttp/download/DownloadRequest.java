// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadRequest (the NoHttp library is not served).
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 下载请求
 */
public class DownloadRequest {

    /**
     * Only the form that names the file from the response is offered; NoHttp also takes an
     * explicit file name.
     */
    private final String url;
    private final RequestMethod method;
    private final String fileFolder;
    private final boolean isRange;
    private final boolean isDeleteOld;

    /**
     * @param fileFolder  保存的文件夹，不存在时创建
     * @param isRange     是否断点续传
     * @param isDeleteOld 是否删除已存在的同名文件
     */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange,
                           boolean isDeleteOld) {
        this.url = url;
        this.method = method;
        this.fileFolder = fileFolder;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public boolean isRange() {
        return isRange;
    }

    public boolean isDeleteOld() {
        return isDeleteOld;
    }
}
