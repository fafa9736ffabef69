/*
 * Holds one voucher record as plain fields: thirteen strings, an int status and a selection flag.
 * Every getter and setter reads or writes one field directly, with no parsing or checks. A second
 * constructor copies another voucher field by field, but it skips the selection flag and the
 * status. The class is Serializable, so every field is written when an instance is serialized.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class PayVoucher implements Serializable {
    private String type_id;
    private String type_pid;
    private String type_name;
    private String type_amount;
    private String voucher_key;
    private String using;
    private String type_stime;
    private String type_etime;
    private String type_Minimum;
    private String voucher_useTime;
    private String type_sid;
    private String voucher_use_status;
    private String voucher_pInfo;
    /**
     * Kept as a String, not a boolean, and it starts as "0". The copy constructor does not copy
     * it, so a copy always starts at "0" whatever the source held.
     */
    private String isSelect = "0";

    /**
     * An int, so it is 0 until setVoucher_status is called. The copy constructor does not copy it,
     * so a copy of a voucher with status 2 reports 0.
     */
    private int voucher_status;

    public PayVoucher(){

    }
    /**
     * Copies the thirteen string fields through the source's getters, so the copy shares the same
     * String references. A null argument throws NullPointerException on the first getter call. The
     * copy keeps isSelect "0" and voucher_status 0, as the field initialisers set them.
     */
    public PayVoucher(PayVoucher voucher){
        this.type_id = voucher.getType_id();
        this.type_pid = voucher.getType_pid();
        this.type_name = voucher.getType_name();
        this.type_amount = voucher.getType_amount();
        this.voucher_key = voucher.getVoucher_key();
        this.using = voucher.getUsing();
        this.type_stime = voucher.getType_stime();
        this.type_etime = voucher.getType_etime();
        this.type_Minimum = voucher.getType_Minimum();
        this.voucher_useTime = voucher.getVoucher_useTime();
        this.type_sid = voucher.getType_sid();
        this.voucher_use_status = voucher.getVoucher_use_status();
        this.voucher_pInfo = voucher.getVoucher_pInfo();
    }

    /**
     * Returns the string as stored; apart from the "0" default, no shown code limits which values
     * it may hold.
     */
    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getType_Minimum() {
        return type_Minimum;
    }

    public String getType_amount() {
        return type_amount;
    }

    public String getType_etime() {
        return type_etime;
    }

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_pid() {
        return type_pid;
    }

    public String getType_sid() {
        return type_sid;
    }

    public String getType_stime() {
        return type_stime;
    }

    public String getUsing() {
        return using;
    }

    public String getVoucher_key() {
        return voucher_key;
    }

    public String getVoucher_pInfo() {
        return voucher_pInfo;
    }

    public int getVoucher_status() {
        return voucher_status;
    }

    public String getVoucher_useTime() {
        return voucher_useTime;
    }

    public String getVoucher_use_status() {
        return voucher_use_status;
    }


    public void setType_Minimum(String type_Minimum) {
        this.type_Minimum = type_Minimum;
    }

    public void setType_amount(String type_amount) {
        this.type_amount = type_amount;
    }

    public void setType_etime(String type_etime) {
        this.type_etime = type_etime;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setType_pid(String type_pid) {
        this.type_pid = type_pid;
    }

    public void setType_sid(String type_sid) {
        this.type_sid = type_sid;
    }

    public void setType_stime(String type_stime) {
        this.type_stime = type_stime;
    }

    public void setUsing(String using) {
        this.using = using;
    }

    public void setVoucher_key(String voucher_key) {
        this.voucher_key = voucher_key;
    }

    public void setVoucher_pInfo(String voucher_pInfo) {
        this.voucher_pInfo = voucher_pInfo;
    }

    public void setVoucher_status(int voucher_status) {
        this.voucher_status = voucher_status;
    }

    public void setVoucher_useTime(String voucher_useTime) {
        this.voucher_useTime = voucher_useTime;
    }

    public void setVoucher_use_status(String voucher_use_status) {
        this.voucher_use_status = voucher_use_status;
    }


}
