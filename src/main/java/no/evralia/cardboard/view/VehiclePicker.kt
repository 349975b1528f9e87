/*
 * A compound view that shows either a "select vehicle" prompt or the chosen vehicle's registration
 * number, name or info, and tinted icon; MutuallyExclusiveVisibility switches between the two
 * containers. Both constructors run init, which stores the field definition and listener, sets up
 * the error watcher and visibility, and resets to the prompt. init then preselects a vehicle,
 * either from the definition's option that matches its fieldValue or from the store when the store
 * holds exactly one. With a definition, a clear icon replaces the arrow and resets the selection.
 * hasValidVehicleInput reports whether the current state passes validation.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import no.evralia.cardboard.databinding.VehiclePickerBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.main.vehicle.VehicleActivity
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.utils.error.TextViewErrorWatcher
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility
import no.evralia.parko.lund.R

class VehiclePicker : ConstraintLayout {

    private lateinit var errorWatcher: TextViewErrorWatcher
    private var currentVehicle: Vehicle? = null
    private var clearButtonListener: InputFieldsListener? = null

    /**
     * Inflated and attached after the super call but before either constructor body runs init, so
     * every binding access in init sees the inflated views.
     */
    private val binding = VehiclePickerBinding.inflate(LayoutInflater.from(context), this, true)

    private val vehicleStore: VehicleStore by lazy { VehicleStore() }
    private val mutuallyExclusiveVisibility: MutuallyExclusiveVisibility by lazy { MutuallyExclusiveVisibility() }

    val vehicle: Vehicle?
        get() = currentVehicle

    /**
     * Assigned only in init; a null value means the picker is used without a field definition.
     */
    var vehicleFieldDefinition: InputFieldDefinition? = null
        private set

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, definition: InputFieldDefinition?, clearButtonListener: InputFieldsListener) : super(context) {
        init(context, definition, clearButtonListener)
    }

    /**
     * setSelectVehicleHint must run before setVehicleIfApplicable, because it clears
     * currentVehicle and shows the prompt, and only then may a preselected vehicle replace it.
     */
    private fun init(context: Context, vehicleFieldDefinition: InputFieldDefinition? = null, clearButtonListener: InputFieldsListener? = null) {
        this.vehicleFieldDefinition = vehicleFieldDefinition
        this.clearButtonListener = clearButtonListener

        addErrorWatcher(context)
        configureMutuallyExclusiveVisibility()
        setSelectVehicleHint()
        setVehicleIfApplicable(context)

        if (vehicleFieldDefinition != null) {
            setPermitPicker()
        }
    }

    /**
     * Falls back to the string resource when there is no definition. Reached from init, from the
     * clear icon and from updateVehicleView(null).
     */
    fun setSelectVehicleHint() {
        vehicleFieldDefinition?.let {
            binding.vehiclePickerSelectVehicleView.setHint(it.inputHint)
        } ?: binding.vehiclePickerSelectVehicleView.setHint(context.getString(R.string.vehicle_select_title_hint))
        currentVehicle = null
        updateExclusiveVisibility(false)
    }

    private fun addErrorWatcher(context: Context) {
        errorWatcher = TextViewErrorWatcher(context).also {
            it.watch(binding.vehiclePickerSelectVehicleView)
        }
    }

    private fun configureMutuallyExclusiveVisibility() {
        mutuallyExclusiveVisibility.addView(binding.selectVehicleContainer)
        mutuallyExclusiveVisibility.addView(binding.selectedVehicleContainer)
        updateExclusiveVisibility(false)
    }

    private fun updateExclusiveVisibility(visible: Boolean) {
        mutuallyExclusiveVisibility.setVisibleView(
            if (visible) binding.selectedVehicleContainer else binding.selectVehicleContainer)
    }

    /**
     * With a non-empty options list, each option whose value equals fieldValue builds a default
     * vehicle from the option's text. If several match, the last one wins. If none match, nothing
     * is selected and the store fallback is not tried. For example, with options A and B and
     * fieldValue equal to B's value, B's text is used.
     */
    private fun setVehicleIfApplicable(context: Context) {
        val fieldOptions = vehicleFieldDefinition?.inputFieldOptions
        if (vehicleFieldDefinition != null &&
            fieldOptions != null &&
            fieldOptions.isNotEmpty()
        ) {
            for (option in fieldOptions) {
                if (option.value == vehicleFieldDefinition?.fieldValue) {
                    val vehicle = Vehicle.createDefault(context, option.text)
                    updateVehicleView(vehicle)
                }
            }
        } else {
            setDefaultVehicleIfStoreHasExactlyOne()
        }
    }

    private fun setDefaultVehicleIfStoreHasExactlyOne() {
        // With zero or with two or more stored vehicles, the prompt stays visible.
        if (vehicleStore.count == 1) {
            val vehicle = vehicleStore.vehicles[0]
            updateVehicleView(vehicle)
        }
    }

    /**
     * Sets the views before recording currentVehicle; a null vehicle clears the selection instead.
     */
    fun updateVehicleView(vehicle: Vehicle?) {
        if (vehicle != null) {
            updateExclusiveVisibility(true)
            updateVehicleName(vehicle)
            updateVehicleColor(vehicle)

            currentVehicle = vehicle
        } else {
            setSelectVehicleHint()
        }
    }

    /**
     * The second line shows the name if it is non-empty, otherwise the info, and is hidden when
     * both are null or empty.
     */
    private fun updateVehicleName(vehicle: Vehicle) {
        binding.vehicleRegNumberView.text = vehicle.regNumber
        if (!vehicle.name.isNullOrEmpty()) {
            binding.vehicleNameView.visibility = VISIBLE
            binding.vehicleNameView.text = vehicle.name
        } else if (!vehicle.info.isNullOrEmpty()) {
            binding.vehicleNameView.visibility = VISIBLE
            binding.vehicleNameView.text = vehicle.info
        } else {
            binding.vehicleNameView.visibility = GONE
        }
    }

    private fun updateVehicleColor(vehicle: Vehicle) {
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_menu_vehicles)
        val colorCode = vehicle.rgbHexColor
        // The colour string must be in a form Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB.
        val color = Color.parseColor(colorCode)

        // SRC_ATOP paints the colour over the icon's opaque pixels only, so the icon keeps its
        // shape. If getDrawable returns null, no tint is applied and the image is cleared.
        icon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        binding.selectedVehicleVehicleIcon.setImageDrawable(icon)
    }

    /**
     * Used only when a definition was given. The clear icon resets to the prompt and then passes
     * this picker to the listener.
     */
    private fun setPermitPicker() {
        binding.selectedVehicleArrowIcon.visibility = GONE
        binding.selectedVehicleClearIcon.visibility = VISIBLE
        binding.selectedVehicleClearIcon.setOnClickListener {
            setSelectVehicleHint()
            clearButtonListener?.onFieldValueChanged(this)
        }
    }

    /**
     * Without a definition, or with a required one, a vehicle must be selected and the
     * registration text must be non-empty. An optional field always passes; for example,
     * required=false with no vehicle returns true.
     */
    fun hasValidVehicleInput(): Boolean {
        return if (vehicleFieldDefinition == null || vehicleFieldDefinition?.required == true) {
            currentVehicle != null && binding.vehicleRegNumberView.text.isNotEmpty()
        } else {
            true
        }
    }

    /**
     * Marks the prompt view through the watcher created in addErrorWatcher and passes null as the
     * message.
     */
    fun setVehicleError() {
        errorWatcher.setError(binding.vehiclePickerSelectVehicleView, null)
    }

    companion object {
        @JvmStatic
        fun createLaunchIntent(context: Context, definition: InputFieldDefinition? = null): Intent {
            // Delegates to VehicleActivity. @JvmStatic lets Java callers use it as a static
            // method, and definition defaults to null.
            return VehicleActivity.createLaunchIntent(context, definition)
        }
    }

}
