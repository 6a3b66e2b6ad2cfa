/*
 * Serializable carrier for a shop's cashier, QR code, shop and owner details plus the source URL,
 * so it can travel in an Intent or Bundle extra between screens. Setters store values as given;
 * each getter returns an empty string in place of null or empty, so readers never see null.
 */
package com.ixnenor.wallet.ui.shop_to_pay.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 传递信息
 */

public class ShopToPayBusinessMessage implements Serializable{
    /**
     * Fields keep the raw values, null included; only the getters normalize them.
     */
    private String cashier_key;//  收银员标识
    private String qr_code_key;//  二维码编号
    private String shop_key;//  店铺编号
    private String shop_master_name;//  店铺负责人姓名
    private String shop_mobile;//  店铺负责人手机号码
    private String shop_name;//  店铺名称
    private String url;//  店铺二维码来源

    public String getCashier_key() {
        // TextUtils.isEmpty covers both null and "", so a cashier_key that was never set comes
        // back as "".
        return TextUtils.isEmpty(cashier_key)?"":cashier_key;
    }

    public void setCashier_key(String cashier_key) {
        this.cashier_key = cashier_key;
    }

    public String getQr_code_key() {
        return TextUtils.isEmpty(this.qr_code_key)?"":qr_code_key;
    }

    public void setQr_code_key(String qr_code_key) {
        this.qr_code_key = qr_code_key;
    }

    public String getShop_key() {
        return TextUtils.isEmpty(this.shop_key)?"":shop_key;
    }

    public void setShop_key(String shop_key) {
        this.shop_key = shop_key;
    }

    public String getShop_master_name() {
        return TextUtils.isEmpty(this.shop_master_name)?"":shop_master_name;
    }

    public void setShop_master_name(String shop_master_name) {
        this.shop_master_name = shop_master_name;
    }

    public String getShop_mobile() {
        return TextUtils.isEmpty(this.shop_mobile)?"":shop_mobile;
    }

    public void setShop_mobile(String shop_mobile) {
        this.shop_mobile = shop_mobile;
    }

    public String getShop_name() {
        return TextUtils.isEmpty(this.shop_name)?"":shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getUrl() {
        return TextUtils.isEmpty(this.url)?"":url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
