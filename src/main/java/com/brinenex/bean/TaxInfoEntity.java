/*
 * Holds one tax record parsed by Gson: company, filing time, three tax amounts with their total,
 * plus a confirmation id and flag. Several Java names differ from their JSON keys, so the
 * @SerializedName values, not the field names, must match the server.
 */
package com.brinenex.bean;

import com.google.gson.annotations.SerializedName;

// 税务信息列表javabean
public class TaxInfoEntity {
    @SerializedName("confirmId")
    private long confirmId;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("nashuiTime")
    private String time;
    @SerializedName("zengzhishui")
    private String addedValueTax;
    @SerializedName("suodeshui")
    private String incomeTax;
    @SerializedName("other")
    private String other;
    /**
     * sum is stored as received and not recomputed from addedValueTax, incomeTax and other.
     */
    @SerializedName("total")
    private String sum;
    /**
     * As an int primitive, a missing isConfirm key leaves it 0 rather than null, so an absent key
     * and a sent 0 look the same; confirmId behaves likewise.
     */
    @SerializedName("isConfirm")
    private int isConfirm;

    public long getConfirmId() {
        return confirmId;
    }

    public void setConfirmId(long confirmId) {
        this.confirmId = confirmId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddedValueTax() {
        return addedValueTax;
    }

    public void setAddedValueTax(String addedValueTax) {
        this.addedValueTax = addedValueTax;
    }

    public String getIncomeTax() {
        return incomeTax;
    }

    public void setIncomeTax(String incomeTax) {
        this.incomeTax = incomeTax;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }
}
