/*
 * Pairs a dormitary id with its name, both Strings set by the constructor and changeable later
 * through setters.
 */
package com.cylanor.ipacposapp.beanclass;

public class DormitoryBean {

    private String dormitary_id,
            dormitary_name;


    /**
     * Arguments are stored as id then name; since both are Strings, swapping them still compiles,
     * so callers must keep that order.
     */
    public DormitoryBean(String dormitary_id, String dormitary_name) {
        this.dormitary_id = dormitary_id;
        this.dormitary_name = dormitary_name;
    }

    public String getDormitary_id() {
        return dormitary_id;
    }

    public void setDormitary_id(String dormitary_id) {
        this.dormitary_id = dormitary_id;
    }

    public String getDormitary_name() {
        return dormitary_name;
    }

    public void setDormitary_name(String dormitary_name) {
        this.dormitary_name = dormitary_name;
    }
}
