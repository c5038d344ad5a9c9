/*
 * Describes one saved recipient as twenty-seven text fields, each with its own getter and setter
 * and no logic between them. A value reads as null until its setter runs. Setters store exactly
 * what they are given, with no trimming, checking or conversion.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One saved remittance recipient (favourite) as returned by URL_REMITFAVERT; every value is
 * kept as text.
 */
public class FavoritelistBean {

    /**
     * Values that look numeric, such as the ids, is_active and the timestamps, are strings here,
     * so comparisons must be made as text or parsed by the caller first.
     */
    private String remit_receiver_id, user_id, delivery_method, first_name, last_name, mobile_no,
            address_1, address_2, city, state, country, zipcode, id_number, id_type, relationship,
            account_number, agent_id, name, branch, bank_code, location_id, is_active,
            referral_code, created_by, created_at, updated_by, updated_at;

    /**
     * The recipient's key is not derived from any other field; it stays null until
     * setRemit_receiver_id runs.
     */
    public String getRemit_receiver_id() {
        return remit_receiver_id;
    }

    public void setRemit_receiver_id(String remit_receiver_id) {
        this.remit_receiver_id = remit_receiver_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(String delivery_method) {
        this.delivery_method = delivery_method;
    }

    /**
     * First and last name are stored apart and never joined here. A full name has to be built by
     * the caller, and either part may be null.
     */
    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    /**
     * The two address lines are independent. Each holds exactly what its setter was given, or null
     * if the setter never ran.
     */
    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Country is free text as given; this class does not tie it to any country list entry.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    /**
     * name is a field of its own, separate from first_name and last_name, so setting one leaves
     * the others unchanged.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    /**
     * is_active is kept as the raw string, so a check on it must compare text rather than a
     * boolean.
     */
    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    /**
     * The created and updated stamps are strings in whatever form they were set; nothing here
     * parses or orders them.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
