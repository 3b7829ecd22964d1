/*
 * Company record with an id and a name, readable only through getters.
 */
package com.brinenex.bean;

// 公司javabean
public class CompanyEntity {
    private long companyId;
    private String companyName;

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
