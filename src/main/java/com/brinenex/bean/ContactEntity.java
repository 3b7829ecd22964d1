/*
 * Contact record with staff id, nickname, phone number, redNum and score; there are no setters, so
 * the fields keep their defaults unless filled from outside the class.
 */
package com.brinenex.bean;

// 联系人(财务顾问、会计)javabean
public class ContactEntity {
    private String staffId;
    private String nickname;
    private String phoneNum;
    private int redNum;
    private int score;

    public String getStaffId() {
        return staffId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getRedNum() {
        return redNum;
    }

    public int getScore() {
        return score;
    }
}
