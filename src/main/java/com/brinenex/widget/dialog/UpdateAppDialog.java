/*
 * Downloads an app update from the given address and installs it when done, showing the percentage
 * meanwhile. The layout is inflated in the constructor. onCreate runs on first show: it sets the
 * layout, looks up the bar and label, then starts the download, so showing the dialog is what
 * triggers it. Download events arrive at downloadListener, which updates the progress views,
 * closes the dialog with a toast on error, and hands the finished file to the installer.
 */
package com.brinenex.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenex.R;
import com.brinenex.config.SysConstant;
import com.brinenex.utils.CallServer;
import com.brinenex.utils.Utils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class UpdateAppDialog extends Dialog {

    private ProgressBar progressBar;
    /**
     * Label that shows the download percentage text.
     */
    private TextView jin;
    private String url;
    private View view;
    private Activity activity;

    public UpdateAppDialog(Context context, int themeResId, String downUrl, Activity activitys) {
        super(context, themeResId);
        url = downUrl;
        activity = activitys;
        view = LinearLayout.inflate(context, R.layout.infaule_download_app, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(view);
        // initView must run before download, because the progress callbacks write to the views it
        // looks up.
        initView();
        download();
    }

    private void initView() {
        progressBar = (ProgressBar) view.findViewById(R.id.mprogressBar);
        jin = (TextView) view.findViewById(R.id.textview_down_jin);
    }
    private void download() {
        // The file is saved under the app root folder given by SysConstant.APP_PATH_ROOT.
        DownloadRequest mDownloadRequest = new DownloadRequest(url, RequestMethod.GET, SysConstant.APP_PATH_ROOT,
                true, true);
        // 0 is the what id echoed back to each listener callback.
        CallServer.getInstance().download(0, mDownloadRequest, downloadListener);
    }
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Log.e("下载出错", "onError :" + exception.toString());
            Toast.makeText(activity, "下载出错：" + exception.toString(), Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            jin.setText("下载进度  " + progress + "%");
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            // The dialog stays open after the install is started.
            Utils.installtApk(activity, filePath);
        }

        @Override
        public void onCancel(int what) {

        }
    };
}
