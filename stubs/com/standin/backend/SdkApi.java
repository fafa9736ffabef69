/*
 * Stand-in for the SDK's backend: the protocol of the SDK's own account system (com.norlatro
 * ApiClient2, ApiClient, WelfareApiClient and RealNameAuth). The interface list (at the path of the
 * settings' ACTION_INFO_URL; a plain form signed with the MD5 of its sorted fields and SIGN_KEY)
 * points every action at /norlatro/<ACTION> of this server and hands out the settings'
 * GENERAL_AES_KEY/GENERAL_AES_IV, GENERAL_RSA_KEY and AUTH_CENTER_APPID/AUTH_CENTER_SECRET. The
 * actions are form POSTs requestType=AES&requestData=<AES/CBC, Base64 JSON of the fields> whose
 * sign is SHA256withRSA over the MD5 of the sorted fields and SIGN_KEY; answers are
 * {"responseData": "<same encryption of the ResultWrapper JSON>"}. The real-name centre
 * (REPORT_BEHAVIOR_*) encrypts with its secret and an IV of the timestamp header and the secret's
 * first six characters, and signs with the MD5 of the sorted fields and the appId.
 * State "0" is success ("1" for the aggregate service's deep login, deep order and role), "10" an
 * expired access token, "4" a session that no longer exists; other states are refusals with the
 * reason in errcMsg. Users, sessions, orders, roles, gifts and feedback live in memory while the
 * server runs. Billing answers unpaid; only platform or exclusive coins, which only tests credit, pay an order.
 */
package com.standin.backend;

import static com.standin.backend.ChannelApi.decrypt;
import static com.standin.backend.ChannelApi.encrypt;
import static com.standin.backend.ChannelApi.md5;
import static com.standin.backend.ChannelApi.state;
import static com.standin.backend.ChannelApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Dispatches each decrypted action by name through answer, which checks pid and the RSA sign, then
 * resolves the Session from the accessToken header and its User, refusing non-open actions without
 * a live one; DISPATCH_CPS goes one level further, running a rules entry on a new Call built from
 * queryJson that keeps the same session and user. register must run first: it mounts the routes
 * and fills actions, open and rules, which the interface list then enumerates. Users are keyed by
 * account and sessions by access token; newSession adds one, and token login or refresh drops the
 * old one.
 */
public class SdkApi {
    private static final String ROOT = "/norlatro/";
    /** Interface-list keys that are web pages, with their titles. */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    private static final int NAMING_ID = 7, NAMING_GEAR = 71, REBATE_ID = 8, REBATE_GEAR = 81, POINTS_ID = 9, TITLE_ID = 10, TITLE_GEAR = 101;
    private static final String GIFT_ID = "G01", GIFT_METHOD = "进入游戏后在设置中输入礼包码兑换";

    static {
        PAGES.put("USER_AGREEMENT", "用户协议");
        PAGES.put("PRIVACY_AGREEMENT", "隐私政策");
        PAGES.put("CANCELLATION_AGREEMENT", "账号注销协议");
        PAGES.put("PAY", "平台币充值");
        PAGES.put("CUSTOMER_SERVICE_INFO", "客服信息");
    }

    private static class User {
        String account, password, userName, userId, phone = "", realName = "", idCard = "";
        String nickname = "", birthday = "", email = "", address = "", avatar = "";
        boolean verified, cancelling;
        /** Platform coins (only a test credits them: the recharge page stays unpaid), exclusive coins, integral-mall points. */
        double coins, exclusiveCoins, mallPoints;
        final Map<String, JsonObject> roles = new LinkedHashMap<>();
        final Map<String, String> gifts = new LinkedHashMap<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        /** Custom-title and server-name applications: issueStatus 0 待审核 (a new one), 1 已审核, 3 已发放. */
        final List<JsonObject> namings = new CopyOnWriteArrayList<>();
        /** Rebate issue records: issueStatus 0 待发放, 1 发放成功, 2 发放失败, 3 发放中. */
        final List<JsonObject> issues = new CopyOnWriteArrayList<>();
        double points = 100;
        final List<JsonObject> feedback = new ArrayList<>();
        final List<String[]> vouchers = new ArrayList<>();
        final JsonArray messages = new JsonArray();
    }

    private static class Session {
        String account, accessToken, refreshToken, token;
        volatile boolean expired;
    }

    private static class Order {
        String id, userName, productName, sign;
        double amount;
        long time;
        boolean paid;
    }

    /** One request: its decrypted fields, its session (by the accessToken header) and user. */
    private class Call {
        final JsonObject params;
        final String base;
        Session session;
        User user;

        Call(JsonObject params, String base) {
            this.params = params;
            this.base = base;
        }

        String p(String name) {
            return str(params, name);
        }

        int num(String name, int fallback) {
            return p(name).matches("-?\\d+") ? Integer.parseInt(p(name)) : fallback;
        }

        String url(String path) {
            return base + ROOT + path;
        }
    }

    private interface Action {
        JsonObject answer(Call c) throws Exception;
    }

    private final BackendServer server;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    /** Actions served without a session. */
    private final Set<String> open = new HashSet<>();
    private final Map<String, Action> rules = new LinkedHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Tokens that the verification page handed out and CHECK_VERIFY_STATE has not yet taken. */
    private final Set<String> verifyTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger(100000);
    private volatile boolean paid;
    private volatile String serviceType = "0";
    private volatile int kefuMarket;
    private volatile boolean failNextIssue;
    /** Voucher activation codes not yet used: code → name, amount, minimum. */
    private final Map<String, String[]> voucherCodes = new ConcurrentHashMap<>();
    /** The patch HOT_UPDATE offers (null: no update) and its zip, served at /patch/. */
    private volatile JsonObject patch;
    private volatile byte[] patchZip;
    private PublicKey signKey;

    SdkApi(BackendServer server) {
        this.server = server;
    }

    // ---- test hooks ----

    /** Every access token issued so far expires: requests carrying one get state "10" until refreshed. */
    public void expireTokens() {
        for (Session s : sessions.values()) {
            s.expired = true;
        }
    }

    /** Every session ends: requests carrying its access token get state "4", its refresh token is void. */
    public void forceLogout() {
        sessions.clear();
    }

    /** The billing stand-in answers unpaid unless a test sets this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Tests only: credits the account's platform coins. */
    public void creditCoins(String account, double amount) {
        users.get(account).coins += amount;
    }

    /** Tests only: the account gets integral-mall points (no flow of the stand-in awards them). */
    public void giveMallPoints(String account, double points) {
        users.get(account).mallPoints += points;
    }

    /** The service center's mode: "0" FAQ list, "1" online service page, "2" email, "3" QR code. */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /** Whether the service center asks for its promotion window after registering (off unless a test sets it). */
    public void setKefuMarket(boolean show) {
        this.kefuMarket = show ? 1 : 0;
    }

    /** Tests only: the account gets a voucher of the given amount, usable on orders of at least minimum. */
    public void giveVoucher(String account, String name, String amount, String minimum) {
        giveVoucher(account, name, amount, minimum, 30);
    }

    /** As above, valid for the given days from now (negative: already expired). */
    public void giveVoucher(String account, String name, String amount, String minimum, int days) {
        User u = users.get(account);
        u.vouchers.add(new String[]{"V" + (u.vouchers.size() + 1) + u.userId, name, amount, minimum,
                String.valueOf(System.currentTimeMillis() / 1000 + days * 86400L)});
    }

    /** Tests only: this activation code turns, once, into a voucher for the account that uses it. */
    public void offerVoucherCode(String code, String name, String amount, String minimum) {
        voucherCodes.put(code, new String[]{name, amount, minimum});
    }

    /** The next issue run fails: its records land in the failed list (发放失败) until issued again. */
    public void failNextIssue() {
        failNextIssue = true;
    }

    /** HOT_UPDATE offers this patch (zip served by this server, md5 as given) instead of "no update". */
    public void offerPatch(String version, byte[] zip, String md5, boolean mandatory) {
        patchZip = zip;
        patch = obj("updataState", "1", "lastUsdkver", version, "md5", md5, "mandatoryUpdate", mandatory ? 1 : 0,
                "updateDesc", "补丁 " + version);
    }

    // ---- routes ----

    void register() {
        String listPath = URI.create(setting("ACTION_INFO_URL", "https://host/norlatro/actionInfo")).getPath();
        server.route(listPath, this::actionInfo);
        server.route(ROOT, this::handle);
        server.route("/patch/", r -> new BackendServer.Response(200, "application/zip", patchZip));
        openActions();
        accountActions();
        payActions();
        serviceActions();
        welfareRules();
    }

    private String setting(String key, String fallback) {
        String value = server.settings().getProperty(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private String setting(String key) {
        return setting(key, "");
    }

    private BackendServer.Response handle(BackendServer.Request r) throws Exception {
        String name = r.path.substring(ROOT.length());
        if (name.startsWith("page/")) {
            return page(r, name.substring("page/".length()));
        }
        if (name.startsWith("api/v1/")) {
            return page(r, "CUSTOMER_SERVICE_INFO");
        }
        if (name.startsWith("REPORT_BEHAVIOR_")) {
            return authCenter(r, name.endsWith("ONLINE"));
        }
        String key = setting("GENERAL_AES_KEY"), iv = setting("GENERAL_AES_IV");
        JsonObject answer;
        try {
            JsonObject params = JsonParser.parseString(decrypt(r.fields.get("requestData"), key, iv)).getAsJsonObject();
            server.record(r.path + " " + params);
            answer = answer(name, params, r);
        } catch (Exception e) {
            server.record(r.path + " " + r.fields);
            answer = state("-1", "请求数据无法解密");
        }
        return envelope(answer, key, iv);
    }

    /** The interface list: plain form, MD5 sign with SIGN_KEY; every URL points at this server. */
    private BackendServer.Response actionInfo(BackendServer.Request r) {
        server.record(r.path + " " + r.fields);
        JsonObject answer;
        if (!setting("PID").equals(r.fields.get("pid"))) {
            answer = state("1", "pid 无效");
        } else if (!md5(signText(r.fields, false) + "key=" + setting("SIGN_KEY")).equals(r.fields.get("sign"))) {
            answer = state("1", "sign 校验失败");
        } else {
            JsonObject urls = new JsonObject();
            for (String action : actions.keySet()) {
                urls.addProperty(action, r.baseUrl + ROOT + action);
            }
            urls.addProperty("REPORT_BEHAVIOR_LOGIN", r.baseUrl + ROOT + "REPORT_BEHAVIOR_LOGIN");
            urls.addProperty("REPORT_BEHAVIOR_ONLINE", r.baseUrl + ROOT + "REPORT_BEHAVIOR_ONLINE");
            for (String page : PAGES.keySet()) {
                urls.addProperty(page, r.baseUrl + ROOT + ("CUSTOMER_SERVICE_INFO".equals(page) ? "api/v1/customerServiceInfo" : "page/" + page));
            }
            answer = ok(obj("urls", urls, "primary_key", primaryKey(),
                    "authCenterInfo", obj("appId", setting("AUTH_CENTER_APPID"), "secretKey", setting("AUTH_CENTER_SECRET"))));
        }
        return BackendServer.Response.json(answer.toString());
    }

    private JsonObject primaryKey() {
        return obj("rsa", setting("GENERAL_RSA_KEY"), "aes", setting("GENERAL_AES_KEY"), "iv", setting("GENERAL_AES_IV"));
    }

    /** Checks pid, sign and session, then answers the action. */
    private JsonObject answer(String name, JsonObject params, BackendServer.Request r) throws Exception {
        Action action = actions.get(name);
        if (action == null) {
            return state("-1", "接口不存在：" + name);
        }
        if (!setting("PID").equals(str(params, "pid"))) {
            return state("-1", "pid 无效");
        }
        if (!rsaVerified(params)) {
            return state("-1", "sign 校验失败");
        }
        Call c = new Call(params, r.baseUrl);
        String token = r.headers.get("accessToken");
        c.session = token == null ? null : sessions.get(token);
        if (!open.contains(name)) {
            if (c.session == null) {
                return state("4", "登录已失效，请重新登录");
            }
            if (c.session.expired) {
                return state("10", "登录已过期");
            }
        }
        if (c.session != null) {
            c.user = users.get(c.session.account);
        }
        return action.answer(c);
    }

    private void on(String name, Action action) {
        actions.put(name, action);
    }

    private void onOpen(String name, Action action) {
        actions.put(name, action);
        open.add(name);
    }

    // ---- actions without a session ----

    private void openActions() {
        onOpen("AUTH_CONFIG", c -> setting("ALL_ACTION_KEY").equals(c.p("actionKey"))
                ? ok(obj("primary_key", primaryKey())) : state("1", "actionKey 无效"));
        onOpen("DEVICE_ACTIVATE", c -> ok(obj("imei", c.p("imei"), "android_id", c.p("android_id"))));
        onOpen("NOW_TIME", c -> ok(obj("nowTime", System.currentTimeMillis(), "certificationsStatus", setting("CERTIFICATION_STATUS", "0"),
                "payRestrictStatus", setting("PAY_RESTRICT_STATUS", "0"), "authTiming", setting("AUTH_TIMING", "1"),
                "verificationStatus", setting("VERIFICATION_STATUS", "0"), "boxLoginStatus", setting("BOX_LOGIN_STATUS", "0"),
                "pfmCoinName", "平台币", "appUrl", c.url("page/app"), "paySuccessUrl", c.url("page/paySuccess"),
                "payCancelUrl", c.url("page/payCancel"), "logo", "", "scene", "", "vaptchaUrl", c.url("page/vaptcha"),
                "aliOSSData", obj("accesKey", server.objectStore().accessKey(), "serectKey", server.objectStore().secretKey(),
                        "bucket", "mixsdk", "endPoint", c.base + "/oss"))));
        onOpen("HOT_UPDATE", c -> patch != null ? ok(with(patch.deepCopy(), "downloadUrl", c.base + "/patch/" + str(patch, "lastUsdkver") + ".zip"))
                : ok(obj("updataState", "0", "lastUsdkver", c.p("version"), "downloadUrl", "",
                "md5", "", "mandatoryUpdate", 0, "updateDesc", "")));
        onOpen("LOGIN", this::login);
        onOpen("REFRESH_TOKEN", c -> {
            for (Session s : sessions.values()) {
                if (s.refreshToken.equals(c.p("refreshToken"))) {
                    sessions.remove(s.accessToken);
                    User u = users.get(s.account);
                    return ok(userJson(u, newSession(u)));
                }
            }
            return state("4", "登录已失效，请重新登录");
        });
        onOpen("REGISTER", c -> {
            String account = c.p("account"), code = c.p("code");
            if (account.isEmpty() || c.p("password").isEmpty()) {
                return state("1", "账号和密码不能为空");
            }
            if (!code.isEmpty() && !codeOk(account, code)) {
                return state("1", "验证码错误");
            }
            User u = new User();
            u.account = u.userName = account;
            u.password = c.p("password");
            u.userId = String.valueOf(ids.incrementAndGet());
            u.phone = code.isEmpty() ? "" : account;
            if (users.putIfAbsent(account, u) != null) {
                return state("1", "账号已存在");
            }
            return ok(userJson(u, newSession(u)));
        });
        onOpen("DEEP_LOGIN", c -> {
            Session s = byGameToken(c.p("token"));
            User u = s == null ? null : users.get(s.account);
            if (u == null || !u.userName.equals(c.p("userName"))) {
                return state("-1", "token 无效");
            }
            return with(state("1", "登录成功"), "username", u.userName, "token", s.token, "h5SpeedConfig", new JsonObject());
        });
        onOpen("SEND_CODE", c -> {
            String mobile = c.p("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return state("1", "请输入正确的手机号");
            }
            if ("1".equals(c.p("isRegister")) && users.containsKey(mobile)) {
                return state("1", "该手机号已注册");
            }
            String code = String.valueOf(100000 + Integer.parseInt(md5(mobile + System.nanoTime()).substring(0, 5), 16) % 900000);
            codes.put(mobile, code);
            return state("0", "验证码已发送：" + code);
        });
        onOpen("ACCOUNT_LIST", c -> {
            if (!codeOk(c.p("phone"), c.p("code"))) {
                return state("1", "验证码错误");
            }
            JsonArray list = new JsonArray();
            for (User u : users.values()) {
                if (u.phone.equals(c.p("phone"))) {
                    list.add(u.account);
                }
            }
            return list.size() == 0 ? state("1", "该手机号未绑定账号") : ok(list);
        });
        onOpen("RESET_PASSWORD", c -> {
            User u = users.get(c.p("userName"));
            if (u == null || !codeOk(u.phone, c.p("code"))) {
                return state("1", u == null ? "账号不存在" : "验证码错误");
            }
            u.password = c.p("password");
            return ok(null);
        });
        onOpen("AGREEMENT", c -> {
            String[] keys = {"USER_AGREEMENT", "CANCELLATION_AGREEMENT", "PRIVACY_AGREEMENT"}; // 3: the privacy policy (SettingFragment)
            int type = Math.max(1, Math.min(3, c.num("agreementType", 1)));
            return ok(obj("url", c.url("page/" + keys[type - 1]), "updatedAt", LocalDate.now().toString()));
        });
        onOpen("ADVERT", c -> ok(obj("carouselImage", "", "carouselLink", "", "carouselName", "")));
        onOpen("NOTICE_LIST", c -> ok(arr(obj("noticeId", "1", "title", "公告", "detailUrl", c.url("page/notice")))));
        onOpen("TOP_CONTENT", c -> ok(obj("topContent", setting("TOP_CONTENT", ""))));
        onOpen("FLOAT_INFO", c -> {
            JsonArray items = new JsonArray();
            String[][] modules = {{"个人中心", "5"}, {"礼包", "3"}, {"客服", "6"}, {"福利", "9"}, {"积分商城", "4"}};
            for (int i = 0; i < modules.length; i++) {
                items.add(obj("module_name", modules[i][0], "module_type", modules[i][1], "zone", "1",
                        "weight", String.valueOf(modules.length - i), "information", "", "icon_url", "", "icon_2_url", "",
                        "link_url", c.url("page/float" + modules[i][1]), "integral", "0",
                        "dotTag", "6".equals(modules[i][1]) && c.user != null && !c.user.feedback.isEmpty() ? "1" : "0"));
            }
            return ok(obj("floatBallAnother", items));
        });
        onOpen("SERVICE_CENTER", c -> ok(obj("serviceType", serviceType, "serviceTypeDesc", "2".equals(serviceType)
                ? "kefu@sdk.example" : "3".equals(serviceType) ? c.base + "/oss/mixsdk/service/qr.png" : c.url("page/service"),
                "faqList", arr(obj("typeName", "账号问题", "questions",
                        arr(obj("question", "忘记密码怎么办？", "detail_url", c.url("page/faq"))))),
                "kefuMarketShow", kefuMarket, "kefuMarketRegJumpShow", kefuMarket, "kefuMarketLoginJumpShow", 0,
                "kefuMarketTitle", "专属客服", "kefuMarketMsg", "添加专属客服，领取新手福利", "kefuMarketImg", "",
                "kefuMarketLink", c.url("page/kefu"))));
        onOpen("CHECK_VERIFY_STATE", c -> verifyTokens.remove(c.p("verifyToken")) ? ok(obj("verifyState", "1")) : state("1", "验证已失效，请重试"));
        for (String name : new String[]{"REPORT_EVENT", "REPORT_SERVICE_EVENT"}) {
            onOpen(name, c -> ok(null));
        }
        onOpen("SUBMIT_ROLE", c -> {
            Session s = c.session != null ? c.session : byGameToken(c.p("token"));
            User u = s == null ? null : users.get(s.account);
            if (u == null) {
                return state("-1", "用户未登录");
            }
            JsonObject role = obj("serverId", c.p("serverId"), "serverName", c.p("serverName"),
                    "roleId", c.p("roleId"), "roleName", c.p("roleName"), "level", c.p("level"));
            u.roles.put(c.p("serverId") + "|" + c.p("roleId"), role);
            return state("1", "ok");
        });
        onOpen("DEEP_ORDER", c -> {
            double amount = amount(c.p("amount"));
            if (byUserName(c.p("userName")) == null || amount <= 0) {
                return state("-1", amount <= 0 ? "金额无效" : "用户未登录");
            }
            return with(state("1", "下单成功"), "orderid", "DP" + md5(setting("PID") + "|" + c.p("order") + "|" + c.p("userName")).substring(0, 18).toUpperCase(),
                    "ordertime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "original_price", c.p("amount"),
                    "discount", "1", "recharge_amount", amount);
        });
    }

    /** loginType 1: account and password; 2: the saved access token; 3: a token another app issued. */
    private JsonObject login(Call c) {
        User u = users.get(c.p("account"));
        if ("2".equals(c.p("loginType"))) {
            if (c.session == null || u == null || !c.session.account.equals(u.account)) {
                return state("1", "登录已失效，请重新登录");
            }
            if (c.session.expired) {
                return state("10", "登录已过期");
            }
            sessions.remove(c.session.accessToken);
        } else if ("3".equals(c.p("loginType"))) {
            Session s = byGameToken(c.p("authToken"));
            u = s == null ? null : users.get(s.account);
            if (u == null || !u.userName.equals(c.p("userName"))) {
                return state("1", "授权已失效，请重新登录");
            }
        } else if (u == null || !u.password.equals(c.p("password"))) {
            return state("1", u == null ? "账号不存在" : "密码错误");
        }
        return ok(userJson(u, newSession(u)));
    }

    private Session newSession(User u) {
        String seed = u.account + "|" + System.nanoTime() + "|" + ids.incrementAndGet();
        Session s = new Session();
        s.account = u.account;
        s.accessToken = "AT" + md5(seed + "a");
        s.refreshToken = "RT" + md5(seed + "r");
        s.token = md5(seed + "t");
        sessions.put(s.accessToken, s);
        return s;
    }

    private Session byGameToken(String token) {
        for (Session s : sessions.values()) {
            if (s.token.equals(token) && !s.expired) {
                return s;
            }
        }
        return null;
    }

    private User byUserName(String userName) {
        for (Session s : sessions.values()) {
            User u = users.get(s.account);
            if (u != null && u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    private static String cancelTicket(User u) {
        return md5(u.account + "|cancel|" + u.password).substring(0, 16);
    }

    private boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private JsonObject userJson(User u, Session s) {
        return obj("userName", u.userName, "account", u.account, "userId", u.userId, "token", s.token,
                "accessToken", s.accessToken, "refreshToken", s.refreshToken, "gameId", setting("PID"),
                "gameName", "游戏" + setting("PID"), "nikeName", u.nickname, "birthday", u.birthday,
                "avatarPicture", u.avatar, "bindEmail", u.email, "bindingPhone", u.phone, "countryCode", "86",
                "isIdVerified", u.verified ? "1" : "0",
                "verifiedData", u.verified ? obj("realName", u.realName, "identityCard", u.idCard) : null,
                "PTB", obj("PTBNum", u.coins, "PTBState", "1"), "ZSB", obj("ZSBNum", u.exclusiveCoins, "ZSBState", "1"),
                "giftNum", String.valueOf(u.gifts.size()), "voucherNum", String.valueOf(vouchers(u, false).size()), "bannedStatus", "0",
                "hasGift", "0", "hasActivity", "0", "hasMessage", "0", "newProtocol", obj("user", "0", "privacy", "0"),
                "cancellationStatus", u.cancelling ? "1" : "0", "forceBindPhone", setting("FORCE_BIND_PHONE", "0"), "agreePrivacy", "1");
    }

    // ---- account ----

    private void accountActions() {
        on("USER_INFO", c -> ok(userJson(c.user, c.session)));
        on("USER_OTHER_INFO", c -> ok(obj("other_address", c.user.address, "other_email", c.user.email)));
        on("UPDATE_USER_INFO", c -> {
            User u = c.user;
            u.nickname = c.params.has("nickname") ? c.p("nickname") : u.nickname;
            u.birthday = c.params.has("birthday") ? c.p("birthday") : u.birthday;
            u.email = c.params.has("email") ? c.p("email") : u.email;
            u.address = c.params.has("address") ? c.p("address") : u.address;
            u.avatar = c.params.has("image") ? c.p("image") : u.avatar;
            return ok(null);
        });
        on("UPDATE_PASSWORD", c -> {
            boolean byCode = c.p("oldPassword").isEmpty();
            if (byCode ? !codeOk(c.user.phone, c.p("code")) : !c.user.password.equals(c.p("oldPassword"))) {
                return state("1", byCode ? "验证码错误" : "原密码错误");
            }
            if (c.p("newPassword").isEmpty()) {
                return state("1", "新密码不能为空");
            }
            c.user.password = c.p("newPassword");
            return ok(null);
        });
        // 登录前的强制绑定（登录时）也按请求里的 userName 找账号
        onOpen("BIND_PHONE", c -> {
            if (!preLoginUser(c)) {
                return state("4", "登录已失效，请重新登录");
            }
            if (!codeOk(c.p("phone"), c.p("code"))) {
                return state("1", "验证码错误");
            }
            c.user.phone = c.p("phone");
            return ok(null);
        });
        on("CHANGE_BIND_PHONE", c -> {
            if (!c.user.phone.equals(c.p("oldPhone")) || !codeOk(c.p("oldPhone"), c.p("oldCode")) || !codeOk(c.p("phone"), c.p("code"))) {
                return state("1", "验证码错误");
            }
            c.user.phone = c.p("phone");
            return ok(null);
        });
        on("CANCEL_ACCOUNT", c -> {
            String ticket = cancelTicket(c.user);
            if (c.p("ticket").isEmpty() && c.p("password").isEmpty() && c.p("code").isEmpty()) {
                return ok(obj("code", ticket));
            }
            if (!ticket.equals(c.p("ticket"))) {
                return state("1", "注销凭证无效");
            }
            // 密码，或没有密码时发到绑定手机的验证码
            if (!c.p("password").isEmpty() ? !c.user.password.equals(c.p("password"))
                    : c.user.phone.isEmpty() || !c.user.phone.equals(c.p("phone")) || !codeOk(c.user.phone, c.p("code"))) {
                return state("1", "身份验证失败");
            }
            c.user.cancelling = true;
            return ok(obj("code", ticket));
        });
        on("AUDIT_DAYS", c -> c.user.cancelling && cancelTicket(c.user).equals(c.p("ticket"))
                ? ok(obj("auditDays", "7")) : state("1", "注销凭证无效"));
        on("REVOKE_CANCEL", c -> {
            c.user.cancelling = false;
            c.user.messages.add(obj("bannedStatus", "6", "bannedTime", LocalDate.now().toString(), "bannedReason", "",
                    "expireTime", "", "roleName", "", "serviceName", ""));
            return ok(null);
        });
        // 登录前的实名检测还没有会话：按请求里的 userName 找账号
        onOpen("REAL_NAME_INFO", c -> preLoginUser(c) ? ok(realNameJson(c.user)) : state("4", "登录已失效，请重新登录"));
        on("REAL_NAME_STATE", c -> ok(obj("status", c.user.verified ? "1" : "0")));
        onOpen("REAL_NAME_VERIFY", c -> {
            if (!preLoginUser(c)) {
                return state("4", "登录已失效，请重新登录");
            }
            if (!c.p("phone").isEmpty() && !codeOk(c.p("phone"), c.p("code"))) {
                return state("1", "验证码错误");
            }
            if (c.p("realName").trim().isEmpty() || !idCardValid(c.p("idCard"))) {
                return ok(obj("isIdVerified", "3"), "姓名或身份证号码不正确");
            }
            if (!c.p("phone").isEmpty()) {
                c.user.phone = c.p("phone");
            }
            c.user.realName = c.p("realName").trim();
            c.user.idCard = c.p("idCard").toUpperCase();
            c.user.verified = true;
            return ok(realNameJson(c.user));
        });
        on("BANNED_MESSAGES", c -> ok(obj("total", c.user.messages.size(), "bannedMessageInfoList", c.user.messages,
                "customerService", obj("linkName", "联系客服", "urlLink", c.url("page/service")))));
        // leaving the integral page: all integral-mall points become exclusive coins, one for one
        on("EXCHANGE", c -> {
            if (c.user.mallPoints <= 0) {
                return ok(obj("status", "0"), "积分不足");
            }
            c.user.exclusiveCoins += c.user.mallPoints;
            c.user.mallPoints = 0;
            return ok(obj("status", "1"));
        });
        for (String name : new String[]{"NOTICE_READ", "RED_DOT", "AD_INFO"}) {
            on(name, c -> ok(null));
        }
    }

    private boolean preLoginUser(Call c) {
        if (c.user == null && c.session == null) {
            c.user = users.get(c.p("userName"));
        }
        return c.user != null;
    }

    private static JsonObject realNameJson(User u) {
        return obj("isIdVerified", u.verified ? "1" : "0", "realName", u.realName, "identityCard", u.idCard);
    }

    /** 18 characters, the check character of GB 11643 and a real birth date. */
    private static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        try {
            return !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    // ---- pay ----

    private void payActions() {
        on("PRE_ORDER", c -> {
            double amount = amount(c.p("amount"));
            if (amount <= 0 || c.p("order").isEmpty()) {
                return state("1", amount <= 0 ? "金额无效" : "订单号为空");
            }
            Order o = new Order();
            o.id = "NL" + md5(setting("PID") + "|" + c.p("order") + "|" + c.user.userName).substring(0, 18).toUpperCase();
            o.userName = c.user.userName;
            o.productName = c.p("productName");
            o.amount = amount;
            o.time = System.currentTimeMillis();
            o.sign = md5(o.id + "|" + amount + "|" + o.userName);
            orders.put(o.id, o);
            JsonArray payList = arr(
                    obj("id", 13, "payname", "微信支付", "payimg", "", "paybank", "WXH5", "payorder", "1", "isSelect", "1"),
                    obj("id", 12, "payname", "支付宝", "payimg", "", "paybank", "ALIH5", "payorder", "2", "isSelect", "0"),
                    obj("id", 17, "payname", "扫码支付", "payimg", "", "paybank", "QRPAY", "payorder", "3", "isSelect", "0"),
                    obj("id", 1, "payname", "支付宝客户端", "payimg", "", "paybank", "ALIAPP", "payorder", "4", "isSelect", "0"),
                    obj("id", 27, "payname", "微信小程序", "payimg", "", "paybank", "WXMINI", "payorder", "5", "isSelect", "0"),
                    obj("id", 3, "payname", "平台币", "payimg", "", "paybank", "YLSDK", "payorder", "6", "isSelect", "0"));
            JsonArray vouchers = new JsonArray();
            for (String[] v : c.user.vouchers) {
                boolean expired = amount(v[4]) < System.currentTimeMillis() / 1000, usable = !expired && amount(v[3]) <= amount;
                vouchers.add(obj("voucher_key", v[0], "type_id", "T" + v[0], "type_name", v[1], "type_amount", v[2],
                        "type_Minimum", v[3], "type_sid", "全服", "type_etime", v[4], "voucher_use_status", usable ? "1" : "0", "voucher_pInfo", usable ? "" : expired ? "已过期" : "未满" + v[3] + "元"));
            }
            return ok(obj("payList", payList, "voucherList", vouchers, "order", o.id, "productId", c.p("productId"),
                    "productName", enc(c.p("productName")), "serverNum", enc(c.p("serverNum")), "serverName", enc(c.p("serverName")),
                    "playerId", enc(c.p("playerId")), "playerName", enc(c.p("playerName")), "extra", enc(c.p("extra")),
                    "amount", amount, "payAmount", amount, "originalPrice", c.p("originalPrice"), "discount", c.p("discount"),
                    "BiData", obj("PTBNum", c.user.coins, "PTBState", "1", "ZSBNum", c.user.exclusiveCoins, "ZSBState", "1"), "orderSign", o.sign,
                    "pidName", "游戏" + setting("PID"), "pidVouBanned", "1", "introductionDiscount", 0,
                    "miniProgram", obj("appId", setting("WX_APP_ID", "wx-test-app"), "originId", setting("WX_MINI_ORIGIN_ID", "gh_test"))));
        });
        on("PAY_ORDER", c -> {
            Order o = orders.get(c.p("order"));
            if (o == null || !o.userName.equals(c.user.userName) || !o.sign.equals(c.p("orderSign"))) {
                return state("1", "订单无效");
            }
            if (amount(c.p("amount")) != o.amount) {
                return state("1", "金额不符");
            }
            String method = c.p("payMethod");
            if ("-1".equals(method)) {
                return state("1", "代金券无效");
            }
            if ("3".equals(method)) {
                // bank YLSDK takes platform coins, YLZS exclusive coins, NORLATRO platform coins first, then exclusive ones
                double pt = "YLZS".equals(c.p("bank")) ? 0 : Math.min(c.user.coins, o.amount);
                double zs = "YLSDK".equals(c.p("bank")) ? 0 : Math.min(c.user.exclusiveCoins, o.amount - pt);
                if (pt + zs < o.amount) {
                    return state("1", "平台币余额不足");
                }
                c.user.coins -= pt;
                c.user.exclusiveCoins -= zs;
                o.paid = true;
                return ok(obj("internalPay", "1", "orderInfo", "", "payUrl", ""));
            }
            return ok(obj("internalPay", "0", "orderInfo", "orderId=" + o.id + "&amount=" + o.amount + "&bank=" + c.p("bank"),
                    "payUrl", c.url("page/cashier?orderId=" + o.id + "&bank=" + c.p("bank"))));
        });
        on("MINI_PROGRAM", c -> {
            Order o = orders.get(c.p("order"));
            return o == null ? state("1", "订单无效")
                    : ok(obj("result_code", "0", "orderId", o.id, "path", "pages/pay/index?orderId=" + o.id));
        });
        on("PAY_RESULT", c -> {
            Order o = orders.get(c.p("orderId"));
            return o == null || !o.userName.equals(c.user.userName) ? state("1", "订单不存在")
                    : ok(obj("isSuccess", paid || o.paid ? "1" : "0", "orderId", o.id));
        });
        on("TRADING_RECORDS", c -> {
            long start = (long) amount(c.p("startTime")), end = (long) amount(c.p("endTime"));
            List<JsonObject> list = new ArrayList<>();
            for (Order o : orders.values()) {
                // the bounds come in seconds (TradingCenterFragment), the order time in milliseconds
                if (o.userName.equals(c.user.userName) && o.time / 1000 >= start && (end <= 0 || o.time / 1000 <= end)) {
                    list.add(obj("orderId", o.id, "productName", o.productName, "money", String.valueOf(o.amount),
                            "status", paid || o.paid ? "1" : "0", "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time))));
                }
            }
            return ok(obj("total", list.size(), "list", page(list, c)));
        });
        on("EXCLUSIVE_COINS", c -> ok(obj("coinState", 0, "selfCoinNum", c.user.exclusiveCoins, "otherCoinNumList", new JsonArray())));
        on("VOUCHER_LIST", c -> {
            List<JsonObject> list = vouchers(c.user, false);
            return ok(obj("total", list.size(), "list", new JsonArray(), "vouDataList", page(list, c)));
        });
        on("UNUSABLE_VOUCHER_LIST", c -> {
            List<JsonObject> list = vouchers(c.user, true);
            return ok(obj("total", list.size(), "list", page(list, c)));
        });
        on("VOUCHER_EXCHANGE", c -> {
            String[] voucher = voucherCodes.remove(c.p("code"));
            if (voucher == null) {
                return state("1", "兑换码无效");
            }
            giveVoucher(c.user.account, voucher[0], voucher[1], voucher[2]);
            return ok(obj("total", 1));
        });
    }

    /** The account's vouchers still valid, or (expired true) those past their end time (status 2, expired). */
    private static List<JsonObject> vouchers(User u, boolean expired) {
        List<JsonObject> list = new ArrayList<>();
        for (String[] v : u.vouchers) {
            if (amount(v[4]) < System.currentTimeMillis() / 1000 == expired) {
                list.add(obj("voucherStatus", expired ? 2 : 0, "typeName", v[1], "typeAmount", v[2], "typeEtime", v[4],
                        "typeMinimum", v[3], "typeSid", "全服"));
            }
        }
        return list;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Text fields of the pre-order come URL-encoded (the SDK decodes them). */
    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ---- gifts and service ----

    private void serviceActions() {
        on("GIFT_CENTER", c -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(obj("giftId", GIFT_ID, "giftName", "新手礼包", "giftContent", "金币×1000", "giftEndTime", giftEnd(),
                    "giftNumber", String.valueOf(1000 - received()), "giftTotal", "1000", "receiveGift", c.user.gifts.containsKey(GIFT_ID)));
            return ok(obj("total", list.size(), "giftBeanList", page(list, c)));
        });
        on("GIFT_DETAILS", c -> !GIFT_ID.equals(c.p("giftId")) ? state("1", "礼包不存在")
                : ok(obj("giftName", "新手礼包", "giftContent", "金币×1000", "giftKey", c.user.gifts.getOrDefault(GIFT_ID, ""),
                "giftMethod", GIFT_METHOD, "giftNumber", String.valueOf(1000 - received()),
                "giftStartTime", LocalDate.now().toString(), "giftEndTime", giftEnd(), "receiveGift", c.user.gifts.containsKey(GIFT_ID))));
        on("RECEIVE_GIFT", c -> {
            if (!GIFT_ID.equals(c.p("giftId"))) {
                return state("1", "礼包不存在");
            }
            if (c.user.gifts.containsKey(GIFT_ID)) {
                return state("1", "您已经领取过该礼包");
            }
            String key = c.user.gifts.computeIfAbsent(GIFT_ID, id -> md5(c.user.userName + "|" + id).substring(0, 12).toUpperCase());
            return ok(obj("giftKey", key, "giftMethod", GIFT_METHOD));
        });
        on("MY_GIFTS", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> g : c.user.gifts.entrySet()) {
                list.add(obj("giftId", g.getKey(), "giftName", "新手礼包", "giftCode", g.getValue(), "giftEndTime", giftEnd(),
                        "giftMethod", GIFT_METHOD));
            }
            return ok(obj("total", list.size(), "giftBeanList", page(list, c)));
        });
        on("FEEDBACK_SUBMIT", c -> {
            if (c.p("content").trim().isEmpty()) {
                return state("1", "请填写问题描述");
            }
            JsonObject f = obj("feedback_id", c.user.feedback.size() + 1, "feedback_type", c.num("problemType", 0),
                    "feedback_content", c.p("content"), "feedback_created_at", LocalDate.now().toString(), "feedback_answer_count", 0,
                    "feedbackEmail", c.p("email"), "feedbackPics", c.p("images"), "feedbackRoleName", c.p("roleName"),
                    "feedbackServiceName", c.p("serviceName"), "feedbackAnswersList", arr(obj("content",
                            "已收到您的反馈（" + c.p("roleName") + "），客服会尽快处理", "createdTime", LocalDate.now().toString())));
            f.addProperty("feedback_answer_count", f.getAsJsonArray("feedbackAnswersList").size());
            c.user.feedback.add(f);
            return ok(obj("feedbackId", c.user.feedback.size()));
        });
        on("FEEDBACK_RECORDS", c -> {
            List<JsonObject> list = new ArrayList<>(c.user.feedback);
            if (c.num("order", 0) == 1) {
                Collections.reverse(list);
            }
            return ok(obj("total", list.size(), "feedbackRecordInfoList", page(list, c)));
        });
        on("FEEDBACK_DETAILS", c -> {
            int id = c.num("feedbackId", 0);
            if (id < 1 || id > c.user.feedback.size()) {
                return state("1", "反馈不存在");
            }
            JsonObject f = c.user.feedback.get(id - 1);
            return ok(obj("feedbackContent", f.get("feedback_content"), "feedbackEmail", f.get("feedbackEmail"),
                    "feedbackPics", f.get("feedbackPics"), "feedbackRoleName", f.get("feedbackRoleName"),
                    "feedbackServiceName", f.get("feedbackServiceName"), "problemType", f.get("feedback_type").getAsString(),
                    "feedbackAnswersList", f.get("feedbackAnswersList")));
        });
    }

    private int received() {
        int n = 0;
        for (User u : users.values()) {
            n += u.gifts.containsKey(GIFT_ID) ? 1 : 0;
        }
        return n;
    }

    private static String giftEnd() {
        return LocalDate.now().plusMonths(1).toString();
    }

    /** One page of a list: fields page or currentPage (from 1) and pageSize. */
    private static JsonArray page(List<JsonObject> list, Call c) {
        int size = Math.max(1, c.num("pageSize", 20)), from = (Math.max(1, c.num("page", c.num("currentPage", 1))) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---- welfare rules (DISPATCH_CPS: ruleName and queryJson) ----

    private void welfareRules() {
        on("DISPATCH_CPS", c -> {
            Action rule = rules.get(c.p("ruleName"));
            JsonObject query = JsonParser.parseString(c.p("queryJson").isEmpty() ? "{}" : c.p("queryJson")).getAsJsonObject();
            if (rule == null) {
                return state("1", "规则不存在：" + c.p("ruleName"));
            }
            if (query.has("playerAccount") && !c.user.userName.equals(str(query, "playerAccount"))) {
                return state("1", "账号不符");
            }
            Call q = new Call(query, c.base);
            q.session = c.session;
            q.user = c.user;
            return rule.answer(q);
        });
        // the props of one exchange record (its issue records), with the points they cost
        rules.put("listExchangeRecordDetail", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : c.user.issues) {
                if (POINTS_ID == r.get("activeId").getAsInt() && c.num("id", 0) == r.get("rebateApplyId").getAsInt()) {
                    int n = r.get("propNum").getAsInt();
                    list.add(obj("propName", str(r, "propName"), "exchangeNum", n, "consumedPoints", ("金币".equals(str(r, "propName")) ? 30 : 50) * n));
                }
            }
            return ok(obj("count", list.size(), "list", page(list, c)));
        });
        // the role's applications of the gear (titles by issueStatus)
        for (String name : new String[]{"rebateTitleIssueList", "rebateServerNameIssueList"}) {
            rules.put(name, c -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : c.user.namings) {
                    if (c.num("gearId", 0) == r.get("gearId").getAsInt() && c.p("roleId").equals(str(r, "roleId"))
                            && c.p("serverId").equals(str(r, "serverId")) && (!c.params.has("issueStatus") || c.p("issueStatus").equals(str(r, "issueStatus")))) {
                        list.add(r);
                    }
                }
                return ok(obj("count", list.size(), "list", page(list, c)));
            });
        }
        // activities: server naming (type 4, one gear, names of 2-8 characters) and prop rebate (type 1, one gear worth 100)
        rules.put("rebateList", c -> ok(obj("count", 4, "list", c.num("currentPage", 1) > 1 ? new JsonArray() : arr(obj("activeId", NAMING_ID,
                "activeName", "区服冠名活动", "activeType", 4, "activeTypeName", "区服冠名", "activeBeginStatus", 1, "foreverTimeFlag", 1),
                obj("activeId", REBATE_ID, "activeName", "道具返利活动", "activeType", 1, "activeTypeName", "道具返利", "activeBeginStatus", 1,
                        "foreverTimeFlag", 1), obj("activeId", POINTS_ID, "activeName", "积分兑换活动", "activeType", 2, "activeTypeName", "积分兑换",
                        "activeBeginStatus", 1, "foreverTimeFlag", 1), obj("activeId", TITLE_ID, "activeName", "定制称号活动", "activeType", 3,
                        "activeTypeName", "定制称号", "activeBeginStatus", 1, "foreverTimeFlag", 1)))));
        rules.put("rebateGearList", c -> ok(obj("list", arr(obj("activeId", NAMING_ID, "gearId", NAMING_GEAR, "gearName", "冠名一个区服",
                "maxLength", 8, "minLength", 2), obj("activeId", REBATE_ID, "gearId", REBATE_GEAR, "gearName", "累充100元"),
                obj("activeId", POINTS_ID, "gearId", POINTS_ID, "gearName", "积分商城"),
                obj("activeId", TITLE_ID, "gearId", TITLE_GEAR, "gearName", "定制称号", "maxLength", 6, "minLength", 2)))));
        rules.put("rebateGearPropList", c -> c.num("gearId", 0) != REBATE_GEAR ? state("1", "档位不存在")
                : ok(obj("maxValue", 100, "list", arr(obj("dayNum", "1", "propList", arr(
                obj("rebateGearPropId", 1, "propName", "金币礼盒", "propType", "道具", "propNum", 5, "propValue", 30,
                        "propGroupFlag", true, "propGroupRelStr", "金币×100、银两×50"),
                obj("rebateGearPropId", 2, "propName", "钻石礼盒", "propType", "道具", "propNum", 3, "propValue", 50)))))));
        rules.put("rebateApply", c -> {
            JsonElement list = c.params.get("propList");
            JsonArray props = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
            int total = 0;
            for (JsonElement e : props) {
                int id = e.getAsJsonObject().get("rebateGearPropId").getAsInt();
                total += (id == 1 ? 30 : id == 2 ? 50 : 1000) * e.getAsJsonObject().get("propNum").getAsInt();
            }
            if (c.num("gearId", 0) != REBATE_GEAR || total <= 0 || total > 100) {
                return refused(c.num("gearId", 0) != REBATE_GEAR ? "档位不存在" : "超出额度");
            }
            // an approved application becomes one pending issue record per prop, issued at once; 钻石礼盒 comes as activation codes (issueType 3)
            List<JsonObject> records = new ArrayList<>();
            int applyId = ids.incrementAndGet();
            for (JsonElement e : props) {
                int id = e.getAsJsonObject().get("rebateGearPropId").getAsInt();
                records.add(obj("issueId", String.valueOf(ids.incrementAndGet()), "rebateApplyId", applyId, "activeId", REBATE_ID,
                        "gearId", REBATE_GEAR, "roleId", c.p("roleId"), "serverId", c.p("serverId"), "issueStatus", 0, "issueType", id == 2 ? 3 : 1,
                        "propName", id == 1 ? "金币礼盒" : "钻石礼盒", "propNum", e.getAsJsonObject().get("propNum").getAsInt(),
                        "issueDate", LocalDate.now().toString()));
                if (id == 1) {
                    with(records.get(records.size() - 1), "belongPropGroupName", "金币礼盒", "propGroupRelStr", "金币×100、银两×50");
                }
            }
            c.user.issues.addAll(records);
            issue(records);
            return accepted("提交成功");
        });
        rules.put("rebateIssueList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : c.user.issues) {
                // by application (an exchange record's detail) or else by gear and server
                if (c.p("roleId").equals(str(r, "roleId")) && c.num("issueStatus", 0) == r.get("issueStatus").getAsInt()
                        && (c.num("rebateApplyId", 0) > 0 ? c.num("rebateApplyId", 0) == r.get("rebateApplyId").getAsInt()
                        : c.p("serverId").equals(str(r, "serverId")) && c.num("gearId", 0) == r.get("gearId").getAsInt())) {
                    list.add(r);
                }
            }
            return ok(obj("count", list.size(), "list", page(list, c)));
        });
        // claiming the codes issued with a record moves it from 发放中 to 发放成功
        rules.put("getActivationCode", c -> {
            for (JsonObject r : c.user.issues) {
                if (c.p("issueId").equals(str(r, "issueId")) && r.has("activationCodeList")) {
                    with(r, "issueStatus", 1, "updateTime", LocalDate.now().toString());
                    return ok(obj("list", r.get("activationCodeList")));
                }
            }
            return state("1", "激活码不存在");
        });
        rules.put("getAccount", c -> {
            int[] counts = counts(c.user, r -> c.num("rebateActiveSetId", 0) == r.get("activeId").getAsInt()
                    && c.p("roleId").equals(str(r, "roleId")) && c.p("serverId").equals(str(r, "serverId")));
            return ok(obj("id", c.num("rebateActiveSetId", 0), "integral", c.num("rebateActiveSetId", 0) == POINTS_ID ? c.user.points : 0,
                    "successIssueCount", counts[1], "ingIssueCount", counts[3], "unIssueCount", counts[0], "failIssueCount", counts[2],
                    "activeBeginStatus", 0, "activeName", "", "hasApply", false));
        });
        // points exchange (type 2): each player starts with 100 points; 金币 costs 30, 钻石 50
        rules.put("pageExchangeableProp", c -> c.num("rebateActiveSetId", 0) != POINTS_ID ? ok(obj("count", 0, "list", new JsonArray()))
                : ok(obj("count", 2, "list", c.num("currentPage", 1) > 1 ? new JsonArray() : arr(
                obj("id", 1, "propName", "金币", "propType", "道具", "requiredPoints", 30, "limitType", 2, "limitQuantity", 5, "redeemCount", 5, "rebatePropInfoId", "P1",
                        "rebateActiveSetId", POINTS_ID),
                obj("id", 2, "propName", "钻石", "propType", "道具", "requiredPoints", 50, "limitType", 2, "limitQuantity", 5, "redeemCount", 5, "rebatePropInfoId", "P2",
                        "rebateActiveSetId", POINTS_ID)))));
        rules.put("applyRechargePoints", c -> {
            JsonElement list = c.params.get("propList");
            double total = 0;
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                int id = e.getAsJsonObject().get("rebateSetPropRelationId").getAsInt();
                total += (id == 1 ? 30 : id == 2 ? 50 : 1000) * e.getAsJsonObject().get("exchangeNum").getAsInt();
            }
            if (c.num("rebateActiveSetId", 0) != POINTS_ID || total <= 0 || total != c.params.get("totalRequiredPoints").getAsDouble()
                    || total > c.user.points) {
                return refused("积分不足");
            }
            c.user.points -= total;
            int changeId = c.user.exchanges.size() + 1;
            c.user.exchanges.add(0, obj("changeId", changeId, "rebateSetChangeTypeName", "兑换道具", "rebateSetChangeType", 2,
                    "createTime", LocalDate.now().toString(), "changeAmount", -total, "remark", ""));
            // the exchanged props are issued at once, recorded under the exchange record's id
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                int id = e.getAsJsonObject().get("rebateSetPropRelationId").getAsInt();
                records.add(obj("issueId", String.valueOf(ids.incrementAndGet()), "rebateApplyId", changeId, "activeId", POINTS_ID,
                        "gearId", POINTS_ID, "roleId", c.p("roleId"), "serverId", "", "issueStatus", 0, "issueType", 1,
                        "propName", id == 1 ? "金币" : "钻石", "propNum", e.getAsJsonObject().get("exchangeNum").getAsInt(),
                        "issueDate", LocalDate.now().toString()));
            }
            c.user.issues.addAll(records);
            issue(records);
            return accepted("提交成功");
        });
        rules.put("pageExchangeRecord", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : c.user.exchanges) {
                int[] n = counts(c.user, r -> r.get("rebateApplyId").getAsInt() == e.get("changeId").getAsInt() && POINTS_ID == r.get("activeId").getAsInt());
                list.add(with(e.deepCopy(), "ingIssueCount", n[3], "failIssueCount", n[2]));
            }
            return ok(obj("count", list.size(), "list", page(list, c)));
        });
        rules.put("rebateTitleTempList", c -> c.num("gearId", 0) != TITLE_GEAR ? ok(obj("count", 0, "list", new JsonArray()))
                : ok(obj("count", 1, "list", c.num("currentPage", 1) > 1 ? new JsonArray()
                : arr(obj("tempId", 1, "titleTempName", "金色称号", "titlePicture", c.url("page/title"))))));
        rules.put("rebateApplyTitle", c -> c.num("gearId", 0) != TITLE_GEAR || c.num("tempId", 0) != 1 ? refused("称号模板不存在")
                : c.p("titleName").isEmpty() ? refused("定制称号不得为空") : applied(c, "titleName"));
        rules.put("rebateDetail", c -> c.num("activeId", 0) == TITLE_ID ? ok(obj("activeId", TITLE_ID, "activeName", "定制称号活动",
                "activeTypeName", "定制称号", "activeRuleUrl", c.url("page/welfare_rule"), "redemptionTimeRange", LocalDate.now() + " ~ " + giftEnd()))
                : c.num("activeId", 0) == POINTS_ID ? ok(obj("activeId", POINTS_ID, "activeName", "积分兑换活动",
                "activeTypeName", "积分兑换", "pointsName", "积分", "activeRuleUrl", c.url("page/welfare_rule"), "redemptionTimeRange", LocalDate.now() + " ~ " + giftEnd()))
                : c.num("activeId", 0) != NAMING_ID && c.num("activeId", 0) != REBATE_ID ? state("1", "活动不存在")
                : ok(obj("activeId", c.num("activeId", 0), "activeName", c.num("activeId", 0) == NAMING_ID ? "区服冠名活动" : "道具返利活动",
                "activeTypeName", c.num("activeId", 0) == NAMING_ID ? "区服冠名" : "道具返利", "activeRuleUrl", c.url("page/welfare_rule"), "redemptionTimeRange", LocalDate.now() + " ~ " + giftEnd())));
        // the gear's pending and failed records of the role are issued (again)
        rules.put("rebateIssue", c -> issue(c, r -> c.num("gearId", 0) == r.get("gearId").getAsInt() && c.p("serverId").equals(str(r, "serverId"))
                && r.get("issueStatus").getAsInt() % 2 == 0, "没有可发放的返利"));
        // the failed records of one application are issued again
        rules.put("againIssueBatchByIssueId", c -> issue(c, r -> c.num("rebateApplyId", 0) == r.get("rebateApplyId").getAsInt()
                && r.get("issueStatus").getAsInt() == 2, "发放记录不存在"));
        rules.put("refreshCreateRole", c -> c.user.roles.containsKey(c.p("serverId") + "|" + c.p("roleId"))
                ? accepted("刷新成功")
                : refused("角色不存在"));
        rules.put("rebateApplyServerName", c -> c.num("gearId", 0) != NAMING_GEAR ? refused("档位不存在")
                : c.p("serverName").isEmpty() ? refused("区服名不能为空") : applied(c, "serverName"));
        rules.put("welfareRoleList", c -> {
            JsonArray roles = new JsonArray();
            c.user.roles.values().forEach(roles::add);
            return ok(roles);
        });
    }

    /** Records a title or server-name application (the name under field) as waiting for review. */
    private static JsonObject applied(Call c, String field) {
        c.user.namings.add(0, obj("gearId", c.num("gearId", 0), "roleId", c.p("roleId"), "serverId", c.p("serverId"), field, c.p(field),
                "issueStatus", 0, "issueStatusName", "待审核", "createTime", LocalDate.now().toString()));
        return accepted("提交成功");
    }

    /** Issues the role's records that match, or refuses with msg when there are none. */
    private JsonObject issue(Call c, Predicate<JsonObject> match, String msg) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : c.user.issues) {
            if (c.p("roleId").equals(str(r, "roleId")) && match.test(r)) {
                records.add(r);
            }
        }
        if (records.isEmpty()) {
            return refused(msg);
        }
        issue(records);
        return accepted("发放成功");
    }

    /** The user's matching issue records by issueStatus. */
    private static int[] counts(User u, Predicate<JsonObject> match) {
        int[] counts = new int[4];
        for (JsonObject r : u.issues) {
            counts[r.get("issueStatus").getAsInt()] += match.test(r) ? 1 : 0;
        }
        return counts;
    }

    /**
     * One issue run: each record is issued (1), or fails (2) when a test asked for it. An activation-code
     * record gets one code per prop and waits (3, 发放中) until the player claims them.
     */
    private void issue(List<JsonObject> records) {
        int status = failNextIssue ? 2 : 1;
        failNextIssue = false;
        for (JsonObject r : records) {
            boolean codes = status == 1 && r.get("issueType").getAsInt() == 3;
            with(r, "issueStatus", codes ? 3 : status, "updateTime", LocalDate.now().toString(), "remark", status == 2 ? "发放失败" : "");
            if (codes) {
                JsonArray list = new JsonArray();
                for (int i = 0; i < r.get("propNum").getAsInt(); i++) {
                    list.add(md5(str(r, "issueId") + "|" + i).substring(0, 12).toUpperCase());
                }
                with(r, "activationCodeList", list, "activationCodes", String.join("、", list.asList().stream().map(JsonElement::getAsString).toList()));
            }
        }
    }

    /** An accepted welfare submission: the nested wrapper's data carries code "0" and the message. */
    private static JsonObject accepted(String msg) {
        return ok(obj("state", "0", "data", obj("code", "0", "msg", msg)));
    }

    /** A refused welfare submission: the FailPublicBean sits in the nested wrapper's data. */
    private static JsonObject refused(String msg) {
        return with(state("1", msg), "data", obj("state", "1", "errcMsg", msg, "data", obj("code", "1", "msg", msg)));
    }

    // ---- real-name centre ----

    private BackendServer.Response authCenter(BackendServer.Request r, boolean online) throws Exception {
        String secret = setting("AUTH_CENTER_SECRET"), appId = setting("AUTH_CENTER_APPID");
        String time = r.headers.getOrDefault("timestamp", "");
        JsonObject answer;
        try {
            JsonObject json = JsonParser.parseString(decrypt(r.fields.get("requestData"), secret, time + secret.substring(0, 6))).getAsJsonObject();
            Map<String, String> params = fields(json);
            server.record(r.path + " " + json);
            User u = users.get(params.getOrDefault("username", ""));
            if (!appId.equals(r.headers.get("appId")) || !md5(signText(params, false) + "key=" + appId).equals(r.headers.get("sign"))) {
                answer = state("1", "sign 校验失败");
            } else if (!setting("PID").equals(params.get("pid")) || !idCardValid(params.getOrDefault("idCard", ""))) {
                answer = state("1", "实名信息无效");
            } else if (u != null && u.verified && !(u.realName.equals(params.get("realName")) && u.idCard.equalsIgnoreCase(params.get("idCard")))) {
                answer = state("1", "实名信息与账号不符");
            } else {
                answer = online ? ok(null) : ok(obj("onlineRate", "5"));
            }
        } catch (Exception e) {
            server.record(r.path + " " + r.fields);
            answer = state("1", "请求数据无法解密");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        BackendServer.Response response = envelope(answer, secret, now + secret.substring(0, 6));
        response.headers.put("timestamp", now);
        return response;
    }

    // ---- pages ----

    private BackendServer.Response page(BackendServer.Request r, String name) {
        String title = PAGES.getOrDefault(name, name);
        String text = title;
        if ("cashier".equals(name)) {
            Order o = orders.get(r.fields.getOrDefault("orderId", ""));
            title = "收银台";
            text = o == null ? "订单不存在" : "订单 " + o.id + "，金额 " + o.amount + " 元，" + (paid ? "已支付" : "未支付")
                    + "。<a href=\"weixin://wap/pay?orderId=" + o.id + "\">去微信支付</a> <a href=\"" + r.baseUrl + ROOT + "page/payCancel\">取消支付</a>";
        } else if ("vaptcha".equals(name)) {
            // each load hands out one token; the page passes it to the SDK's vaptchaInterface bridge
            String token = "VT" + ids.incrementAndGet();
            verifyTokens.add(token);
            title = "安全验证";
            text = "<button onclick=\"vaptchaInterface.signal(JSON.stringify({signal:'pass',data:'"
                    + token + "'}))\">点击完成验证</button> <button onclick=\"vaptchaInterface.signal(JSON.stringify({signal:'cancel',data:''}))\">取消</button>";
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        return new BackendServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- protocol helpers ----

    /** name=value& over the sorted fields other than sign, leaving out empty values (and, with skipAt, values starting with @). */
    private static String signText(Map<String, String> fields, boolean skipAt) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            String value = e.getValue();
            if (!"sign".equals(e.getKey()) && value != null && !value.isEmpty() && !(skipAt && value.startsWith("@"))) {
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        return sb.toString();
    }

    /** SHA256withRSA over the MD5 of the signed text and SIGN_KEY, checked with the public half of GENERAL_RSA_KEY. */
    private boolean rsaVerified(JsonObject params) throws Exception {
        if (signKey == null) {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(setting("GENERAL_RSA_KEY"))));
            signKey = factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(signKey);
        verifier.update(md5(signText(fields(params), true) + "key=" + setting("SIGN_KEY")).getBytes(StandardCharsets.UTF_8));
        try {
            return verifier.verify(Base64.getMimeDecoder().decode(str(params, "sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> fields(JsonObject json) {
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            fields.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        return fields;
    }

    private BackendServer.Response envelope(JsonObject answer, String key, String iv) throws Exception {
        return BackendServer.Response.json(obj("responseData", encrypt(answer.toString(), key, iv)).toString());
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "");
    }

    private static JsonObject ok(JsonElement data, String msg) {
        return with(state("0", msg), "data", data);
    }

    /** A JSON object from name, value pairs (strings, numbers, booleans, JSON or null). */
    private static JsonObject obj(Object... pairs) {
        return with(new JsonObject(), pairs);
    }

    private static JsonObject with(JsonObject o, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }
}
