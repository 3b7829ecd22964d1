/*
 * Holds one employee's pay breakdown as strings: accrued wages, social security, accumulation fund
 * amount, income tax and actual salary. There are no annotations, so any mapper binds by these
 * field names.
 */
package com.brinenex.bean;

// 雇员工资的javabean
public class StaffSalariesEntity {
    /**
     * Plain string label for the employee; no lookup or validation happens here.
     */
    private String staff;
    private String accruedWages;
    private String socialSecurityContributions;
    private String amountOfAccumulationFund;
    private String individualIncomeTax;
    /**
     * Stored as received, not computed here from accrued wages minus the deductions, so it can
     * disagree with them if the source does.
     */
    private String theActualSalaryAmount;

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getAccruedWages() {
        return accruedWages;
    }

    public void setAccruedWages(String accruedWages) {
        this.accruedWages = accruedWages;
    }

    public String getSocialSecurityContributions() {
        return socialSecurityContributions;
    }

    public void setSocialSecurityContributions(String socialSecurityContributions) {
        this.socialSecurityContributions = socialSecurityContributions;
    }

    public String getAmountOfAccumulationFund() {
        return amountOfAccumulationFund;
    }

    public void setAmountOfAccumulationFund(String amountOfAccumulationFund) {
        this.amountOfAccumulationFund = amountOfAccumulationFund;
    }

    public String getIndividualIncomeTax() {
        return individualIncomeTax;
    }

    public void setIndividualIncomeTax(String individualIncomeTax) {
        this.individualIncomeTax = individualIncomeTax;
    }

    public String getTheActualSalaryAmount() {
        return theActualSalaryAmount;
    }

    public void setTheActualSalaryAmount(String theActualSalaryAmount) {
        this.theActualSalaryAmount = theActualSalaryAmount;
    }
}
