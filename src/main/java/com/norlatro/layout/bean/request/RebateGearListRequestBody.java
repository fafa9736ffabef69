/*
 * Request body for the rebate tier list: five identifiers are filled in through setters, then
 * toJsonString turns them into a JSON object string.
 */
package com.norlatro.layout.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利档位列表的请求体
 */
public class RebateGearListRequestBody {
    private String platId;
    private String originalGamePid;
    private String playerAccount;
    private String roleId;
    private String serverId;

    /**
     * Builds a fresh JSONObject on each call; org.json's put drops a key whose value is null, so
     * unset identifiers are simply missing from the output.
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The keys are fixed literals, so renaming a field does not change the JSON key sent.
        jsonObject.put("platId", platId);
        jsonObject.put("originalGamePid", originalGamePid);
        jsonObject.put("playerAccount", playerAccount);
        jsonObject.put("roleId", roleId);
        jsonObject.put("serverId", serverId);
        return jsonObject.toString();
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setOriginalGamePid(String originalGamePid) {
        this.originalGamePid = originalGamePid;
    }

    public void setPlayerAccount(String playerAccount) {
        this.playerAccount = playerAccount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
