/*
 * Compound view for the automatic receipt email setting: a switch plus an email field group whose
 * header, text, image and touch target are shown or hidden together. Callers register the click
 * and toggle callbacks, then call setUserSettings whenever settings change to redraw the switch
 * state and the field's text and styling.
 */
package no.evralia.cardboard.main.history.list

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.HistoryAutoEmailBinding
import no.evralia.cardboard.main.user.domain.UserSettings
import no.evralia.parko.lund.R

class HistoryAutoEmailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding = HistoryAutoEmailBinding.inflate(LayoutInflater.from(context), this, true)

    fun setOnAddEmailClickListener(onClick: () -> Unit) {
        viewBinding.addEmailTouchTarget.setOnClickListener { onClick() }
    }

    fun setOnEmailSwitchChangedListener(onSwitchToggled: (Boolean) -> Unit) {
        viewBinding.autoEmailSwitch.setOnCheckedChangeListener { _, isChecked ->
            onSwitchToggled(isChecked)
        }
    }

    /**
     * A null settings object counts as auto email turned off, which hides the email field group.
     */
    fun setUserSettings(settings: UserSettings?) {
        viewBinding.autoEmailSwitch.setOnClickListener(null)

        val isAutoEmailEnabled = settings?.purchaseReceiptEnabled ?: false
        viewBinding.autoEmailSwitch.isChecked = isAutoEmailEnabled

        // Both branches set the typeface, text color and background, so switching between the
        // prompt and a saved address fully restyles the field: italic gray on light yellow for the
        // prompt, medium dark text on transparent for an address.
        if (isAutoEmailEnabled) {
            // With no address, the field shows the add-email prompt.
            if (settings?.receiptEmail.isNullOrEmpty()) {
                viewBinding.emailInputView.setText(context.getString(R.string.order_history_add_email))
                viewBinding.emailInputView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC))
                viewBinding.emailInputView.setTextColor(ContextCompat.getColor(context, R.color.gray_text_on_yellow_background))
                viewBinding.emailInputView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_light))
            } else {
                viewBinding.emailInputView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                viewBinding.emailInputView.setTextColor(ContextCompat.getColor(context, R.color.colorDarkText))
                viewBinding.emailInputView.setBackgroundColor(Color.TRANSPARENT)
                viewBinding.emailInputView.setText(settings?.receiptEmail)
            }
            setEmailFieldVisibility(View.VISIBLE)
        } else {
            // When the setting is off, the field group is hidden and its text is reset to the
            // add-email prompt.
            setEmailFieldVisibility(View.GONE)
            viewBinding.emailInputView.setText(context.getString(R.string.order_history_add_email))
        }
    }

    /**
     * The touch target is hidden along with the field, so the add-email click cannot fire while
     * the field is gone.
     */
    private fun setEmailFieldVisibility(visibility: Int) {
        viewBinding.emailInputHeader.visibility = visibility
        viewBinding.emailInputView.visibility = visibility
        viewBinding.imageView.visibility = visibility
        viewBinding.addEmailTouchTarget.visibility = visibility
    }
}
