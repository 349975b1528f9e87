/*
 * Maps a PermitCategoryType to drawable resource ids through two when expressions, one for list
 * icons and one for map markers. getListIconDrawable loads the list id through ContextCompat.
 */
package no.evralia.cardboard.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.parko.lund.R

/**
 * Icons per permit category: one set for lists and one for map markers. Unknown or missing
 * categories get the generic permit icon.
 */
object PermitCategoryIconSelector {

    /**
     * This may return null when the drawable cannot be loaded, since ContextCompat.getDrawable
     * allows that.
     */
    fun getListIconDrawable(type: PermitCategoryType?, context: Context): Drawable? =
        ContextCompat.getDrawable(context, getListIconResource(type))

    @DrawableRes
    fun getListIconResource(type: PermitCategoryType?): Int = when (type) {
        // PARKING and AUTOPARK share one icon, and null along with every other category falls to
        // else.
        PermitCategoryType.PARKING, PermitCategoryType.AUTOPARK -> R.drawable.ic_products_parking
        PermitCategoryType.CHARGING -> R.drawable.ic_products_charging
        PermitCategoryType.BIKE_PARKING -> R.drawable.ic_products_bike
        PermitCategoryType.BOAT_PARKING -> R.drawable.ic_products_boat
        // STUDDED_TIRES_TICKET has a list icon of its own but no map marker of its own, so
        // getMapIconResource gives it the generic marker.
        PermitCategoryType.STUDDED_TIRES_TICKET -> R.drawable.ic_products_studded_tires
        else -> R.drawable.ic_products_permit
    }

    @DrawableRes
    fun getMapIconResource(type: PermitCategoryType?): Int = when (type) {
        PermitCategoryType.BIKE_PARKING -> R.drawable.ic_map_marker_bike
        PermitCategoryType.BOAT_PARKING -> R.drawable.ic_map_marker_boat
        PermitCategoryType.CHARGING -> R.drawable.ic_map_marker_charging
        PermitCategoryType.PARKING, PermitCategoryType.AUTOPARK -> R.drawable.ic_map_marker_parking
        else -> R.drawable.ic_map_marker_permit
    }
}
