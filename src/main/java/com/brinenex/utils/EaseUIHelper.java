/*
 * Keeps a Context and passes it, together with the given chat options, to the EaseUI singleton's
 * init; nothing happens until init is called.
 */
package com.brinenex.utils;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;

/**
 * description：初始化环信EaseUI
 */

public class EaseUIHelper {

    private Context context;

    public EaseUIHelper(Context context) {
        this.context = context;
    }

    public void init(EMOptions options) {
        EaseUI.getInstance().init(context, options);
    }
}
