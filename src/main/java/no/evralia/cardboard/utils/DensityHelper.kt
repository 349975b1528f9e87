package no.evralia.cardboard.utils

import android.content.Context

object DensityHelper {
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
