/*
 * Holds one row of a daily sales report as fifteen String fields. The class declares no
 * constructor, so callers use the implicit no-argument one and then fill each field through its
 * setter. Every field, amounts and balances included, is kept as text, so callers do any numeric
 * parsing or formatting themselves. A field that was never set reads back as null.
 */
package com.cylanor.ipacposapp.beanclass;

public class DailysalesReportHistoryBean {

    /**
     * Sales and balance fields come in pairs per prefix (singtel, starhub, tpg, m1), while
     * ezytop_sales, shop_cost and paynow have no balance partner; a new field needs its own getter
     * and setter added below.
     */
    private String id,dormitory_name,singtel_sales,starhub_sales,tpg_sales,ezytop_sales,shop_cost,paynow,
    singtel_balance,starhub_balance,tpg_balance,created_by,created_at,m1_sales,m1_balance;

    /**
     * No accessor here trims, checks or converts its value: setSingtel_sales("12.50") stores
     * exactly "12.50", and setSingtel_sales(null) makes getSingtel_sales return null again.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDormitory_name() {
        return dormitory_name;
    }

    public void setDormitory_name(String dormitory_name) {
        this.dormitory_name = dormitory_name;
    }

    public String getSingtel_sales() {
        return singtel_sales;
    }

    public void setSingtel_sales(String singtel_sales) {
        this.singtel_sales = singtel_sales;
    }

    public String getStarhub_sales() {
        return starhub_sales;
    }

    public void setStarhub_sales(String starhub_sales) {
        this.starhub_sales = starhub_sales;
    }

    public String getTpg_sales() {
        return tpg_sales;
    }

    public void setTpg_sales(String tpg_sales) {
        this.tpg_sales = tpg_sales;
    }

    public String getEzytop_sales() {
        return ezytop_sales;
    }

    public void setEzytop_sales(String ezytop_sales) {
        this.ezytop_sales = ezytop_sales;
    }

    public String getShop_cost() {
        return shop_cost;
    }

    public void setShop_cost(String shop_cost) {
        this.shop_cost = shop_cost;
    }

    public String getPaynow() {
        return paynow;
    }

    public void setPaynow(String paynow) {
        this.paynow = paynow;
    }

    public String getSingtel_balance() {
        return singtel_balance;
    }

    public void setSingtel_balance(String singtel_balance) {
        this.singtel_balance = singtel_balance;
    }

    public String getStarhub_balance() {
        return starhub_balance;
    }

    public void setStarhub_balance(String starhub_balance) {
        this.starhub_balance = starhub_balance;
    }

    public String getTpg_balance() {
        return tpg_balance;
    }

    public void setTpg_balance(String tpg_balance) {
        this.tpg_balance = tpg_balance;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    /**
     * created_at is a plain String, so its date format comes from whatever code fills it; nothing
     * here parses or orders it.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getM1_sales() {
        return m1_sales;
    }

    public void setM1_sales(String m1_sales) {
        this.m1_sales = m1_sales;
    }

    public String getM1_balance() {
        return m1_balance;
    }

    public void setM1_balance(String m1_balance) {
        this.m1_balance = m1_balance;
    }
}
