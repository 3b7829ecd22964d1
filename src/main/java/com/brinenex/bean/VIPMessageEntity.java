/*
 * Member record with user name and id, phone number, id number, cardId and an int isSign. There
 * are only getters, and nothing here validates or formats the values.
 */
package com.brinenex.bean;

// 会员信息javabean
public class VIPMessageEntity {
    private String userName;
    private String userId;
    private String phoneNum;
    private String idNumber;
    private String cardId;
    private int isSign;

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getCardId() {
        return cardId;
    }

    public int getIsSign() {
        return isSign;
    }
}
