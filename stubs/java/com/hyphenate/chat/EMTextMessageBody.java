// Stand-in for the Hyphenate chat SDK's text message body (the real SDK is native code that cannot load on the JVM).
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
