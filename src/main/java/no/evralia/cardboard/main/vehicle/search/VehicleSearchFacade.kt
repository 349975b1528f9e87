/*
 * Looks up a registration number through VehicleSearchRequest and turns the response into a
 * VehicleInfo with a description and a six-digit hex color. fetchVehicleInfo is the entry point
 * and hands color conversion to toVehicleHexColor. When the response is empty, the color is
 * missing or unmapped, or the request throws, the result uses the brand color from
 * defaultVehicleColor. The Context is reached only through a weak reference, so each step reads it
 * again and may get null.
 */
package no.evralia.cardboard.main.vehicle.search

import android.content.Context
import androidx.core.content.ContextCompat
import com.tortevio.aquarius_http.exception.RequestExecutorException
import java.lang.ref.WeakReference
import no.evralia.cardboard.main.vehicle.VehicleInfo
import no.evralia.cardboard.transport.TColor
import no.evralia.parko.lund.R

class VehicleSearchFacade(context: Context) {
    /**
     * Held weakly so the facade does not keep the Context alive. get() returns null once the
     * Context has been collected.
     */
    private val context: WeakReference<Context?> = WeakReference<Context?>(context)

    /**
     * Always returns a VehicleInfo. The second element is non-null only when a
     * RequestExecutorException was thrown. A null response or a missing vehicleInfo gives the
     * fallback vehicle with a null error, so a miss looks the same as a hit in the error slot.
     * Other exception types are not caught here.
     */
    fun fetchVehicleInfo(regNumber: String?): Pair<VehicleInfo, Exception?> {
        try {
            val vehicleSearchRequest = VehicleSearchRequest(context.get())
            val response = vehicleSearchRequest.searchVehicleNumberPlate(regNumber)
            if (response?.vehicleInfo != null) {
                val vehicleInfo = VehicleInfo()
                vehicleInfo.vehicleDescription = response.vehicleInfo.infoString
                vehicleInfo.vehicleHexColor = toVehicleHexColor(response.vehicleInfo.color)
                return Pair<VehicleInfo, Exception?>(vehicleInfo, null)
            } else {
                return Pair(defaultVehicle(), null)
            }
        } catch (e: RequestExecutorException) {
            return Pair(defaultVehicle(), e)
        }
    }

    /**
     * Fallback result that sets only the hex color, to the brand color.
     */
    private fun defaultVehicle(): VehicleInfo {
        val vehicleInfo = VehicleInfo()
        vehicleInfo.vehicleHexColor = defaultVehicleColor(context.get())
        return vehicleInfo
    }


    /**
     * Maps the enum to a color resource. A null color, or a TColor value that no branch lists,
     * ends in the brand color.
     */
    private fun toVehicleHexColor(color: TColor?): String? {
        if (color == null) {
            return defaultVehicleColor(context.get())
        }
        var rgbInt = 0
        val ctx = context.get()
        if (ctx != null) {
            when (color) {
                TColor.BEIGE -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_beige)
                }

                TColor.BLACK -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_black)
                }

                TColor.BLUE -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_blue)
                }

                TColor.BROWN -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_brown)
                }

                TColor.GOLD -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_gold)
                }

                TColor.GRAY -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_gray)
                }

                TColor.GREEN -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_green)
                }

                TColor.ORANGE -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_orange)
                }

                TColor.PINK -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_pink)
                }

                TColor.RED -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_red)
                }

                TColor.SILVER -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_silver)
                }

                TColor.TURQUOISE -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_turquoise)
                }

                TColor.VIOLET -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_violet)
                }

                TColor.WHITE -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_white)
                }

                TColor.YELLOW -> {
                    rgbInt = ContextCompat.getColor(ctx, R.color.vehicle_yellow)
                }

                else -> {}
            }
        }
        // Zero means no branch assigned a color, so the brand color is used instead.
        if (rgbInt == 0) {
            return defaultVehicleColor(context.get())
        }
        // Masking drops the alpha byte before formatting, so 0xFF336699 gives "#336699". %06X pads
        // with zeros, so 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", (0xFFFFFF and rgbInt))
    }

    companion object {
        @JvmStatic
        fun defaultVehicleColor(context: Context?): String {
            return String.format(
                "#%06X",
                (0xFFFFFF and ContextCompat.getColor(context!!, R.color.brandColor))
            )
        }
    }
}
