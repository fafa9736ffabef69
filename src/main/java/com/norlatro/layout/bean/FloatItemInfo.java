/*
 * Serializable bean that Gson fills from JSON by the keys in its SerializedName annotations; every
 * JSON-backed field is a String, numeric-looking ones included. The TYPE_ constants are fixed
 * string codes, and position is an int set locally through setPosition.
 */
package com.norlatro.layout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FloatItemInfo implements Serializable {

    @SerializedName("module_name")
    private String moduleName;
    @SerializedName("module_type")
    private String moduleType;
    @SerializedName("zone")
    private String zone;
    /**
     * Kept as text even when the JSON holds a number, so comparing two values as strings orders
     * "10" before "9"; parse before sorting.
     */
    @SerializedName("weight")
    private String weight;
    @SerializedName("information")
    private String information;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Read from the key icon_2_url, so renaming the Java field keeps parsing intact, but changing
     * the annotation value does not.
     */
    @SerializedName("icon_2_url")
    private String iconUrlFalse;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("integral")
    private String integral;
    @SerializedName("dotTag")
    private String dotTag;

    /**
     * The codes are Strings, so a check against a String field such as moduleType needs equals,
     * since == compares references.
     */
    public static final String TYPE_ZQ = "2";
    public static final String TYPE_PERSONAL = "5";
    public static final String TYPE_GIFT = "3";
    public static final String TYPE_SERVICE = "6";
    public static final String TYPE_INTEGRAL = "4";
    public static final String TYPE_ZX = "7";
    //自定义的模块
    public static final String TYPE_CUSTOM = "8";
    public static final String TYPE_WELFARE = "9";//福利模块
    public static final String TYPE_SQ_WELFARE = "11";//社群福利

    /**
     * Has no SerializedName, so Gson maps it by the field name position; Java serialization also
     * writes it, since it is not transient.
     */
    private int position;//Holder所处的position


    public String getDotTag() {
        return dotTag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlFalse() {
        return iconUrlFalse;
    }

    public String getInformation() {
        return information;
    }

    public String getIntegral() {
        return integral;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public int getPosition() {
        return position;
    }

    public String getWeight() {
        return weight;
    }

    public String getZone() {
        return zone;
    }

    public void setDotTag(String dotTag) {
        this.dotTag = dotTag;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconUrlFalse(String iconUrlFalse) {
        this.iconUrlFalse = iconUrlFalse;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
