// Stand-in for the Hyphenate chat SDK's EMMessage: text messages only, kept in memory.
package com.hyphenate.chat;

/**
 * Only text messages exist: getBody returns EMTextMessageBody, where the SDK returns
 * EMMessageBody, which callers cast.
 */
public class EMMessage {

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
