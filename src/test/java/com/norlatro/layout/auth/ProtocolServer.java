/*
 * Runs a loopback HTTP server that speaks the SDK's encrypted, signed request protocol for tests.
 * The constructor first seeds the client side: a fresh RSA private key, the AES key and the IV go
 * into MmkvStore, the sign key into GlobalConfig, and this server's URL goes into
 * SharedPrefsHelper under three action names. Client calls can reach and match the server only
 * after that. Each request is URL-decoded, AES-decrypted, appended to requests, checked by verify
 * into signOk and answered with the caller's function output, AES-encrypted. close stops the
 * server, and tests hold it in try-with-resources.
 */
package com.norlatro.layout.auth;

import android.content.Context;
import android.util.Base64;

import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.util.MmkvStore;
import com.raldanor.phone.Md5Util;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loopback server speaking the SDK protocol for tests: AES form body, MD5 + SHA256withRSA sign,
 * AES {"responseData"} answer built by the given function from the decrypted parameters.
 */
public class ProtocolServer implements AutoCloseable {
    /**
     * Each value is 16 ASCII bytes, so the cipher is AES-128 and the IV fills the 16-byte CBC
     * block. The same strings are stored for the client, so both sides encrypt with identical
     * parameters.
     */
    public static final String AES_KEY = "0123456789abcdef";
    public static final String IV = "fedcba9876543210";
    /**
     * Filled in request order; when verify returns normally, a request's index in requests matches
     * the index of its result in signOk.
     */
    public final List<JSONObject> requests = new ArrayList<>();
    public final List<Boolean> signOk = new ArrayList<>();
    private final HttpServer server;
    private final KeyPair keys;

    public ProtocolServer(Context context, Function<JSONObject, String> answer) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        MMKV.initialize(context);
        // Only the private half goes to the client store, as Base64 of its PKCS#8 encoding; the
        // public half stays in keys for verify.
        MmkvStore.getInstance().put("String_RSA_General", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
        MmkvStore.getInstance().put("String_VIPARA_General", AES_KEY);
        MmkvStore.getInstance().put("String_iv_key_General", IV);
        GlobalConfig.SIGN_KEY = "test-sign-key";
        // Port 0 lets the system pick a free port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String reply;
            try {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String data = null;
                // Splits the form on & and each pair only at its first =, so any = inside the
                // value is kept. If no requestData field is present, data stays null and
                // decryption fails into the catch below.
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("requestData")) {
                        data = URLDecoder.decode(kv[1], "UTF-8");
                    }
                }
                JSONObject params = new JSONObject(aes(Cipher.DECRYPT_MODE, data));
                requests.add(params);
                signOk.add(verify(params));
                // The caller's function sees the decrypted parameters; its text is encrypted and
                // sent as the single field responseData.
                reply = new JSONObject().put("responseData", aes(Cipher.ENCRYPT_MODE, answer.apply(params))).toString();
            } catch (Exception e) {
                // Any failure is still answered with status 200, with the exception text as a
                // plain body instead of encrypted JSON.
                reply = "error " + e;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        for (String action : new String[]{"DISPATCH_CPS", "REFRESH_TOKEN", "LOGIN"}) {
            SharedPrefsHelper.getInstance().saveString(context, action, url(action));
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /**
     * Rebuilds the signed string from every parameter except sign, leaving out empty values and
     * values starting with @. Names are sorted, joined as name=value&, and key= plus SIGN_KEY is
     * appended. For {platform: Android, ruleName: x, sign: ...} that gives
     * platform=Android&ruleName=x&key=test-sign-key. The SHA256withRSA signature must cover the
     * UTF-8 bytes of that string's MD5 text.
     */
    private boolean verify(JSONObject params) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String name = it.next();
            String value = params.optString(name);
            if (!name.equals("sign") && !value.isEmpty() && !value.startsWith("@")) {
                sorted.put(name, value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String name : sorted.keySet()) {
            sb.append(name).append("=").append(sorted.get(name)).append("&");
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(keys.getPublic());
        sig.update(Md5Util.MD5(sb + "key=" + GlobalConfig.SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        return sig.verify(Base64.decode(params.getString("sign"), Base64.DEFAULT));
    }

    /**
     * Encryption returns single-line Base64 (NO_WRAP), while decryption reads DEFAULT-format
     * Base64, so line-wrapped input also decodes. Key and IV are fixed, so equal plaintexts always
     * give equal ciphertexts.
     */
    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        // Stops at once, with no grace period for exchanges still in progress.
        server.stop(0);
    }
}
