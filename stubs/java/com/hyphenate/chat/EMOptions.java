// Stand-in for the Hyphenate chat SDK's EMOptions (the real SDK is native code that cannot load on the JVM).
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }
}
