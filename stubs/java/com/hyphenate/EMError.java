// Stand-in for the Hyphenate chat SDK's EMError: the error codes this stand-in reports.
package com.hyphenate;

public class EMError {

    /** 用户名或密码错误 (login) */
    public static final int USER_AUTHENTICATION_FAILED = 202;
    /** 帐号在其他设备登录 (connection lost) */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** 帐号已被移除 (connection lost) */
    public static final int USER_REMOVED = 207;
    /** 已退出登录 (connection lost because of logout) */
    public static final int USER_LOGGED_OUT = 300;
}
