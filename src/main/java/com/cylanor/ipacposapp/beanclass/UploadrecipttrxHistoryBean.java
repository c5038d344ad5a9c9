/*
 * Records one uploaded receipt row, filled through setters. Only dormitory_name, description,
 * deposit_amount, filepath and created_at can be read back. id, mid, device_id and created_by are
 * stored without getters.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One uploaded payment receipt from the receipt history; filled through setters, fields start
 * null. deposit_amount is kept as text, and filepath is the URL of the receipt image.
 */
public class UploadrecipttrxHistoryBean {

    /**
     * These are plain strings without defaults, so any field whose setter never runs reads as
     * null, and display code must allow for that.
     */
    private String id, dormitory_name, description, deposit_amount, mid, device_id, filepath,
            created_by, created_at;

    public void setId(String id) {
        this.id = id;
    }

    public String getDormitory_name() {
        return dormitory_name;
    }

    public void setDormitory_name(String dormitory_name) {
        this.dormitory_name = dormitory_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The amount is text exactly as set, so showing or summing it as money requires the caller to
     * parse it.
     */
    public String getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(String deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
