/*
 * Stores one receiving country as text values set one at a time, plus a list of delivery method
 * codes. Nothing is converted, so rate and srate stay strings and any arithmetic must parse them
 * first. A field whose setter never runs reads as null.
 */
package com.cylanor.ipacposapp.beanclass;

import java.util.ArrayList;

/**
 * One receiving country from URL_REMITTANCE with its exchange rate, rate type, service charge
 * (srate) and delivery method codes.
 */
public class CountrylistBean {

    /**
     * Some fields, such as flag, numeric_code, currency_name, created_date and updated_by, have
     * setters but no getter here, so they are stored but never read back through this class.
     */
    private String flag, numeric_code, name, currency_name, created_date, updated_by, alpha_3_code,
            currency_code, rate, type, srate;
    /**
     * Starts as an empty list, so getBankItemArrayList returns a non-null list even when no codes
     * were set.
     */
    private ArrayList<String> bankItemArrayList = new ArrayList<>();

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setNumeric_code(String numeric_code) {
        this.numeric_code = numeric_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getAlpha_3_code() {
        return alpha_3_code;
    }

    public void setAlpha_3_code(String alpha_3_code) {
        this.alpha_3_code = alpha_3_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrate() {
        return srate;
    }

    public void setSrate(String srate) {
        this.srate = srate;
    }

    /**
     * Returns the held list itself, so adding to the result changes this bean's codes.
     */
    public ArrayList<String> getBankItemArrayList() {
        return bankItemArrayList;
    }

    /**
     * Replaces the reference as given; passing null makes the getter return null and undoes the
     * empty default.
     */
    public void setBankItemArrayList(ArrayList<String> bankItemArrayList) {
        this.bankItemArrayList = bankItemArrayList;
    }
}
