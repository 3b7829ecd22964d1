/*
 * Opens a one-to-one chat: the userId and userName extras of the starting intent configure an
 * EaseChatFragment, which is then added to the layout's container view.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * description：聊天页面
 */

public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Bundle extras = getIntent().getExtras();
        String userId = extras.getString("userId");
        String userName = extras.getString("userName");

        EaseChatFragment chatFragment = new EaseChatFragment();
        // The peer id and the single-chat type go in as fragment arguments, set before the
        // transaction so the fragment already has them when it starts.
        Bundle args = new Bundle();
        args.putString(EaseConstant.EXTRA_USER_ID, userId);
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        chatFragment.setArguments(args);
        // 标题显示对方昵称，没有昵称时显示对方帐号
        chatFragment.setTitle(TextUtils.isEmpty(userName) ? userId : userName);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
}
