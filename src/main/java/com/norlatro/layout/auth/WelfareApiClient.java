/*
 * Sends a single query for the logged-in account's role list, using a JSON body instead of
 * name/value pairs.
 */
package com.norlatro.layout.auth;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 福利接口：当前账号的角色列表，经统一接口的规则 welfareRoleList 请求。
 */
public class WelfareApiClient {

    public static ResultWrapper getWelfareRoleList(Type type) throws Exception {
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        // getUserInfo must return a user here; with no session user this line throws before any
        // request is sent.
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        return ApiClient.postCpsQuery(type, "welfareRoleList", body.toString());
    }
}
