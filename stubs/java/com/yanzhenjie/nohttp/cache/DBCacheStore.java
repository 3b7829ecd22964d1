// Stand-in for NoHttp's com.yanzhenjie.nohttp.cache.DBCacheStore (the NoHttp library is not served).
// The app turns the cache off, so this stand-in only keeps the switch and caches nothing.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

/**
 * 数据库缓存（此替身只保存开关，不做缓存）
 */
public class DBCacheStore {

    private boolean enable = true;

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
