/*
 * A platform progress dialog preset with no title, a horizontal bar and no dismissal by outside
 * touches; callers set the progress themselves.
 */
package com.brinenex.widget.dialog;

import android.content.Context;
import android.view.Window;

/**
 * Description: 加载时的loading对话框
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
    }
}
