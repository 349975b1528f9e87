/*
 * A single override that turns the page's console output into debug log lines.
 */
package no.evralia.cardboard.utils

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/**
 * Forwards the web page's JavaScript console to logcat.
 */
class ConsoleWebChromeClient : WebChromeClient() {
    /**
     * Returning true marks the message as handled, so WebView does not log it itself as well.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d("WebConsole", "${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}
