/*
 * Removes a global layout listener from the view's current ViewTreeObserver, for callers written
 * in Java.
 */
package no.evralia.cardboard.utils

import android.view.View
import android.view.ViewTreeObserver

object ViewTreeObserverCompat {
    @JvmStatic
    fun removeOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
