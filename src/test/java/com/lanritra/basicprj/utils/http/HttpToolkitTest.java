/*
 * Checks HttpToolkit's two POST helpers against a JDK HttpServer on a free loopback port. For each
 * request, the server URL-decodes the form body, echoes it and the appId header back as a JSON
 * object, and adds a timestamp header. doPostAll's body is parsed by dataSwitch into a map.
 * doPostAllAndHeader returns the raw body and the response headers. The server is stopped in
 * finally even when an assertion fails.
 */
package com.lanritra.basicprj.utils.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpToolkitTest {

    @Test
    public void postsFormWithHeadersAndParsesJsonAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Decoding first lets the test compare plain text: the encoded space in "玩家 1" comes
            // back as a space.
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String reply = "{\"form\":\"" + form + "\",\"appId\":\"" + exchange.getRequestHeaders().getFirst("appId") + "\"}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("timestamp", "1700000000");
            // The length is given in bytes, not characters, since the Chinese text takes several
            // bytes each in UTF-8.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "玩家 1"), new BasicNameValuePair("pid", "9"));
            ArrayList<BasicHeader> headers = new ArrayList<>(Arrays.asList(new BasicHeader("appId", "app-7")));

            // dataSwitch is given the body and a Gson Type; the anonymous TypeToken subclass keeps
            // the generic Map<String, String> at runtime.
            Map<String, String> answer = (Map<String, String>) HttpToolkit.dataSwitch(HttpToolkit.doPostAll(url, params, headers),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            assertEquals("name=玩家 1&pid=9", answer.get("form"));
            assertEquals("app-7", answer.get("appId"));

            Response response = HttpToolkit.doPostAllAndHeader(url, params, headers);
            // Sent as "timestamp" but read back as "Timestamp": the JDK server normalizes header
            // names to a leading capital and lower-case rest.
            assertEquals("1700000000", response.getHeaders().get("Timestamp").get(0));
            assertEquals("{\"form\":\"name=玩家 1&pid=9\",\"appId\":\"app-7\"}", response.getBody());
        } finally {
            server.stop(0);
        }
    }
}
