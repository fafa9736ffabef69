/*
 * Stand-in for the object store that the SDK uploads pictures to (avatars, feedback images):
 * path-style addressing under /oss/<bucket>/<object>. PUT checks the "OSS accessKey:signature"
 * header (HmacSHA1 over "PUT\n\n<type>\n<date>\n/<bucket>/<object>" with the secret key from
 * the settings OSS_ACCESS_KEY / OSS_SECRET_KEY) and keeps the bytes in memory; GET serves them.
 */
package com.standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Maps the path after /oss/ to a key: a PUT is kept only when its Authorization header equals the
 * recomputed HMAC, other methods read the map, and the constructor seeds a PNG at the QR address
 * SERVICE_CENTER hands out.
 */
public class ObjectStore implements HttpHandler {
    static final String ROOT = "/oss/";
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final String accessKey;
    private final String secretKey;

    ObjectStore(Properties settings) {
        accessKey = settings.getProperty("OSS_ACCESS_KEY", "oss-access-test");
        secretKey = settings.getProperty("OSS_SECRET_KEY", "oss-secret-test");
        // the service center's QR code picture: a black square on white
        java.awt.image.BufferedImage qr = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                qr.setRGB(x, y, x > 15 && x < 48 && y > 15 && y < 48 ? 0 : 0xffffff);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(qr, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        objects.put("mixsdk/service/qr.png", png.toByteArray());
    }

    String accessKey() {
        return accessKey;
    }

    String secretKey() {
        return secretKey;
    }

    /** Names ("bucket/object") of the objects stored so far. */
    public List<String> names() {
        return new ArrayList<>(objects.keySet());
    }

    public void put(String name, byte[] data) {
        objects.put(name, data);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(ROOT.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] answer = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod())) {
            String toSign = "PUT\n\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + exchange.getRequestHeaders().getFirst("Date") + "\n/" + name;
            if (("OSS " + accessKey + ":" + sign(toSign)).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                objects.put(name, body);
            } else {
                status = 403;
            }
        } else if (objects.containsKey(name)) {
            answer = objects.get(name);
            // The type is guessed from the name (png, else jpeg), whereas an OSS-style store
            // returns the Content-Type saved with the upload.
            exchange.getResponseHeaders().set("Content-Type", "image/" + (name.endsWith(".png") ? "png" : "jpeg"));
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
