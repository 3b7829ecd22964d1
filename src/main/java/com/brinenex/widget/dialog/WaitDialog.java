/*
 * A platform progress dialog preset as an untitled spinner that outside touches do not close,
 * showing the wait message from the string resources.
 */
package com.brinenex.widget.dialog;

import android.content.Context;
import android.view.Window;

import com.brinenex.R;

/**
 * Description: 加载时的loading对话框
 */
public class WaitDialog extends android.app.ProgressDialog {
    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        setMessage(context.getText(R.string.wait_dialog_title));
    }
}
