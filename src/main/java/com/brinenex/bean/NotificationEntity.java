/*
 * Company notice with a numeric pushId, a title, pushTime and isRead; pushTime and isRead are kept
 * as strings and never parsed here.
 */
package com.brinenex.bean;

// 企业通知javabean
public class NotificationEntity {
    private long pushId;
    private String title;
    private String pushTime;
    private String isRead;

    public long getPushId() {
        return pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getIsRead() {
        return isRead;
    }
}
