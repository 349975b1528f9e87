// Stand-in for the aquarius_http library: the connection settings an app gives its executor.
package com.tortevio.aquarius_http.config;

import java.util.Map;

public interface HttpConnectionConfig {
    /** Base URL, e.g. "https://app.example". */
    String getHost();

    /** Seconds. */
    int getConnectTimeout();

    /** Read timeout in seconds. */
    int getConnectionResponseTimeout();

    String getUserAgent();

    String getContentType();

    String getLogTag();

    /** Headers sent with every request (read on every request). */
    Map<String, String> getDefaultHeaders();
}
