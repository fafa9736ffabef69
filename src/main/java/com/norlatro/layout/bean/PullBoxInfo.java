/*
 * Pairs a message string with a selected flag for one entry. The no-arg constructor leaves the
 * message null and the flag false. Unlike the neighbouring beans, it does not implement
 * Serializable.
 */
package com.norlatro.layout.bean;

public class PullBoxInfo {
    private String message;
    private boolean isSelect;

    public PullBoxInfo() {

    }

    public PullBoxInfo(String message, boolean isSelect) {
        this.message = message;
        this.isSelect = isSelect;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Follows boolean bean naming: the setter setSelect and the getter isSelect both work on the
     * field isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "PullBoxInfo{" +
                "message='" + message + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
