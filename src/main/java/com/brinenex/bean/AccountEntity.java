/*
 * Accountant record with an id and a nickname; as picker data it shows the nickname as the option
 * text.
 */
package com.brinenex.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

// 会计javabean
public class AccountEntity implements IPickerViewData {
    private long id;
    private String nickname;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String getPickerViewText() {
        return nickname;
    }
}
