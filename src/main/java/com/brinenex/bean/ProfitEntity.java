/*
 * Holds one profit line parsed by Gson: an item label with its year and month amounts, each tied
 * to a JSON key by @SerializedName.
 */
package com.brinenex.bean;

import com.google.gson.annotations.SerializedName;

// 利润javabean
public class ProfitEntity {
    @SerializedName("item")
    private String item;
    /**
     * Amounts are strings, so an absent key leaves the field null rather than zero.
     */
    @SerializedName("yearCashBD")
    private String yearCashBD;
    @SerializedName("monthCashBD")
    private String monthCashBD;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getMonthCashBD() {
        return monthCashBD;
    }

    public void setMonthCashBD(String monthCashBD) {
        this.monthCashBD = monthCashBD;
    }

    public String getYearCashBD() {
        return yearCashBD;
    }

    public void setYearCashBD(String yearCashBD) {
        this.yearCashBD = yearCashBD;
    }
}
