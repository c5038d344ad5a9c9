/*
 * Keeps one payout branch row as text set field by field. Only bank_id, agent and location_id have
 * getters. The other ten fields are stored by their setters but never read back through this
 * class.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One payout branch from URL_REMITBankBrancheslist; every value is kept as text.
 */
public class verfiybankListBean {

    /**
     * No field has a default, so an unset field is null. is_active and is_deleted are strings, not
     * booleans, and must be compared as text.
     */
    private String bank_id, agent, payout_agent_id, currency, created_by, timestamp, location_id,
            is_active, type, updated_date, created_date, updated_by, is_deleted;

    /**
     * bank_id and location_id are separate values; nothing here derives one from the other.
     */
    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setPayout_agent_id(String payout_agent_id) {
        this.payout_agent_id = payout_agent_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }
}
