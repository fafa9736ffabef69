/*
 * Holds one game role's details as a Serializable bean. These cover server, identity, level,
 * party, profession, online state, and a string of extra JSON data. Most values are Strings that
 * stay null until set. level, onLineState and submitType are ints that default to 0. Getters and
 * setters store and return values with no checks, and toString prints every field in declaration
 * order.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

public class RoleInfo implements Serializable {

    private String serverId ;
    private String serverName ;
    private String roleId ;
    private String roleName ;
    /**
     * Held as an int, while vipLevel, towerLevel and rolePower are Strings. A role that was never
     * given a level reports 0, whereas an unset vipLevel reports null.
     */
    private int level ;
    private String roleCreateTime ;
    /**
     * Stored as one raw string and never parsed here. toString embeds it between single quotes
     * without escaping, so quotes inside the JSON appear as they are.
     */
    private String otherJsonData ;
    /**
     * Kept as a String, so no numeric range or rounding applies here.
     */
    private String balance ;
    private String vipLevel ;
    private String rolePower ;
    private String roleGender ;
    private String professionId ;
    private String profession ;
    private String partyId ;
    private String partyName ;
    private String partyRoleId ;
    private String partyRoleName ;
    /**
     * An int that is 0 until set. offLineTime beside it is a String, and no shown code relates the
     * two or gives meaning to their values.
     */
    private int onLineState ;
    private String offLineTime ;
    private String country ;
    private String towerLevel ;
    private String roleCoord ;
    /**
     * Stored as given, with no format check on the address text.
     */
    private String roleIP ;
    /**
     * An int that defaults to 0. Nothing in this class defines what its values mean or limits
     * their range.
     */
    private int submitType ;

    /**
     * Every getter returns the stored reference or value, and every setter replaces it. Null is
     * accepted by all String setters, and no setter validates its input.
     */
    public String getBalance() {
        return balance;
    }

    public String getCountry() {
        return country;
    }

    public int getLevel() {
        return level;
    }

    public String getOffLineTime() {
        return offLineTime;
    }

    public int getOnLineState() {
        return onLineState;
    }

    public String getOtherJsonData() {
        return otherJsonData;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getRoleCoord() {
        return roleCoord;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleIP() {
        return roleIP;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getSubmitType() {
        return submitType;
    }

    public String getTowerLevel() {
        return towerLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOffLineTime(String offLineTime) {
        this.offLineTime = offLineTime;
    }

    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }

    public void setOtherJsonData(String otherJsonData) {
        this.otherJsonData = otherJsonData;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRoleCoord(String roleCoord) {
        this.roleCoord = roleCoord;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleIP(String roleIP) {
        this.roleIP = roleIP;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setTowerLevel(String towerLevel) {
        this.towerLevel = towerLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Prints all twenty-four fields, including roleIP and otherJsonData. String fields appear in
     * single quotes and int fields without quotes. An unset string prints as 'null', while an
     * unset int prints as 0.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", level=" + level +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", otherJsonData='" + otherJsonData + '\'' +
                ", balance='" + balance + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", professionId='" + professionId + '\'' +
                ", profession='" + profession + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId='" + partyRoleId + '\'' +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", onLineState=" + onLineState +
                ", offLineTime='" + offLineTime + '\'' +
                ", country='" + country + '\'' +
                ", towerLevel='" + towerLevel + '\'' +
                ", roleCoord='" + roleCoord + '\'' +
                ", roleIP='" + roleIP + '\'' +
                ", submitType=" + submitType +
                '}';
    }
}
