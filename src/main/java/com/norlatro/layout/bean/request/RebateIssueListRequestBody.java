/*
 * Collects the filters and paging values for a rebate issue list query and turns them into a JSON
 * string with org.json. Callers fill the fields through setters and then call toJsonString, which
 * writes the values as set, without checks.
 */
package com.norlatro.layout.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateIssueListRequestBody {
    private int currentPage;// "currentPage": 当前页码,
    private int gearId;//"gearId": 档位id,
    private int issueStatus;// "issueStatus": 回收状态(待回收-1,回收成功-2,回收失败-3),
    private String originalGamePid;//"originalGamePid": 父游戏id,
    private int pageSize;// "pageSize": 每页大小,
    private String platId;//"platId": 平台id,
    private String playerAccount;//"playerAccount": 玩家账号,
    /**
     * Unlike the other numeric fields, this one is left out of the JSON when it is not positive;
     * see toJsonString.
     */
    private int rebateApplyId;// "rebateApplyId":	申请ID
    private String roleId;// "roleId": 角色id,
    private String serverId;//"serverId": 服务器id
    public int getCurrentPage() {
        return currentPage;
    }

    public int getGearId() {
        return gearId;
    }

    public int getIssueStatus() {
        return issueStatus;
    }

    public String getOriginalGamePid() {
        return originalGamePid;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPlatId() {
        return platId;
    }

    public String getPlayerAccount() {
        return playerAccount;
    }

    public int getRebateApplyId() {
        return rebateApplyId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setGearId(int gearId) {
        this.gearId = gearId;
    }

    public void setIssueStatus(int issueStatus) {
        this.issueStatus = issueStatus;
    }

    public void setOriginalGamePid(String originalGamePid) {
        this.originalGamePid = originalGamePid;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setPlayerAccount(String playerAccount) {
        this.playerAccount = playerAccount;
    }

    public void setRebateApplyId(int rebateApplyId) {
        this.rebateApplyId = rebateApplyId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Each int field except rebateApplyId is always written, so an unset one goes out as 0. With
     * org.json, putting a null String removes the key, so unset text fields are absent from the
     * output.
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roleId", roleId);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("gearId", gearId);
        jsonObject.put("serverId", serverId);
        jsonObject.put("issueStatus", issueStatus);
        jsonObject.put("platId", platId);
        jsonObject.put("playerAccount", playerAccount);
        jsonObject.put("currentPage", currentPage);
        jsonObject.put("originalGamePid", originalGamePid);
        // For example, a rebateApplyId of 0 or -3 adds no key, while 42 adds "rebateApplyId":42.
        if(rebateApplyId > 0){
            jsonObject.put("rebateApplyId", rebateApplyId);
        }
        return jsonObject.toString();
    }
}
