/*
 * Receives one dormitory row as text, set field by field. Only dorm_id and name can be read back.
 * The other setters store values that nothing in this class exposes, and every unset field stays
 * null.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One dormitory (location) from the dormitory list; filled through setters, fields start null.
 * The spinner shows the name, and dorm_id is the id sent with a report or a receipt upload.
 */
public class DormtorylistBean {

    /**
     * The thirteen fields are plain strings with no defaults, so a field whose setter is never
     * called reads as null, not as an empty string.
     */
    private String id, dorm_id, manager_id, name, full_name, address, actual_address, zip_code,
            address_1, address_2, status_id, istv_enabled, deleted_at;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Separate from id: the two are distinct fields with distinct setters, so reading one never
     * falls back to the other.
     */
    public String getDorm_id() {
        return dorm_id;
    }

    public void setDorm_id(String dorm_id) {
        this.dorm_id = dorm_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActual_address(String actual_address) {
        this.actual_address = actual_address;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public void setIstv_enabled(String istv_enabled) {
        this.istv_enabled = istv_enabled;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }
}
