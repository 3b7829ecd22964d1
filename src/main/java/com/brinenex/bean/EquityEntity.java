/*
 * Holds one equity row parsed by Gson, with the same shape as the asset row: a label plus
 * year-start and end balances, each bound to its JSON key by @SerializedName.
 */
package com.brinenex.bean;

import com.google.gson.annotations.SerializedName;

// 权益比率的javabean
public class EquityEntity {
    @SerializedName("equity")
    private String equity;
    /**
     * Balances stay as received text; callers parse them before doing arithmetic.
     */
    @SerializedName("equityYearInitBalanceBD")
    private String equityYearInitBalanceBD;
    @SerializedName("equityEndBalanceBD")
    private String equityEndBalanceBD;

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }

    public String getEquityYearInitBalanceBD() {
        return equityYearInitBalanceBD;
    }

    public void setEquityYearInitBalanceBD(String equityYearInitBalanceBD) {
        this.equityYearInitBalanceBD = equityYearInitBalanceBD;
    }

    public String getEquityEndBalanceBD() {
        return equityEndBalanceBD;
    }

    public void setEquityEndBalanceBD(String equityEndBalanceBD) {
        this.equityEndBalanceBD = equityEndBalanceBD;
    }
}
