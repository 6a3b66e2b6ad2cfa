/*
 * Serializable holder for one user's state: several text flags, an account value, spare text slots
 * and two int read counters. Setters store values as given. Every getter returns its field
 * unchanged except getUsername, which turns null into "". Several field names (username, other3,
 * netAccount, serviceReadCount, yktReadCount) match columns of the xihapaystatus table that
 * DBHelper creates.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and bytes serialized by the old shape will then fail to
 * deserialize.
 */
public class XihaPayStateEntity implements Serializable{
    private String username;
    private String introduce;
    private String treaty;
    private String certify;
    private String introduceWd;
    private String other3;
    private String other1;
    private String other2;
    private String roomNum;
    private String netAccount;
    /**
     * Both counters are primitive ints, so they read 0 before any setter runs, never null.
     */
    private int yktReadCount;
    private int serviceReadCount;

    public String getCertify() {
        return certify;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIntroduceWd() {
        return introduceWd;
    }

    public String getNetAccount() {
        return netAccount;
    }

    public String getOther1() {
        return other1;
    }

    public String getOther2() {
        return other2;
    }

    public String getOther3() {
        return other3;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public int getServiceReadCount() {
        return serviceReadCount;
    }

    public String getTreaty() {
        return treaty;
    }

    /**
     * Null maps to "" so callers can compare or concatenate the name without a null check. The
     * field itself still holds null if the setter was given null.
     */
    public String getUsername() {
        return username==null?"":username;
    }

    public int getYktReadCount() {
        return yktReadCount;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduceWd(String introduceWd) {
        this.introduceWd = introduceWd;
    }

    public void setNetAccount(String netAccount) {
        this.netAccount = netAccount;
    }

    public void setOther1(String other1) {
        this.other1 = other1;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setServiceReadCount(int serviceReadCount) {
        this.serviceReadCount = serviceReadCount;
    }

    public void setTreaty(String treaty) {
        this.treaty = treaty;
    }

    /**
     * Stores null as given; only the getter substitutes "".
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setYktReadCount(int yktReadCount) {
        this.yktReadCount = yktReadCount;
    }

}
