/*
 * Vertical form row: a label over a bold value line, with the whole row as the click target. The
 * value line shows the hint until a connector is set, then that connector's id and type, or red
 * error text after setChargingZoneError. setConnector resets the color to black on every call, so
 * a later pick or a cleared pick undoes the error look. The tap action comes from
 * setPickChargingZoneClickListener.
 */
package no.evralia.cardboard.main.charging.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.parko.lund.R

/** Form field of the start-charging screen showing the chosen connector; a tap opens the zone list. */
class ChargingZonePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val labelView = TextView(context).apply { setText(R.string.charging_zone_picker_label) }
    private val valueView = TextView(context).apply {
        setTypeface(typeface, Typeface.BOLD)
        setText(R.string.charging_zone_picker_hint)
    }

    init {
        orientation = VERTICAL
        val padding = convertDpToPixel(16, context)
        setPadding(padding, padding, padding, padding)
        isClickable = true
        addView(labelView)
        addView(valueView)
    }

    fun setPickChargingZoneClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun setChargingZoneError() {
        valueView.setTextColor(ContextCompat.getColor(context, R.color.red))
        valueView.setText(R.string.charging_zone_picker_error)
    }

    fun setConnector(connector: Connector?) {
        valueView.setTextColor(ContextCompat.getColor(context, R.color.black))
        if (connector == null) {
            valueView.setText(R.string.charging_zone_picker_hint)
        } else {
            // Null parts are dropped: id "A2" with type "CCS" reads "A2 · CCS", id alone reads
            // "A2", and both null leave an empty line, not the hint.
            valueView.text = listOfNotNull(connector.id, connector.type).joinToString(" · ")
        }
    }
}
