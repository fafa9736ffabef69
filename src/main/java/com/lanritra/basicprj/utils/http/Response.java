/*
 * Holds one response's header map and body text exactly as given, with no parsing. The map is not
 * copied, so callers share it.
 */
package com.lanritra.basicprj.utils.http;

import java.util.List;
import java.util.Map;

/**
 * 响应头与响应内容。
 */
public class Response {
    private final Map<String, List<String>> headers;
    private final String body;

    public Response(Map<String, List<String>> headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
