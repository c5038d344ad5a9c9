/*
 * Holds one transaction record as ten String fields, from id and receipt number through the
 * receiver's name, bank and account number. All ten are passed to one constructor, and each has
 * its own getter and setter. Nothing here validates or formats values, so amount and created_at
 * come back exactly as they went in.
 */
package com.cylanor.ipacposapp.beanclass;

public class RemittTransactionBean {

    /**
     * Receiver_name and Receiver_bank_name start with a capital letter while receiver_acc_no does
     * not. The accessors hide this difference, because getReceiver_name and getReceiver_bank_name
     * read the capitalized fields.
     */
    private String id,name,receipt_no,send_to,amount,created_at,bill_reference_no,Receiver_name,Receiver_bank_name,receiver_acc_no;

    /**
     * The two capitalized fields are assigned without this., which works because each parameter
     * differs from its field only in case. The ten String arguments must come in the declared
     * order, since swapping, say, amount and receipt_no still compiles.
     */
    public RemittTransactionBean(String id, String name, String receipt_no, String send_to, String amount, String created_at, String bill_reference_no, String receiver_name, String receiver_bank_name, String receiver_acc_no) {
        this.id = id;
        this.name = name;
        this.receipt_no = receipt_no;
        this.send_to = send_to;
        this.amount = amount;
        this.created_at = created_at;
        this.bill_reference_no = bill_reference_no;
        Receiver_name = receiver_name;
        Receiver_bank_name = receiver_bank_name;
        this.receiver_acc_no = receiver_acc_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getSend_to() {
        return send_to;
    }

    public void setSend_to(String send_to) {
        this.send_to = send_to;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getBill_reference_no() {
        return bill_reference_no;
    }

    public void setBill_reference_no(String bill_reference_no) {
        this.bill_reference_no = bill_reference_no;
    }

    /**
     * Returns the capitalized Receiver_name field, which the constructor fills from its
     * receiver_name parameter.
     */
    public String getReceiver_name() {
        return Receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        Receiver_name = receiver_name;
    }

    public String getReceiver_bank_name() {
        return Receiver_bank_name;
    }

    public void setReceiver_bank_name(String receiver_bank_name) {
        Receiver_bank_name = receiver_bank_name;
    }

    public String getReceiver_acc_no() {
        return receiver_acc_no;
    }

    public void setReceiver_acc_no(String receiver_acc_no) {
        this.receiver_acc_no = receiver_acc_no;
    }
}
