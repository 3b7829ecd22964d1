/*
 * Shows the chat SDK's conversation list in a fragment and opens ChatActivity for a tapped
 * conversation. ChatActivity receives that conversation's id under the same "userId" key that
 * ContactActivity uses. A MyConnectionListener is registered with EMClient in onCreate and removed
 * in onDestroy, so it receives connection events only while this activity exists.
 */
package com.brinenex.activity;

import android.os.Bundle;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.listener.MyConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class EaseConversationListActivity extends BaseActivity {

    private MyConnectionListener connectionListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_conversation_list);

        // 注册一个监听连接状态的listener
        connectionListener = new MyConnectionListener(this);
        EMClient.getInstance().addConnectionListener(connectionListener);
        EaseConversationListFragment conversationListFragment = new EaseConversationListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);

        //设置Item点击监听
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", conversation.conversationId());
                readyGo(ChatActivity.class, bundle);

            }
        });
        // The fragment is added into the fl_chat_list container of this layout.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_list, conversationListFragment).commit();

    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super stops it, and the activity reference it holds, from
        // receiving connection events after destruction.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

}
