/*
 * Adds an EditText extension that runs a callback when the keyboard's done or send action fires,
 * or when a hardware Enter key goes down.
 */
package no.evralia.cardboard.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

object LoginUtils {

    fun EditText.setOnKeyboardSendListener(onSubmit: () -> Unit) {
        setOnEditorActionListener { _, actionId, event ->
            if (isSendAction(actionId, event)) {
                onSubmit.invoke()
                // Returning true consumes the action, so the editor's default handling is skipped.
                true
            } else {
                false
            }
        }
    }

    private fun isSendAction(actionId: Int, event: KeyEvent?): Boolean = when {
        actionId == EditorInfo.IME_ACTION_DONE -> true
        actionId == EditorInfo.IME_ACTION_SEND -> true
        // Only the key-down of Enter matches, so one press submits once.
        event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER -> true
        else -> false
    }
}
