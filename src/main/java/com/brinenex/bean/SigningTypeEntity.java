/*
 * Signing type with an int code and a name; as picker data it shows the name as the option text.
 */
package com.brinenex.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

// 签约类型javabean
public class SigningTypeEntity implements IPickerViewData {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
