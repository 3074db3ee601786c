package com.qualedex.component.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, sent in the order they were put.
 */
public class RequestHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String name, String value) {
        // Putting a name again replaces its value but keeps its first position.
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
