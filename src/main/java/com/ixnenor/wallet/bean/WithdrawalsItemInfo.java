/*
 * Plain mutable holder for one record of nine private fields. Amounts, names, times and ids are
 * Strings and the two type/status codes are ints. Each getter and setter reads or writes its field
 * directly, with no check, parsing or conversion.
 */
package com.ixnenor.wallet.bean;

public class WithdrawalsItemInfo {

    /**
     * Kept as text, so no numeric format or rounding is applied here; callers that need arithmetic
     * must parse it themselves.
     */
    private String amount;
    private String bank_name;
    private String bndk_amount;
    /**
     * An int, so it reads 0 until a setter runs; 0 cannot be told apart from a real code of 0.
     */
    private int busi_type;

    public String getAmount() {
        return amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBndk_amount() {
        return bndk_amount;
    }

    public int getBusi_type() {
        return busi_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public int getStatus() {
        return status;
    }

    public String getWd_channel_no() {
        return wd_channel_no;
    }

    public String getYkt_orderid() {
        return ykt_orderid;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBndk_amount(String bndk_amount) {
        this.bndk_amount = bndk_amount;
    }

    public void setBusi_type(int busi_type) {
        this.busi_type = busi_type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWd_channel_no(String wd_channel_no) {
        this.wd_channel_no = wd_channel_no;
    }

    public void setYkt_orderid(String ykt_orderid) {
        this.ykt_orderid = ykt_orderid;
    }

    /**
     * These fields sit below the accessors; Java resolves field names across the whole class body,
     * so this placement does not change behaviour.
     */
    private String create_time;
    private String retmsg;
    /**
     * Like busi_type, this defaults to 0 when never set.
     */
    private int status;
    private String wd_channel_no;
    private String ykt_orderid;
}
