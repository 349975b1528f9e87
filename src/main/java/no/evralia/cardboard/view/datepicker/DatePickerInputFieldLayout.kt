/*
 * Wraps one date field: it picks a concrete date picker for the field definition, places it in a
 * container, and adds a "more info" button, a chevron and availability text. The layout is
 * unusable until init has run, because the picker and listener are lateinit. After that,
 * validation and error display are forwarded to the chosen picker, and whole-layout clicks go to
 * it when it is editable.
 */
package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import no.evralia.cardboard.databinding.DatePickerLayoutBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.permit.domain.Availability
import no.evralia.cardboard.permit.domain.AvailabilityTextManager
import no.evralia.cardboard.terms.WebViewActivity
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.parko.lund.R

class DatePickerInputFieldLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = DatePickerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set only by init; reading it earlier, as hasValidInput, setInputError and getFieldDefinition
     * do, throws UninitializedPropertyAccessException.
     */
    private lateinit var datePickerView: DatePickerView
    private lateinit var fieldListener: InputFieldsListener

    /**
     * Only in the layout editor preview is a calendar picker added, so the preview shows
     * something.
     */
    init {
         if(isInEditMode) {
             binding.datePickerViewContainer.addView(CalendarDatePickerView(context, attrs, defStyleAttr))
         }
    }

    /**
     * The more-info button is configured first. Then the picker is chosen, initialised with the
     * definition and listener, added to the container, and only after that wired for clicks.
     */
    fun init(fieldDefinition: InputFieldDefinition, fieldListener: InputFieldsListener) {
        this.fieldListener = fieldListener
        configureMoreInfoButton(fieldDefinition)

        datePickerView = selectDatePickerViewType(fieldDefinition)
        datePickerView.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        datePickerView.initDatePicker(fieldDefinition, fieldListener)
        binding.datePickerViewContainer.addView(datePickerView)
        configureEditability(datePickerView)
    }

    private fun configureMoreInfoButton(inputField: InputFieldDefinition) {
        if (inputField.infoUrl.isNullOrEmpty()) {
            binding.moreInfoBtn.visibility = View.GONE
        } else {
            binding.moreInfoBtn.visibility = View.VISIBLE
            binding.moreInfoBtn.setOnClickListener {
                // Opens a web page titled with the field's hint followed by the localised "info"
                // string.
                context.startActivity(
                    WebViewActivity.createLaunchIntent(
                        this.context,
                        inputField.inputHint + " " + this.context.getString(R.string.info),
                        inputField.infoUrl
                    )
                )
            }
        }
    }

    private fun selectDatePickerViewType(inputField: InputFieldDefinition): DatePickerView {

        // The order of the checks matters: a non-editable field gets the read-only picker even if
        // it has options, options win over the calendar, and the calendar is the fallback.
        return when {
            inputField.editable.not() -> {
                UnEditableDatePickerView(this.context)
            }

            hasPredefinedDateOptions(inputField) -> {
                DropDownDatePickerView(this.context)
            }

            else -> {
                CalendarDatePickerView(this.context)
            }
        }
    }

    private fun hasPredefinedDateOptions(inputField: InputFieldDefinition) =
        !(inputField.inputFieldOptions.isNullOrEmpty())

    /**
     * A field passes when it is optional, or when it is required and has a non-empty value.
     */
    fun hasValidInput(): Boolean {
        return (datePickerView.fieldDefinition.required.not() ||
                datePickerView.fieldDefinition.fieldValue.isNullOrEmpty().not())
    }

    /**
     * Only editable pickers can show an error; for any other picker this does nothing.
     */
    fun setInputError() {
        if (datePickerView is EditableDatePickerView) {
            (datePickerView as EditableDatePickerView).onInputError()
        }
    }

    fun getFieldDefinition() = datePickerView.fieldDefinition

    /**
     * Only an EditableDatePickerView makes the whole layout clickable, and a tap anywhere is
     * forwarded to it.
     */
    private fun configureEditability(datePickerView: DatePickerView) {
        val clickable: Boolean
        if (datePickerView is EditableDatePickerView) {
            clickable = true
            this.setOnClickListener {
                datePickerView.onDatePickerClicked()
            }
        } else {
            clickable = false
        }
        this.isClickable = clickable
        val chevron = binding.datePickerChevron
        // The chevron appears only for the calendar picker and is hidden for the drop-down and
        // read-only variants.
        if (datePickerView is CalendarDatePickerView) {
            chevron.setVisible()
        } else {
            chevron.setGone()
        }
    }

    /**
     * The availability line is hidden when the text for the given availability is null or blank.
     */
    fun showAvailability(availability: Availability?) {
        val availabilityString = AvailabilityTextManager.getAvailabilityString(context, availability)

        if (availabilityString.isNullOrBlank()){
            binding.datePickerAvailabilityText.setGone()
        } else {
            binding.datePickerAvailabilityText.setVisible()
            binding.datePickerAvailabilityText.text = availabilityString
        }

    }

}
