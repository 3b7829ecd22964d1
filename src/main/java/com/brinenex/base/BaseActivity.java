/*
 * Common base for the app's activities: it keeps the activity as mContext, wraps screen starts
 * with optional extras, posts toasts to the UI thread and routes NoHttp requests through the
 * shared CallServer queue. Each request is tagged with the activity as its cancel sign, so
 * onDestroy cancels whatever is still pending for that screen.
 */
package com.brinenex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brinenex.R;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.CallServer;
import com.brinenex.widget.dialog.WaitDialog;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 所有Activity的基类：页面跳转、提示和网络请求
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it stays null until BaseActivity.onCreate has run.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * The target is started before finish, so the new screen opens while this one is removed from
     * the back stack.
     */
    public void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    /**
     * A null bundle starts the target with no extras; the result comes back to onActivityResult
     * under requestCode.
     */
    public void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 回调可能来自子线程，所以提示放到主线程
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The single confirm button has no listener, so it only closes the dialog.
     */
    public void showMessageDialog(int titleId, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm_str, null)
                .show();
    }

    /**
     * 发起请求，isLoading时显示等待框，canCancel时可取消等待框并取消请求
     */
    public <T> void request(int what, final Request<T> request, final HttpListener<T> listener,
                            boolean canCancel, boolean isLoading) {
        // Without isLoading there is no dialog at all, and canCancel then has no effect.
        final WaitDialog waitDialog = isLoading ? new WaitDialog(this) : null;
        if (waitDialog != null) {
            waitDialog.setCancelable(canCancel);
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
        request.setCancelSign(this);
        CallServer.getInstance().add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                // Skips showing the dialog when the activity is already finishing, since a dialog
                // cannot be attached to a closing window.
                if (waitDialog != null && !isFinishing()) {
                    waitDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                // Only success and failure are passed to the caller's listener; start and finish
                // stay here to drive the wait dialog.
                listener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                listener.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                // Checking isShowing covers the case where the dialog never appeared because the
                // activity was finishing when the request started.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        CallServer.getInstance().cancelBySign(this);
        super.onDestroy();
    }
}
