/*
 * Connection settings for the HTTP request executor: host, timeouts, content type, user agent and
 * the headers added to requests. Default headers are rebuilt on every call, so the device locale
 * and the stored account token are read fresh for each request.
 */
package no.evralia.jumbotron.comm;

import android.content.Context;

import com.tortevio.aquarius_http.config.HttpConnectionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.utils.ParkoLog;

public class JumbotronConnectionConfig implements HttpConnectionConfig {
    private final ParkoLog logger = new ParkoLog();
    /**
     * Static, so the user agent is built once and shared by all instances.
     */
    private static String userAgent;
    private final AccountPersistor accountPersistor;

    JumbotronConnectionConfig(Context context) {
        accountPersistor = new AccountPersistor(context);
    }

    @Override
    public String getHost() {
        return "https://api.example";
    }

    @Override
    public int getConnectTimeout() {
        return 10;
    }

    @Override
    public int getConnectionResponseTimeout() {
        return 30;
    }

    @Override
    public String getUserAgent() {

        if (userAgent == null) {
            userAgent = buildUserAgent();

        }

        return userAgent;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public String getLogTag() {
        return "Parko";
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        // A new map per call, so a token saved or removed through AccountPersistor shows up on the
        // next call.
        Map<String,String> defaultHeaders = new HashMap<>();
        // Content-Type
        defaultHeaders.put("Content-Type", "application/json;charset=UTF-8");
        defaultHeaders.put("X-PartnerId", "lund");
        addLocaleHeader(defaultHeaders);
        addTokenHeader(defaultHeaders);

        return defaultHeaders;
    }

    private void addLocaleHeader(Map<String, String> defaultHeaders) {
        defaultHeaders.put("X-GLTLocale", buildLocale());
    }

    /**
     * Joins language, country and the partner suffix with underscores: nb and NO give nb_NO_lund,
     * and a locale without a country gives nb__lund.
     */
    private String buildLocale() {
        Locale currentLocale = Locale.getDefault();
        return String.format("%s_%s_%s", currentLocale.getLanguage(), currentLocale.getCountry(),
                "lund");
    }

    private void addTokenHeader(Map<String, String> defaultHeaders) {
        // Without a stored token the X-Token header is left out, not sent empty.
        if (accountPersistor.hasToken()) {
            defaultHeaders.put("X-Token", accountPersistor.getToken());
        }
    }

    private static String buildUserAgent() {
        return "Android/Cardboard(lund-4.10.14)/1.3.38";
    }

}
