/*
 * Renders one payment option as a card with caption, expiry, provider, user note, icon, default
 * button and delete button, all held in a view-binding layout. bindPaymentOption stores the option
 * and fills in the content. setEditMode then rereads that stored option to switch the default
 * button, user-note field and delete button between view and edit states, so bind must run first.
 * Click setters route delete, default and card clicks to the inner views. A user-note click goes
 * to the registered listener along with a character budget measured from the laid-out widths.
 */
package no.evralia.cardboard.main.payment.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tortevio.aquarius.utils.DisplayUtils

import kotlin.math.floor

import no.evralia.cardboard.databinding.PaymentCardBinding
import no.evralia.cardboard.main.history.domain.UserNote
import no.evralia.cardboard.main.payment.DefaultPaymentOption
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionCategory
import no.evralia.cardboard.main.payment.PaymentUtils
import no.evralia.cardboard.main.payment.list.EditablePaymentListListener
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.parko.lund.R

class PaymentOptionCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = PaymentCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * lateinit: setEditMode and note clicks read it, and reading it before the first
     * bindPaymentOption throws.
     */
    private lateinit var paymentOption: PaymentOption
    private var isEditMode = false
    private var userNoteChangedListener: EditablePaymentListListener? = null

    fun bindPaymentOption(option: PaymentOption) {
        paymentOption = option

        val expiryText = DateFormatter.toPaymentExpiryDisplayFormat(option.expiryDate)
        // A null caption becomes empty text, which hides the caption view.
        configureCaptionView(option.caption ?: "")
        binding.paymentCardExpiryDateTextView.setTextVisible(expiryText)
        binding.paymentCardProviderView.setTextVisible(option.sourceName)
        configureButton()
        // Reads whatever isEditMode the previous state left, since setEditMode runs after bind;
        // configureUserNoteView then decides the hint again.
        configureCardNameView()
        configureDefaultButton(option.defaultPaymentOption)
        setAppropriateIconForOption(option.category)
    }

    private fun configureButton() {
        binding.paymentCardDeleteButton.text = context.getString(R.string.card_delete_cap)
        binding.paymentCardDeleteButton.setTextColor(ContextCompat.getColor(context, R.color.red))
    }

    private fun configureCardNameView() {
        binding.paymentCardUserNoteTextView.setOnClickListener { onUserNoteClicked() }
        val cardName = paymentOption.userNote?.text
        binding.paymentCardUserNoteTextView.text = cardName
        // An empty note is shown in italics and a present one in bold. The hint appears only for
        // an empty note that is editable while in edit mode.
        if (cardName.isNullOrEmpty()) {
            binding.paymentCardUserNoteTextView.setTypeface(null, Typeface.ITALIC)
            if (isEditMode && paymentOption.userNote?.editable == true) {
                binding.paymentCardUserNoteTextView.setHint(R.string.payment_option_name_hint_text)
            }
        } else {
            binding.paymentCardUserNoteTextView.setTypeface(null, Typeface.BOLD)
            binding.paymentCardUserNoteTextView.hint = null
        }
    }

    private fun onUserNoteClicked() {
        userNoteChangedListener?.onUserNoteClicked(
            paymentOption.referenceId,
            paymentOption.userNote?.text,
            getNumberOfCharactersAllowed()
        )
    }

    /**
     * Divides the free width by the width of one "m" and floors the result. For example, a 1000px
     * card minus a 100px icon, a 200px default button and 56dp of padding at 2x density (112px)
     * leaves 588px; with "m" at 20px that gives 29.4, which becomes 29.
     */
    private fun getNumberOfCharactersAllowed(): Int {
        val availableWidth = binding.paymentCardCardview.width -
                (binding.paymentCardIconImageView.width +
                        binding.paymentCardDefaultButton.width +
                        widthOfHorizontalPadding()
                        )
        val numberOfCharacters = availableWidth / binding.paymentCardUserNoteTextView.paint.measureText("m")
        return floor(numberOfCharacters).toInt()
    }

    /**
     * A fixed 56dp, converted to pixels for the current density so it can be subtracted from pixel
     * widths.
     */
    private fun widthOfHorizontalPadding() : Int {
        return DisplayUtils.dpToPixels(resources, 56)
    }

    /**
     * In edit mode the button shows if the option is the default or can become the default.
     * Outside edit mode, only the current default shows it. For example, canBeSetAsDefault true
     * with isDefault false shows a not-default button only while editing.
     */
    private fun configureDefaultButton(option: DefaultPaymentOption) {
        if (isEditMode) {
            if (option.canBeSetAsDefault) {
                binding.paymentCardDefaultButton.visibility = VISIBLE
            } else {
                binding.paymentCardDefaultButton.visibility = GONE
            }
            // Checked after canBeSetAsDefault, so the default option stays visible even when
            // canBeSetAsDefault is false.
            if (option.isDefault) {
                binding.paymentCardDefaultButton.setDefaultState()
                binding.paymentCardDefaultButton.visibility = VISIBLE
            } else {
                binding.paymentCardDefaultButton.setNotDefaultState()
            }
        } else {
            if (option.isDefault) {
                binding.paymentCardDefaultButton.visibility = VISIBLE
                binding.paymentCardDefaultButton.setDefaultState()
            } else {
                binding.paymentCardDefaultButton.visibility = GONE
                binding.paymentCardDefaultButton.setNotDefaultState()
            }
        }
    }

    private fun setAppropriateIconForOption(category: PaymentOptionCategory?) {
        val icon = PaymentUtils.getPaymentMethodIcon(context, category)
        binding.paymentCardIconImageView.setImageDrawable(icon)
    }

    private fun configureCaptionView(captionText: String) {
        // Captions made only of digits and "*" get slight letter spacing and a space after every
        // fourth character. For example, "****1234" becomes "**** 1234 " with a trailing space. An
        // empty caption also passes the check and yields empty text, which hides the view.
        if (isDigitsAndStarsOnly(captionText)) {
            binding.paymentCardCaptionView.letterSpacing = 0.05f
            val formattedCaptionMaskedBuilder = StringBuilder()
            for ((idx, char) in captionText.withIndex()) {
                val index = idx + 1
                formattedCaptionMaskedBuilder.append(char)
                if (index % 4 == 0) {
                    formattedCaptionMaskedBuilder.append(" ")
                }
            }
            binding.paymentCardCaptionView.setTextVisible(formattedCaptionMaskedBuilder.toString())
        } else {
            binding.paymentCardCaptionView.setTextVisible(captionText)
        }
    }

    /**
     * Steps by code point so that a surrogate pair is checked as one character. Character.isDigit
     * accepts any Unicode digit, not only 0-9. An empty string returns true.
     */
    private fun isDigitsAndStarsOnly(s: String): Boolean {
        var i = 0
        while (i < s.length) {
            val cp = Character.codePointAt(s, i)
            if (!Character.isDigit(cp) && s.substring(i, i + 1) != "*") return false
            i += Character.charCount(cp)
        }
        return true
    }

    /**
     * Hides the view on null or empty text, so absent fields take up no space.
     */
    private fun TextView.setTextVisible(text: String?) {
        this.text = text
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /**
     * Toggles the whole button container, while configureDeleteButton separately toggles the
     * button inside it; both must be visible for the button to show.
     */
    fun showDeleteButton(show: Boolean) {
        binding.paymentCardButtonContainer.visibility = if (show) VISIBLE else GONE
    }

    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        configureDefaultButton(paymentOption.defaultPaymentOption)
        configureUserNoteView(paymentOption.userNote)
        configureDeleteButton(paymentOption.deletable)
    }

    private fun configureDeleteButton(isDeletable: Boolean) {
        if (isEditMode && isDeletable) {
            binding.paymentCardDeleteButton.visibility = VISIBLE
        } else {
            binding.paymentCardDeleteButton.visibility = GONE
        }
    }

    /**
     * An editable note in edit mode gets a highlighted, enabled field, with the hint when it is
     * empty. Otherwise the field is transparent, disabled and has no hint, and a disabled view
     * does not react to clicks.
     */
    private fun configureUserNoteView(userNote: UserNote?) {
        if (isEditMode && userNote != null && userNote.editable) {
            binding.paymentCardUserNoteTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_light))
            binding.paymentCardUserNoteTextView.isEnabled = true
            // Checks the text set by the last bind, not the stored note.
            val hasText = binding.paymentCardUserNoteTextView.text.isNotEmpty()
            if (!hasText) {
                binding.paymentCardUserNoteTextView.setHint(R.string.payment_option_name_hint_text)
            }
        } else {
            binding.paymentCardUserNoteTextView.setBackgroundColor(Color.TRANSPARENT)
            binding.paymentCardUserNoteTextView.hint = null
            binding.paymentCardUserNoteTextView.isEnabled = false
        }
    }

    /**
     * Passes the flag on to the inner card, so the false value the adapter sets also stops that
     * card from responding.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        binding.paymentCardCardview.isClickable = clickable
    }

    /**
     * Attaches to the inner card rather than this layout, so card-wide clicks come from that view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.paymentCardCardview.setOnClickListener(listener)
    }

    fun setDeleteClickListener(listener: OnClickListener) {
        binding.paymentCardDeleteButton.setOnClickListener(listener)
    }

    fun setDefaultButtonClickListener(listener: OnClickListener) {
        binding.paymentCardDefaultButton.setOnClickListener(listener)
    }

    fun setUserNoteChangedListener(userNoteChangedListener: EditablePaymentListListener?) {
        this.userNoteChangedListener = userNoteChangedListener
    }
}
