/*
 * Holds one voucher history row as three Strings set through setters after the implicit
 * no-argument constructor; unset fields read back as null.
 */
package com.cylanor.ipacposapp.beanclass;

public class VoucherHistoryBean {

    private String voucher_name,redeem_date,total_redeem_count;

    public String getVoucher_name() {
        return voucher_name;
    }

    public void setVoucher_name(String voucher_name) {
        this.voucher_name = voucher_name;
    }

    public String getRedeem_date() {
        return redeem_date;
    }

    public void setRedeem_date(String redeem_date) {
        this.redeem_date = redeem_date;
    }

    /**
     * total_redeem_count is text, so callers must parse it before any arithmetic.
     */
    public String getTotal_redeem_count() {
        return total_redeem_count;
    }

    public void setTotal_redeem_count(String total_redeem_count) {
        this.total_redeem_count = total_redeem_count;
    }
}
