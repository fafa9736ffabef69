/*
 * Profile edit request filled through setters. Nickname and birthday can also be read back, while
 * email, address and image can only be written through this class; the image is held as a plain
 * string.
 */
package com.norlatro.layout.bean;

/**
 * 个人资料修改请求
 */
public class UserMsgEditInfo {
    private String nickname;
    private String birthday;
    private String email;
    private String address;
    private String image;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
