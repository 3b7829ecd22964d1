/*
 * Service period of a company: start and end dates kept as unparsed strings, plus an int count of
 * days.
 */
package com.brinenex.bean;

// 服务期javabean
public class ServicePeriodEntity {
    private String companyName;
    private String startDate;
    private String endDate;
    private int days;

    public String getCompanyName() {
        return companyName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getDays() {
        return days;
    }
}
