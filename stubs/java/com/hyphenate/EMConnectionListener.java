// Stand-in for the Hyphenate chat SDK's EMConnectionListener (the real SDK is native code that cannot load on the JVM).
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
