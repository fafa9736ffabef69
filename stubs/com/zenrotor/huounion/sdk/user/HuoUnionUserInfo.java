/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.user;

/** A role event: event 1 enter game, 2 create role, 3 level up, 4 exit. */
public class HuoUnionUserInfo {
    private String event;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVip;
    private String combatNum;
    private long create_time;
    private long levelup_time;
    private long onlineTime;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setCombatNum(String combatNum) {
        this.combatNum = combatNum;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setLevelup_time(long levelup_time) {
        this.levelup_time = levelup_time;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    @Override
    public String toString() {
        return "HuoUnionUserInfo{" + "event=" + event + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "roleVip=" + roleVip + ", " + "combatNum=" + combatNum + ", " + "create_time=" + create_time + ", " + "levelup_time=" + levelup_time + ", " + "onlineTime=" + onlineTime + "}";
    }
}
