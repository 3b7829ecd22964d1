// Stand-in for EaseUI's chat screen (the Hyphenate chat UI kit, not served), built in code: a title, the
// conversation's messages in a ListView, an EditText and a send Button. Arguments: EaseConstant.EXTRA_USER_ID
// (the other user) and EaseConstant.EXTRA_CHAT_TYPE. Views carry tags: ease_chat_title, ease_chat_messages,
// ease_chat_input, ease_chat_send.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat type argument is never read, so every screen is a one-to-one chat, unlike EaseUI, which
 * reads EXTRA_CHAT_TYPE to open group and room chats. No message listener is registered. The list
 * is rebuilt from the conversation only on resume and after a send, so incoming messages show up
 * only then, where EaseUI's fragment refreshes as they arrive.
 */
public class EaseChatFragment extends Fragment {

    private final List<String> rows = new ArrayList<>();
    private String toChatUsername;
    private String title;
    private ArrayAdapter<String> adapter;
    private ListView messageList;

    /** Text for the title line; the other user's id when not set. */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(getContext());
        titleView.setTag("ease_chat_title");
        titleView.setText(TextUtils.isEmpty(title) ? toChatUsername : title);
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new ListView(getContext());
        messageList.setTag("ease_chat_messages");
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getContext());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(getContext());
        input.setTag("ease_chat_input");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setTag("ease_chat_send");
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
                input.setText("");
                refresh();
            }
        });
        inputBar.addView(send, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        rows.clear();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            String me = EMClient.getInstance().getCurrentUser();
            for (EMMessage message : conversation.getAllMessages()) {
                String from = message.getFrom() != null && message.getFrom().equals(me) ? "我" : message.getFrom();
                rows.add(from + "：" + message.getBody().getMessage());
            }
        }
        adapter.notifyDataSetChanged();
        messageList.setSelection(rows.size() - 1);
    }
}
