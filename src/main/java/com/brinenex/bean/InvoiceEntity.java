/*
 * Invoicing details held as strings: company name, type name, ITIN, bank name and bank card. There
 * are only getters, so the values must be filled from outside the class.
 */
package com.brinenex.bean;

// 开票信息javabean
public class InvoiceEntity {
    private String companyName;
    private String typeName;
    private String ITIN;
    private String bankName;
    private String bankCard;

    public String getCompanyName() {
        return companyName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getITIN() {
        return ITIN;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCard() {
        return bankCard;
    }
}
