/*
 * Plain data holder for four Strings and one id. Four of the fields start as "", so their getters
 * return "" until set. recharge_school_id has no initializer and returns null until its setter
 * runs.
 */
package com.ixnenor.wallet.bean;

public class YKTRecord {
    private String recharge_school_id;
    /**
     * The "" defaults hold only until a setter runs; passing null to a setter replaces them with
     * null.
     */
    private String recharge_school_name="";
    private String recharge_stuempno="";
    private String recharge_ykt_name="";
    private String school_logo_url ="";

    public String getRecharge_school_id() {
        return recharge_school_id;
    }

    public String getRecharge_school_name() {
        return recharge_school_name;
    }

    public String getRecharge_stuempno() {
        return recharge_stuempno;
    }

    public String getRecharge_ykt_name() {
        return recharge_ykt_name;
    }

    public String getSchool_logo_url() {
        return school_logo_url;
    }


    public void setRecharge_school_id(String recharge_school_id) {
        this.recharge_school_id = recharge_school_id;
    }

    public void setRecharge_school_name(String recharge_school_name) {
        this.recharge_school_name = recharge_school_name;
    }

    public void setRecharge_stuempno(String recharge_stuempno) {
        this.recharge_stuempno = recharge_stuempno;
    }

    public void setRecharge_ykt_name(String recharge_ykt_name) {
        this.recharge_ykt_name = recharge_ykt_name;
    }

    public void setSchool_logo_url(String school_logo_url) {
        this.school_logo_url = school_logo_url;
    }


}
