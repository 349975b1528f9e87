// Stand-in for the aquarius_http library (not served by any registry): one HTTP request (method, path, query
// parameters, body). Built by the app's RequestFactory; the body is sent as JSON by AbstractRequestExecutor.
package com.tortevio.aquarius_http.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String method;
    private final String path;
    private final Object body;
    private final List<String[]> params = new ArrayList<>();

    public Request(String method, String path, Object body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    /** Adds a query parameter (URL-encoded when the request is sent). */
    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public String getMethod() {
        return method;
    }

    /** Relative to the host (with or without a leading "/", may carry "?query"), absolute, or null. */
    public String getPath() {
        return path;
    }

    /** Null: no body. */
    public Object getBody() {
        return body;
    }

    /** Name/value pairs in the order added. */
    public List<String[]> getParams() {
        return Collections.unmodifiableList(params);
    }
}
