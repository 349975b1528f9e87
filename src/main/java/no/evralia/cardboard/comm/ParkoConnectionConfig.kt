/*
 * Supplies the HTTP client's connection settings: a fixed user agent, timeouts, content type and
 * log tag, plus headers built on each call from the device locale and the stored account token.
 * The host is read from ConnectionPersistor on every getHost call, so useDemoBaseUrl changes the
 * host for later requests. Because getDefaultHeaders rebuilds its map each time, a token saved or
 * removed after construction is picked up.
 */
package no.evralia.cardboard.comm

import android.content.Context

import com.tortevio.aquarius_http.config.HttpConnectionConfig

import java.util.HashMap
import java.util.Locale

import no.evralia.cardboard.login.account.AccountPersistor

class ParkoConnectionConfig(context: Context) : HttpConnectionConfig {
    private val accountPersistor = AccountPersistor(context)
    private val connectionPersistor = ConnectionPersistor(context)

    override fun getUserAgent(): String {
        return "Android/Cardboard(lund-4.10.14)/1.3.38"
    }

    override fun getDefaultHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json;charset=UTF-8"
        headers["X-PartnerId"] = "lund"
        addLocaleHeader(headers)
        addTokenHeader(headers)
        return headers
    }

    private fun addLocaleHeader(headers: MutableMap<String, String>) {
        headers["X-GLTLocale"] = buildLocale()
    }

    private fun buildLocale(): String {
        val locale = Locale.getDefault()
        // For a default locale with language "nb" and country "NO" this gives "nb_NO_lund"; a
        // locale with no country gives "nb__lund".
        return locale.language + "_" + locale.country + "_lund"
    }

    private fun addTokenHeader(map: MutableMap<String, String>) {
        // With no stored token the X-Token header is left out entirely rather than sent empty.
        if (accountPersistor.hasToken()) {
            map["X-Token"] = accountPersistor.getToken()
        }
    }

    fun useDemoBaseUrl() {
        connectionPersistor.updateBaseUrl("https://demo.example")
    }

    override fun getHost(): String {
        return connectionPersistor.getBaseUrl()
    }

    override fun getConnectionResponseTimeout(): Int {
        return 30
    }

    override fun getConnectTimeout(): Int {
        return 10
    }

    override fun getContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getLogTag(): String {
        return "Parko"
    }

    companion object
}
