/*
 * Gathers app-wide constants: role codes as strings, keys for passing extras and stored values,
 * request result types, business and transaction codes, and the app root directory. APP_PATH_ROOT
 * is built once when the class is first used, joining the external storage path with "brinenex"
 * and a trailing separator so file names can be appended directly.
 */
package com.brinenex.config;

import android.os.Environment;

import java.io.File;

public class SysConstant {
    /**
     * Role codes are strings, so compare them with equals against values such as those stored
     * under IDENTITY_TYPE; the codes defined are 1, 2, 3 and 7.
     */
    public static final String COUNSELOR_TYPE = "1";        //财务顾问
    public static final String ACCOUNTANT_TYPE = "2";       //会计
    public static final String ACCOUNTING_ASSISTANT_TYPE = "3"; //会计助理
    public static final String ENTERPRENEURIAL_MANAGER_TYPE = "7"; //创业者

    public static final String PUSH_ID = "pushId"; //推送ID
    public static final String TITLE = "title"; //网页标题
    public static final String URL = "url"; //网页URL
    public static final String MSG = "msg";
    public static final String TRANS_TYPE = "transType";    //充值、提现、转账返回类型
    public static final String HAS_DATA = "hasData"; //是否有数据
    public static final String TYPE = "type"; //会计、创业者界面标识
    public static final String REASON = "reason";
    /**
     * The key is this literal value, so writers and readers must both use the constant rather than
     * retyping the text.
     */
    public static final String COMPANY_ID = "companeyId";
    public static final String PHONE_NUM = "phoneNum";
    public static final String LOGIN_TYPE = "loginType";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String STAFF_ID = "staffId";  //用户id
    public static final String TOKEN_ID = "tokenId";
    public static final String TOKEN = "token";
    public static final String INFO_TYPE = "infoType";
    public static final String IDENTITY_TYPE = "identityType"; //身份类型： 1、财顾；2、会计；7、创业者
    public static final String STAFF_POSITIONS = "staffPositions";
    public static final String EXPIRE_TIME = "expireTime"; //过期时间
    public static final String TRANSAMT = "transamt";   //成功后金额返回字段名
    public static final String IS_OK = "isOK";  //转账是否成功标识
    public static final String BTN_TXT = "btnTxt";  //转账结果按钮显示文字
    public static final String IS_FIRST_RUN = "isFirstRun";  //是否第一次运行
    public static final String IS_BACK_HOME = "isBackHome";  //是否返回首页
    public static final String NAME = "name";
    public static final String IS_AUTO_LOGIN = "isAutoLogin"; //是否自动登录
    /**
     * These result types are ints 1 and 2, separate from the string role codes that use the same
     * digits.
     */
    public static final int COMMON_TYPE = 1;    //通用请求返回类型
    public static final int CODE_TYPE = 2;      //发送验证码【code】返回类型

    public static final int TAX_PLANNING = 3;
    public static final int GROUP_PLAN = 4;
    public static final int REGISTERED_COMPANY = 1;
    public static final int BOOK_KEEPING_AGENCY = 2;
    /**
     * Transaction codes run 800001 to 800006 with no 800005 defined here, and transfer uses
     * 800100.
     */
    public static final int OPEN_ACCOUNT = 800001;
    public static final int RECHARGE = 800002;
    public static final int WITHDRAW_DEPOSIT = 800003;
    public static final int INVEST = 800004;
    public static final int CHANGE_CARD = 800006;
    public static final int TRANSFER_ACCOUNT = 800100; //转账

    /**
     * APP根目录
     */
    public static final String APP_PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "brinenex" + File.separator;
}
