package com.cylanor.ipacposapp.beanclass;

/**
 * One payment option in the barber checkout popup: its name, its server id and the drawable
 * resource of its icon.
 */
public class PopupPaymentBean {

    private String payName, payId;
    private int cashImge;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public int getCashImge() {
        return cashImge;
    }

    public void setCashImge(int cashImge) {
        this.cashImge = cashImge;
    }
}
