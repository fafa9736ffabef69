/*
 * Stand-in for the SDK's backend (sign-in, orders, roles, notices, patches): a small plain HTTP
 * server on the JDK's com.sun.net.httpserver, on a free loopback port. Each protocol registers its
 * routes with route(); ChannelApi is the channel SDK's protocol, SdkApi the protocol of the SDK's
 * own account system. It answers from the request and the shared settings (the SDK's
 * YL-CsdkPramsConfig.ini), and keeps the list of requests it got.
 */
package com.standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One request: its path, query or form fields, headers (names in any case) and the server's address. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final String baseUrl;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(String path, Map<String, String> fields, String baseUrl) {
            this.path = path;
            this.fields = fields;
            this.baseUrl = baseUrl;
        }
    }

    /** One answer: a content type, bytes and extra headers. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Properties settings;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final SdkApi sdkApi;
    private final ObjectStore objectStore;

    public BackendServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        new ChannelApi(this).register();
        objectStore = new ObjectStore(settings);
        server.createContext(ObjectStore.ROOT, objectStore);
        sdkApi = new SdkApi(this);
        sdkApi.register();
    }

    /** The SDK account system's protocol, for the test hooks. */
    public SdkApi sdkApi() {
        return sdkApi;
    }

    /** The object store that pictures are uploaded to. */
    public ObjectStore objectStore() {
        return objectStore;
    }

    /** Reads the shared settings (java.util.Properties text, UTF-8). */
    public static Properties loadSettings(InputStream in) throws IOException {
        Properties p = new Properties();
        p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return p;
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public Properties settings() {
        return settings;
    }

    /** Requests received so far, each as "path fields", fields decrypted where the protocol encrypts them. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    void record(String entry) {
        received.add(entry);
    }

    /** Serves every path that starts with the prefix. */
    public void route(String pathPrefix, final Route route) {
        server.createContext(pathPrefix, exchange -> {
            Response response;
            try {
                Request request = new Request(exchange.getRequestURI().getPath(), fields(exchange), url());
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    request.headers.put(h.getKey(), h.getValue().get(0));
                }
                response = route.handle(request);
            } catch (Exception e) {
                response = new Response(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            for (Map.Entry<String, String> h : response.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(response.status, response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        });
    }

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        parse(body.toString("UTF-8"), fields);
        return fields;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
