/*
 * Captures one order or recharge row whose eleven values are fixed in the constructor. There are
 * no setters, so a row cannot change after it is built. Every value stays as text.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One row of the receipt order list (shop orders and recharge transactions), built from the
 * order-list response with the fields in their response order. All values are kept as text.
 */
public class ReceiptOrderListBean {

    /**
     * The field order matches the constructor's parameter order.
     */
    private String
            sorder_id,
            user_id,
            contact_number,
            address,
            payment_type,
            order_amount,
            order_number,
            invoice_number,
            invoice_file,
            transaction_type,
            created_at;

    /**
     * Every parameter is a String, so passing two values in the wrong order still compiles and
     * silently swaps fields such as order_number and invoice_number. Callers must follow the
     * declared order exactly.
     */
    public ReceiptOrderListBean(String sorder_id, String user_id, String contact_number, String address, String payment_type, String order_amount, String order_number, String invoice_number, String invoice_file, String transaction_type, String created_at) {
        this.sorder_id = sorder_id;
        this.user_id = user_id;
        this.contact_number = contact_number;
        this.address = address;
        this.payment_type = payment_type;
        this.order_amount = order_amount;
        this.order_number = order_number;
        this.invoice_number = invoice_number;
        this.invoice_file = invoice_file;
        this.transaction_type = transaction_type;
        this.created_at = created_at;
    }

    public String getSorder_id() {
        return sorder_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getPayment_type() {
        return payment_type;
    }

    /**
     * order_amount is text, so a total over rows needs the caller to parse each value.
     */
    public String getOrder_amount() {
        return order_amount;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public String getInvoice_file() {
        return invoice_file;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public String getCreated_at() {
        return created_at;
    }
}
