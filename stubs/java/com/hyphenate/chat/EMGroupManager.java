// Stand-in for the Hyphenate chat SDK's EMGroupManager (the real SDK is native code that cannot load on the JVM).
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** This stand-in has no group chats, so there are no groups to load. */
    public void loadAllGroups() {
    }
}
