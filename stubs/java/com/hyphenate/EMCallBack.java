// Stand-in for the Hyphenate chat SDK's EMCallBack (the real SDK is native code that cannot load on the JVM).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
