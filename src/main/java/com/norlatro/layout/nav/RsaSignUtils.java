/*
 * Groups RSA signing with Base64 helpers and thin wrappers that forward config, secret, token and
 * value encryption to SignUtils. Signing turns a Base64 key string into a PrivateKey through
 * loadPrivateKey, then signs the UTF-8 content with SHA256WithRSA. It returns the signature as
 * Base64 text, or null on any failure.
 */
package com.norlatro.layout.nav;

import android.content.Context;
import android.util.Base64;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.util.DesUrlCodec;
import com.norlatro.layout.util.StreamTextReader;
import com.norlatro.layout.util.crypto.SignUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名及编解码工具类。
 */
public class RsaSignUtils {
    public static String decryptConfig(String encryptedConfig, Context context) throws Exception {
        return SignUtils.decryptConfig(encryptedConfig);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Reads the whole stream as text, Base64-decodes it and parses the bytes as a PKCS#8 RSA
     * private key, so the text must be the Base64 body of such a key. A null stream returns null
     * instead of throwing.
     */
    public static PrivateKey loadPrivateKey(InputStream stream) throws Exception {
        if (null == stream) {
            return null;
        }
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        String privateKeyData = StreamTextReader.readText(stream);
        byte[] buffer = Base64.decode(privateKeyData, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return keyFactory.generatePrivate(keySpec);
    }

    public static String decryptSecret(String encryptedSecret, Context context) throws Exception {
        return SignUtils.decryptSecret(encryptedSecret);
    }

    public static String encryptConfig(String source, Context context) throws Exception {
        return SignUtils.encryptConfig(source);
    }

    public static String signSha256WithRsa(String content, String pkey) {
        try {
            // The key string is turned back into a stream because loadPrivateKey reads from one.
            PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(pkey.getBytes()));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            // Base64.DEFAULT wraps the signature text at 76 characters with newlines and ends it
            // with a newline.
            String signRsa2=new String(Base64.encode(signed, Base64.DEFAULT));
            return signRsa2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle a null signature.
        return null;
    }

    public static String decryptToken(String encryptedToken, Context context) throws Exception {
         return SignUtils.decryptToken(encryptedToken);
    }

    public static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String decryptValue(String encryptedValue) throws Exception {
        return SignUtils.decryptValue(encryptedValue);
    }

    public static String loadAxxResource(Context context) {
        try {
            // Reads the raw resource named mixsdk_axx through ReflectResource. It then appends
            // AxxConstants.SEPARATOR and the text that DesUrlCodec.urlDecrypt returns for the
            // fixed argument. Any failure prints the stack trace and returns null.
            InputStream stream = ReflectResource.getInstance(context).openRawResource("mixsdk_axx");
            String result = StreamTextReader.readText(stream) + AxxConstants.SEPARATOR
                    + DesUrlCodec.urlDecrypt("1dfe14597699dbce1c197f33a6683545c0028680b4856fcf94420928924a4bd5");
            stream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptValue(String source) throws Exception {
        return SignUtils.encryptValue(source);
    }

}
