/*
 * Serializable, cloneable record of five payment fields plus a string selection flag that starts
 * at "0"; it offers two ways to copy, which differ in how they treat that flag.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class PayInfo implements Serializable, Cloneable {
    private int id;
    private String payname;
    private String payimg;
    private String paybank;
    private String payorder;
    //手动标记是否选中
    private String isSelect = "0";

    public PayInfo() {
    }
    // 用于克隆
    public PayInfo(PayInfo orderInfo) {
        this.id = orderInfo.getId();
        this.payname = orderInfo.getPayname();
        this.payimg = orderInfo.getPayimg();
        this.paybank = orderInfo.getPaybank();
        this.payorder = orderInfo.getPayorder();
    }
    /**
     * A field-by-field copy through Object.clone that does keep isSelect; since the class
     * implements Cloneable, super.clone does not throw and the null return is not reached.
     */
    @Override
    public Object clone() {
        PayInfo o = null;
        try {
            o = (PayInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getId() {
        return id;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public String getPaybank() {
        return paybank;
    }

    public String getPayimg() {
        return payimg;
    }

    public String getPayname() {
        return payname;
    }

    public String getPayorder() {
        return payorder;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts any string; the class itself only ever sets "0", as the initial value.
     */
    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public void setPaybank(String paybank) {
        this.paybank = paybank;
    }

    public void setPayimg(String payimg) {
        this.payimg = payimg;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public void setPayorder(String payorder) {
        this.payorder = payorder;
    }
}
