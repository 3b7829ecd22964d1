/*
 * Bank record holding a code and a display name, with plain getters and setters for both.
 */
package com.brinenex.bean;

// 开户银行javabean
public class BankEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
