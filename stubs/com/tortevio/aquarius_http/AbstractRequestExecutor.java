// Stand-in for the aquarius_http library (not served by any registry), written from the app's calls: real HTTP
// with java.net.HttpURLConnection. URL = config host + path (one "/" between), query parameters from
// Request.addParam, the config's headers and timeouts, GET or POST with the body as JSON. 401 ->
// UnauthorizedException, 426 -> OutdatedProtocolVersionException, 5xx -> ServerErrorException, other
// non-2xx -> RequestExecutorException, I/O failure -> RequestExecutorException(cause), unparsable body ->
// RequestExecutorException(InvalidResponseException); then checkForServiceError(result).
// JVM system property "aquarius.hostMap" ("https://api.example=http://127.0.0.1:8089,...") rewrites a base URL
// the app fixes in code to another one (used to point such hosts at a stand-in server).
package com.tortevio.aquarius_http;

import com.google.gson.Gson;
import com.tortevio.aquarius_http.config.HttpConnectionConfig;
import com.tortevio.aquarius_http.exception.InvalidResponseException;
import com.tortevio.aquarius_http.exception.OutdatedProtocolVersionException;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServerErrorException;
import com.tortevio.aquarius_http.exception.UnauthorizedException;
import com.tortevio.aquarius_http.request.Request;
import com.tortevio.aquarius_http.response.ResponseStreamConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractRequestExecutor implements RequestExecutor<Object> {
    public static final String HOST_MAP_PROPERTY = "aquarius.hostMap";
    private static final Pattern UPGRADE_URL = Pattern.compile("\"upgrade_?url\"\\s*:\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final HttpConnectionConfig config;
    private final ResponseStreamConverter converter;
    private final Gson gson = new Gson();

    protected AbstractRequestExecutor(HttpConnectionConfig config, ResponseStreamConverter converter) {
        this.config = config;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> R execute(Request request, Class<R> resultClass) throws RequestExecutorException {
        return (R) execute(request, (Type) resultClass);
    }

    @Override
    public Object execute(Request request, Type resultType) throws RequestExecutorException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl(request)).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout() * 1000);
            connection.setReadTimeout(config.getConnectionResponseTimeout() * 1000);
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("Accept", "application/json");
            if (config.getContentType() != null) {
                connection.setRequestProperty("Content-Type", config.getContentType());
            }
            Map<String, String> headers = config.getDefaultHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (config.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", config.getUserAgent());
            }
            if (Request.POST.equals(request.getMethod())) {
                byte[] body = request.getBody() == null ? new byte[0]
                        : gson.toJson(request.getBody()).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }

            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new UnauthorizedException("HTTP 401 for " + request.getPath());
            }
            if (status == 426) {
                String upgradeUrl = connection.getHeaderField("X-Upgrade-URL");
                if (upgradeUrl == null) {
                    Matcher matcher = UPGRADE_URL.matcher(readAll(connection.getErrorStream()));
                    upgradeUrl = matcher.find() ? matcher.group(1) : null;
                }
                throw new OutdatedProtocolVersionException(upgradeUrl);
            }
            if (status >= 500) {
                throw new ServerErrorException("HTTP " + status + " for " + request.getPath());
            }
            if (status < 200 || status >= 300) {
                throw new RequestExecutorException("HTTP " + status + " for " + request.getPath());
            }

            byte[] body = readAllBytes(connection.getInputStream());
            Object result;
            try {
                result = converter.convert(new ByteArrayInputStream(body), resultType);
            } catch (Exception e) {
                throw new RequestExecutorException(new InvalidResponseException(
                        "Cannot read " + resultType + " from " + request.getPath(), e));
            }
            checkForServiceError(result);
            return result;
        } catch (IOException e) {
            throw new RequestExecutorException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Hook: throw when the parsed response reports a failure. Does nothing by default. */
    public void checkForServiceError(Object response) throws RequestExecutorException {
    }

    String buildUrl(Request request) throws UnsupportedEncodingException {
        String path = request.getPath() == null ? "" : request.getPath();
        String url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = mapHost(path);
        } else {
            String host = mapHost(config.getHost());
            while (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            url = path.isEmpty() ? host : host + "/" + path;
        }
        StringBuilder query = new StringBuilder();
        for (String[] param : request.getParams()) {
            query.append(query.length() == 0 && !url.contains("?") ? '?' : '&')
                    .append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return url + query;
    }

    /** Applies the first entry of the "aquarius.hostMap" property whose key starts the given URL. */
    static String mapHost(String url) {
        String map = System.getProperty(HOST_MAP_PROPERTY);
        if (url == null || map == null) {
            return url == null ? "" : url;
        }
        for (String pair : map.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String from = pair.substring(0, eq).trim();
            String to = pair.substring(eq + 1).trim();
            if (url.startsWith(from) && (url.length() == from.length() || from.endsWith("/")
                    || url.charAt(from.length()) == '/' || url.charAt(from.length()) == '?')) {
                return to + url.substring(from.length());
            }
        }
        return url;
    }

    private static String readAll(InputStream in) throws IOException {
        return in == null ? "" : new String(readAllBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
