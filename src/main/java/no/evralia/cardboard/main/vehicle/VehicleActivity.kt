/*
 * Builds its whole layout in code: a plate input, an add button, and a list that takes the
 * remaining height. Adding normalises the plate, looks it up on the IO dispatcher inside
 * lifecycleScope, saves the resulting vehicle in VehicleStore and finishes with it; tapping a
 * listed vehicle finishes with that vehicle, and deleting removes it from both the store and the
 * adapter. Every finish returns the field definition given at launch together with the vehicle.
 */
package no.evralia.cardboard.main.vehicle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.main.vehicle.list.VehicleListAdapter
import no.evralia.cardboard.main.vehicle.list.VehicleListListener
import no.evralia.cardboard.main.vehicle.search.VehicleSearchFacade
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.parko.lund.R

/**
 * Pick one of the saved vehicles, delete one, or add a new one by its plate (looked up on the
 * server for description and colour). The chosen vehicle is returned with VehicleBundleManager.
 */
class VehicleActivity : AppCompatActivity(), VehicleListListener {

    private val vehicleStore = VehicleStore()
    private lateinit var adapter: VehicleListAdapter
    private lateinit var regNumberInput: EditText
    private lateinit var addButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.vehicle_list_title)
        // 16 dp converted to pixels, used as padding on all four sides of the root.
        val padding = convertDpToPixel(16, this)
        regNumberInput = EditText(this).apply {
            // Ids let Android save and restore these views' state when the activity is recreated.
            id = R.id.vehicleRegNumberInput
            setHint(R.string.vehicle_reg_number_hint)
            // Caps-characters only asks the keyboard for capitals; addVehicle uppercases anyway,
            // because pasted or typed text can still be lowercase.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        addButton = Button(this).apply {
            id = R.id.vehicleAddButton
            setText(R.string.vehicle_add)
            setOnClickListener { addVehicle() }
        }
        adapter = VehicleListAdapter(this)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@VehicleActivity)
            // this@VehicleActivity is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@VehicleActivity.adapter
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(regNumberInput, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(addButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Zero height with weight 1 lets the list fill whatever the input and button leave.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
    }

    private fun addVehicle() {
        // e.g. " ab 12345 " becomes "AB 12345"; inner spaces are kept.
        val regNumber = regNumberInput.text.toString().trim().uppercase()
        // An empty plate shows an error on the field and stops before any lookup.
        if (regNumber.isEmpty()) {
            regNumberInput.error = getString(R.string.vehicle_reg_number_missing)
            return
        }
        // Disabled during the lookup so the same plate cannot be added twice; re-enabled once the
        // lookup returns, whether it failed or not.
        addButton.isEnabled = false
        // lifecycleScope cancels the coroutine when the activity is destroyed, and it resumes on
        // the main thread after withContext.
        lifecycleScope.launch {
            // The lookup's result destructures into vehicle info and an error that is null on
            // success.
            val (info, error) = withContext(Dispatchers.IO) { VehicleSearchFacade(this@VehicleActivity).fetchVehicleInfo(regNumber) }
            addButton.isEnabled = true
            if (error != null) {
                // Lookup failed: the vehicle is still saved, with the default colour only.
                ErrorHandler(this@VehicleActivity).handleError(error)
            }
            // The description is passed as both the first and the last argument; a missing colour
            // falls back to the default vehicle colour.
            val vehicle = Vehicle.create(info.vehicleDescription, regNumber,
                info.vehicleHexColor ?: VehicleSearchFacade.defaultVehicleColor(this@VehicleActivity), info.vehicleDescription)
            // Stored before finishing, so the new vehicle is among the saved ones the next time.
            vehicleStore.add(vehicle)
            finishWithVehicle(vehicle)
        }
    }

    override fun onVehicleClicked(vehicle: Vehicle) = finishWithVehicle(vehicle)

    override fun onDeleteVehicleClicked(vehicle: Vehicle) {
        // Removing from storage and from the adapter together keeps the shown list matched to the
        // saved one.
        vehicleStore.deleteVehicle(vehicle)
        adapter.removeVehicleItem(vehicle)
    }

    private fun finishWithVehicle(vehicle: Vehicle) {
        @Suppress("DEPRECATION")
        val definition = intent.getSerializableExtra(EXTRA_FIELD_DEFINITION) as InputFieldDefinition?
        setResult(Activity.RESULT_OK, Intent().putExtras(VehicleBundleManager.createBundle(vehicle, definition)))
        finish()
    }

    companion object {
        private const val EXTRA_FIELD_DEFINITION = "EXTRA_FIELD_DEFINITION"

        @JvmStatic
        fun createLaunchIntent(context: Context, definition: InputFieldDefinition?): Intent =
            Intent(context, VehicleActivity::class.java).putExtra(EXTRA_FIELD_DEFINITION, definition)
    }
}
