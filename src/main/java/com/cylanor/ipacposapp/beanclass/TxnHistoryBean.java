/*
 * Carries one history row whose values are fixed by one of two constructors and read through
 * getters. Every field starts as an empty string, so a value a constructor does not set reads as
 * "" rather than null.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One transaction (or voucher redemption) row of the history, settlement and void screens. The
 * ten-argument constructor leaves mobile and void empty.
 */
public class TxnHistoryBean {

    /**
     * These defaults matter for the ten-argument constructor, which never touches mobile or
     * voidStr and so leaves them as "". A null passed in explicitly still replaces a default.
     */
    private String type = "", merchant_id = "", merchant_name = "", mobile = "", tran_amt = "", rem_amt = "",
            trans_type = "", trans_no = "", trans_status = "", datetime = "", status = "", voidStr = "";

    public TxnHistoryBean(String type, String merchant_id, String merchant_name, String tran_amt, String rem_amt, String trans_type, String trans_no, String trans_status, String datetime, String status) {
        this.type = type;
        this.merchant_id = merchant_id;
        this.merchant_name = merchant_name;
        this.tran_amt = tran_amt;
        this.rem_amt = rem_amt;
        this.trans_type = trans_type;
        this.trans_no = trans_no;
        this.trans_status = trans_status;
        this.datetime = datetime;
        this.status = status;
    }

    /**
     * mobile is the fourth argument here, between merchant_name and tran_amt, which shifts every
     * later argument compared with the ten-argument form. This constructor delegates the shared
     * ten values first and then sets mobile and voidStr.
     */
    public TxnHistoryBean(String type, String merchant_id, String merchant_name, String mobile, String tran_amt, String rem_amt, String trans_type, String trans_no, String trans_status, String datetime, String status, String voidStr) {
        this(type, merchant_id, merchant_name, tran_amt, rem_amt, trans_type, trans_no, trans_status, datetime, status);
        this.mobile = mobile;
        this.voidStr = voidStr;
    }

    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTran_amt() {
        return tran_amt;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getTrans_no() {
        return trans_no;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * The server's "void" flag ("1" = voided); void is a Java keyword, hence the name.
     */
    public String getVoidStr() {
        return voidStr;
    }
}
