/*
 * Stand-in for the SDK's backend: the protocol of the channel SDK (com.lanritra RequestApi and the
 * patch download of PatchUtil.kt). Requests are form POSTs requestType=AES&requestData=<AES/CBC,
 * Base64 JSON of the parameters>; answers are {"responseData": "<same encryption of the JSON
 * answer>"}. The key fetch uses the settings' AES_ALL key and is signed with SHA256withRSA (key
 * from the settings); it hands out the data key, derived here from PID and PKEY. Other requests
 * carry the "flag" MD5 signature over their sorted parameters and PKEY. Success is state "0" for the
 * key fetch and "1" for the rest; a refusal says why in errcMsg.
 */
package com.standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ChannelApi {
    /** Name of the settings entry that holds the third part of the signing key (the SDK reads it through KeyDecoder). */
    private static final String KEY_TAIL_SETTING = "1dfe14597699dbce1c197f33a6683545c0028680b4856fcf94420928924a4bd5";

    private final BackendServer server;
    private final Gson gson = new Gson();
    /** token issued at login -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet();

    ChannelApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("/api/v1/handler", this::keyFetch);
        server.route("/sdk/beforeLogin", r -> data(r, this::beforeLogin));
        server.route("/sdk/P/beforeLogin", r -> data(r, this::beforeLogin));
        server.route("/sdk/checkLogin", r -> data(r, this::checkLogin));
        server.route("/sdk/P/checkLogin", r -> data(r, this::checkLogin));
        server.route("/sdk/deepLogin", r -> data(r, this::deepLogin));
        server.route("/sdk/P/deepLogin", r -> data(r, this::deepLogin));
        server.route("/sdk/createOrder", r -> data(r, this::deepOrder));
        server.route("/sdk/P/deepOrder", r -> data(r, this::deepOrder));
        server.route("/sdk/roleInfo", r -> data(r, this::submitRole));
        server.route("/sdk/P/submitGameData", r -> data(r, this::submitRole));
        server.route("/sdk/notice", r -> data(r, this::notice));
        server.route("/sdk/P/notice", r -> data(r, this::notice));
        server.route("/sdk/notice.html", r -> new BackendServer.Response(200, "text/html; charset=utf-8",
                "<html><body><h3>公告</h3><p>欢迎进入游戏</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        server.route("/sdk/downloadPatch", this::downloadPatch);
        server.route("/sdk/patchFile/", r -> new BackendServer.Response(200, "application/octet-stream",
                patchBytes(r.path.substring("/sdk/patchFile/patch_".length(), r.path.length() - ".dex".length()))));
    }

    private String setting(String key) {
        String value = server.settings().getProperty(key);
        return value == null ? "" : value;
    }

    // ---- key fetch ----

    private BackendServer.Response keyFetch(BackendServer.Request r) throws Exception {
        String allKey = setting("AES_ALL_KEY"), allIv = setting("AES_ALL_IV");
        JsonObject params = JsonParser.parseString(decrypt(r.fields.get("requestData"), allKey, allIv)).getAsJsonObject();
        server.record(r.path + " " + params);
        JsonObject answer = new JsonObject();
        String refusal = checkPid(params);
        if (refusal == null) {
            TreeMap<String, String> signed = sorted(params, "flag", "pfmId", "sign");
            if (!md5(signString(signed) + "key=" + setting("PKEY")).equalsIgnoreCase(str(params, "flag"))) {
                refusal = "flag 校验失败";
            } else if (!rsaVerified(params)) {
                refusal = "sign 校验失败";
            }
        }
        if (refusal != null) {
            answer.addProperty("state", "-1");
            answer.addProperty("errcMsg", refusal);
        } else {
            JsonObject key = new JsonObject();
            key.addProperty("aes", dataKey());
            key.addProperty("iv", dataIv());
            JsonObject data = new JsonObject();
            data.add("primary_key", key);
            answer.addProperty("state", "0");
            answer.addProperty("errcMsg", "ok");
            answer.add("data", data);
        }
        return envelope(answer, allKey, allIv);
    }

    private boolean rsaVerified(JsonObject params) throws Exception {
        TreeMap<String, String> all = sorted(params, "sign");
        String digest = md5(signString(all) + "key=" + md5(str(params, "pfmId"))).toUpperCase();
        byte[] der = Base64.getMimeDecoder().decode(setting("KEY_PREFIX") + setting("KEY_MIDDLE") + setting(KEY_TAIL_SETTING));
        KeyFactory factory = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(der));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(factory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
        verifier.update(digest.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getMimeDecoder().decode(str(params, "sign")));
    }

    private String dataKey() {
        return md5(setting("PID") + "aes" + setting("PKEY")).substring(0, 16);
    }

    private String dataIv() {
        return md5(setting("PID") + "iv" + setting("PKEY")).substring(0, 16);
    }

    // ---- requests under the data key ----

    private interface Handler {
        JsonObject handle(JsonObject params, BackendServer.Request r);
    }

    private BackendServer.Response data(BackendServer.Request r, Handler handler) throws Exception {
        String key = dataKey(), iv = dataIv();
        String plain;
        try {
            plain = decrypt(r.fields.get("requestData"), key, iv);
        } catch (Exception e) {
            key = setting("AES_FIXED_KEY");
            iv = setting("AES_FIXED_IV");
            plain = decrypt(r.fields.get("requestData"), key, iv);
        }
        JsonObject params = JsonParser.parseString(plain).getAsJsonObject();
        server.record(r.path + " " + params);
        return envelope(handler.handle(params, r), key, iv);
    }

    /** Refusal text when pid or flag do not match, else null. */
    private String checkSigned(JsonObject params) {
        String refusal = checkPid(params);
        if (refusal == null && !md5(signString(sorted(params, "flag")) + "key=" + setting("PKEY")).equalsIgnoreCase(str(params, "flag"))) {
            refusal = "flag 校验失败";
        }
        return refusal;
    }

    private String checkPid(JsonObject params) {
        return setting("PID").equals(str(params, "pid")) ? null : "pid 无效";
    }

    private JsonObject beforeLogin(JsonObject params, BackendServer.Request r) {
        String refusal = checkPid(params);
        if (refusal == null && str(params, "channelToken").isEmpty()) {
            refusal = "channelToken 为空";
        }
        if (refusal != null) {
            return state("0", refusal);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", "u" + md5(str(params, "channelToken")).substring(0, 10));
        JsonObject answer = state("1", "ok");
        answer.add("data", data);
        return answer;
    }

    private JsonObject checkLogin(JsonObject params, BackendServer.Request r) {
        if (checkPid(params) != null) {
            return state("0", "pid 无效");
        }
        return sessions.containsKey(str(params, "token")) ? state("1", "ok") : state("0", "token 无效");
    }

    private JsonObject deepLogin(JsonObject params, BackendServer.Request r) {
        String refusal = checkSigned(params);
        if (refusal == null && (str(params, "openid").isEmpty() || str(params, "token").isEmpty())) {
            refusal = "渠道账号或 token 为空";
        }
        if (refusal != null) {
            return state("0", refusal);
        }
        String username = "yl_" + str(params, "openid");
        String token = md5(username + str(params, "time") + setting("PKEY"));
        users.add(username);
        sessions.put(token, username);
        JsonObject answer = state("1", "登录成功");
        answer.addProperty("username", username);
        answer.addProperty("account", str(params, "openid"));
        answer.addProperty("token", token);
        answer.add("h5SpeedConfig", new JsonObject());
        return answer;
    }

    private JsonObject deepOrder(JsonObject params, BackendServer.Request r) {
        String refusal = checkSigned(params);
        if (refusal == null && !users.contains(str(params, "username"))) {
            refusal = "用户未登录";
        }
        double amount = 0;
        if (refusal == null) {
            try {
                amount = Double.parseDouble(str(params, "amount"));
            } catch (NumberFormatException e) {
                refusal = "金额无效";
            }
        }
        if (refusal == null && amount <= 0) {
            refusal = "金额无效";
        }
        if (refusal != null) {
            return state("0", refusal);
        }
        JsonObject answer = state("1", "下单成功");
        answer.addProperty("orderid", "YL" + md5(str(params, "pid") + "|" + str(params, "order") + "|" + str(params, "username")).substring(0, 18).toUpperCase());
        answer.addProperty("ordertime", str(params, "time"));
        answer.addProperty("amount_cny", String.format("%.2f", amount));
        answer.addProperty("recharge_amount", amount);
        answer.add("channelOrder", new JsonObject());
        return answer;
    }

    private JsonObject submitRole(JsonObject params, BackendServer.Request r) {
        String refusal = checkSigned(params);
        if (refusal == null && !users.contains(str(params, "username"))) {
            refusal = "用户未登录";
        }
        return refusal != null ? state("0", refusal) : state("1", "ok");
    }

    private JsonObject notice(JsonObject params, BackendServer.Request r) {
        String refusal = checkSigned(params);
        if (refusal != null) {
            return state("0", refusal);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", r.baseUrl + "/sdk/notice.html");
        data.addProperty("title", "公告");
        data.addProperty("showWhere", 0);
        JsonObject answer = state("1", "ok");
        answer.add("data", data);
        return answer;
    }

    // ---- patch ----

    /**
     * Type 1 (download) when the client has no patch, 2 (roll back) when its patch is not the one
     * served for its version, 0 when it has the served one.
     */
    private BackendServer.Response downloadPatch(BackendServer.Request r) {
        server.record(r.path + " " + r.fields);
        String version = r.fields.getOrDefault("my_sdk_version", "");
        String name = "patch_" + version + ".dex";
        JsonObject data = new JsonObject();
        String clientMd5 = r.fields.getOrDefault("patch_md5", "nofile");
        if ("nofile".equals(clientMd5)) {
            data.addProperty("type", 1);
            data.addProperty("fileUrl", r.baseUrl + "/sdk/patchFile/" + name);
            data.addProperty("filename", name);
        } else if (!md5(patchBytes(version)).equalsIgnoreCase(clientMd5)) {
            data.addProperty("type", 2);
            data.addProperty("filename", name);
        } else {
            data.addProperty("type", 0);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return BackendServer.Response.json(answer.toString());
    }

    /** The patch served for a version: a small file made from the version. */
    private static byte[] patchBytes(String version) {
        return ("dex\n035\0patch for sdk " + version + "\n").getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static JsonObject state(String state, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("errcMsg", msg);
        return o;
    }

    private BackendServer.Response envelope(JsonObject answer, String key, String iv) throws Exception {
        JsonObject outer = new JsonObject();
        outer.addProperty("responseData", encrypt(answer.toString(), key, iv));
        return BackendServer.Response.json(gson.toJson(outer));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The parameters without the named ones and without blank values, sorted by name. */
    private static TreeMap<String, String> sorted(JsonObject params, String... without) {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            if (!value.trim().isEmpty()) {
                map.put(e.getKey(), value);
            }
        }
        for (String name : without) {
            map.remove(name);
        }
        return map;
    }

    /** name=value& for each value that does not start with @. */
    private static String signString(TreeMap<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().startsWith("@")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return sb.toString();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text, String key, String iv) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text, String key, String iv) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
