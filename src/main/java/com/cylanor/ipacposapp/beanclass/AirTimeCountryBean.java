package com.cylanor.ipacposapp.beanclass;

/**
 * A country of the airtime top-up list, in the order the country response is read: isoName,
 * name, currencyCode, currencyName, currencySymbol, flag, callingCodes.
 */
public class AirTimeCountryBean {

    private String
            isoName,
            name,
            currencyCode,
            currencyName,
            currencySymbol,
            flag,
            callingCodes;

    public AirTimeCountryBean(String isoName, String name, String currencyCode, String currencyName, String currencySymbol, String flag, String callingCodes) {
        this.isoName = isoName;
        this.name = name;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.currencySymbol = currencySymbol;
        this.flag = flag;
        this.callingCodes = callingCodes;
    }

    public String getIsoName() {
        return isoName;
    }

    public String getName() {
        return name;
    }
}
