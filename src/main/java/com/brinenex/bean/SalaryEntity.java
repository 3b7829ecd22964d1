/*
 * Holds one month of payroll totals as plain strings: wages accrued and taken home, personal and
 * company pay, company expenditure, and social security split by who pays. It carries no
 * @SerializedName annotations, unlike the Gson-annotated entities, so a reflection-based mapper
 * would have to match JSON keys to these exact field names, and renaming a field would change the
 * key it reads.
 */
package com.brinenex.bean;

public class SalaryEntity {
    /**
     * Free-form month label; its format comes from whatever fills it, as nothing here parses it.
     */
    private String month;
    private String accruedWagesTotal;
    private String takehomePayTotal;
    private String totalPersonalPay;
    private String totalCompanyPay;
    /**
     * Kept separately from totalCompanyPay; no code here derives one from the other.
     */
    private String totalCompanyExpenditure;
    private String individualSocialSecurityPayTotal;
    private String companySocialSecurityPayTotal;
    /**
     * Stored as given; nothing checks that it equals the individual plus company social security
     * totals, so each must be set on its own.
     */
    private String socialSecurityTotalPayTotal;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getAccruedWagesTotal() {
        return accruedWagesTotal;
    }

    public void setAccruedWagesTotal(String accruedWagesTotal) {
        this.accruedWagesTotal = accruedWagesTotal;
    }

    public String getTakehomePayTotal() {
        return takehomePayTotal;
    }

    public void setTakehomePayTotal(String takehomePayTotal) {
        this.takehomePayTotal = takehomePayTotal;
    }

    public String getTotalPersonalPay() {
        return totalPersonalPay;
    }

    public void setTotalPersonalPay(String totalPersonalPay) {
        this.totalPersonalPay = totalPersonalPay;
    }

    public String getTotalCompanyPay() {
        return totalCompanyPay;
    }

    public void setTotalCompanyPay(String totalCompanyPay) {
        this.totalCompanyPay = totalCompanyPay;
    }

    public String getTotalCompanyExpenditure() {
        return totalCompanyExpenditure;
    }

    public void setTotalCompanyExpenditure(String totalCompanyExpenditure) {
        this.totalCompanyExpenditure = totalCompanyExpenditure;
    }

    public String getIndividualSocialSecurityPayTotal() {
        return individualSocialSecurityPayTotal;
    }

    public void setIndividualSocialSecurityPayTotal(String individualSocialSecurityPayTotal) {
        this.individualSocialSecurityPayTotal = individualSocialSecurityPayTotal;
    }

    public String getCompanySocialSecurityPayTotal() {
        return companySocialSecurityPayTotal;
    }

    public void setCompanySocialSecurityPayTotal(String companySocialSecurityPayTotal) {
        this.companySocialSecurityPayTotal = companySocialSecurityPayTotal;
    }

    public String getSocialSecurityTotalPayTotal() {
        return socialSecurityTotalPayTotal;
    }

    public void setSocialSecurityTotalPayTotal(String socialSecurityTotalPayTotal) {
        this.socialSecurityTotalPayTotal = socialSecurityTotalPayTotal;
    }
}
