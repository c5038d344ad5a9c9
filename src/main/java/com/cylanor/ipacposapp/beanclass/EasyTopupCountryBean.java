package com.cylanor.ipacposapp.beanclass;

/**
 * A country of the easy top-up wizard. The constructor takes the fields in the order the
 * Countries response is read: callingCodes, currencyCode, currencyName, currencySymbol, flag,
 * isoName, name.
 */
public class EasyTopupCountryBean {

    private String
            callingCodes,
            currencyCode,
            currencyName,
            currencySymbol,
            flag,
            isoName,
            name;

    public EasyTopupCountryBean(String callingCodes, String currencyCode, String currencyName, String currencySymbol, String flag, String isoName, String name) {
        this.callingCodes = callingCodes;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.currencySymbol = currencySymbol;
        this.flag = flag;
        this.isoName = isoName;
        this.name = name;
    }

    public String getCallingCodes() {
        return callingCodes;
    }

    public String getFlag() {
        return flag;
    }

    public String getIsoName() {
        return isoName;
    }

    public String getName() {
        return name;
    }
}
