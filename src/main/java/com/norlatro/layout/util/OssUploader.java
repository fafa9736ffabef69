/*
 * Uploads JPEG images to an object store with a signed HTTP PUT and returns a result string or
 * UPLOAD_FAIL. initClient works out the base host from endPoint and bucket, and put calls it on
 * first use if it has not run yet. Each upload compresses the image at quality 90 and builds an
 * object key under a folder derived from the signed-in user's name through Md5Util. It then signs
 * the method, content type, date and resource with HmacSHA1 and the secret key, and treats only
 * HTTP 200 as success.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.norlatro.layout.nav.SessionManager;
import com.raldanor.phone.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传图片到对象存储：PUT https://bucket.endPoint/对象名，
 * 请求头 Authorization 为 "OSS accessKey:签名"（HmacSHA1）。
 */
public class OssUploader {
    /**
     * Returned instead of a URL or id on any failure; AvatarUploadTask compares results against it
     * with equals.
     */
    public static final String UPLOAD_FAIL = "Upload Fail";

    private final String accessKey;
    private final String secretKey;
    private final String endPoint;
    private final String bucket;
    /**
     * Base URL for uploads; it is null until initClient runs, which put triggers on first use.
     */
    private String host;

    public OssUploader(Context context, String accessKey, String secretKey, String endPoint, String bucket) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.endPoint = endPoint;
        this.bucket = bucket;
    }

    public void initClient() {
        String point = endPoint == null ? "" : endPoint.replaceFirst("^https?://", "");
        // 带 http:// 的地址（本机的对象存储）按路径方式访问：地址/bucket/对象名
        host = endPoint != null && endPoint.startsWith("http://") ? endPoint + "/" + bucket : "https://" + bucket + "." + point;
    }

    /**
     * 上传头像，成功返回图片地址
     */
    public String uploadBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String objectKey = "Avatar/" + userDir() + "/avatar_" + System.currentTimeMillis() + ".jpeg";
        // The returned URL is the host plus this key, the same path the PUT used.
        return put(objectKey, out.toByteArray()) ? host + "/" + objectKey : UPLOAD_FAIL;
    }

    /**
     * 上传反馈图片到 FeedbackImage/MD5(账号)/image_编号.jpeg，成功返回编号
     */
    public String uploadFeedbackImage(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile gives null for a missing or unreadable file, which returns UPLOAD_FAIL
        // without sending any request.
        if (bitmap == null) {
            return UPLOAD_FAIL;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String id = String.valueOf(System.currentTimeMillis());
        String objectKey = "FeedbackImage/" + userDir() + "/image_" + id + ".jpeg";
        // On success only the millisecond id is returned, not the full URL.
        return put(objectKey, out.toByteArray()) ? id : UPLOAD_FAIL;
    }

    private String userDir() {
        // With no signed-in user the folder name is empty, giving keys such as
        // Avatar//avatar_<ms>.jpeg.
        return SessionManager.getUserInfo() == null ? "" : Md5Util.MD5(SessionManager.getUserInfo().getUserName());
    }

    private boolean put(String objectKey, byte[] data) {
        try {
            if (host == null) {
                initClient();
            }
            // The Date header uses the GMT form with the US locale, so day and month names stay
            // English whatever the device locale.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            String contentType = "image/jpeg";
            // Signs the method, an empty field, the content type, the same date string sent in the
            // header, and /bucket/key; a mismatch with the sent headers would fail the signature
            // check.
            String toSign = "PUT\n\n" + contentType + "\n" + date + "\n/" + bucket + "/" + objectKey;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line, as a header value requires.
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            HttpURLConnection conn = (HttpURLConnection) new URL(host + "/" + objectKey).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Authorization", "OSS " + accessKey + ":" + signature);
            try {
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(data);
                } finally {
                    // The body stream is closed before the response code is read; reading the code
                    // waits for the server's reply.
                    os.close();
                }
                int code = conn.getResponseCode();
                // Only 200 counts; any other status, including other 2xx codes, is a failure.
                return code == HttpURLConnection.HTTP_OK;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any exception, from signing through the network, ends as false, which the callers
            // turn into UPLOAD_FAIL.
            e.printStackTrace();
            return false;
        }
    }
}
