/*
 * Gives Java callers a static entry point to the top-level convertDpToPixel function.
 */
package no.evralia.cardboard.utils

import android.content.Context

object DensityHelper {
    @JvmStatic
    fun convertDpToPixel(dp: Int, context: Context): Int = no.evralia.cardboard.utils.convertDpToPixel(dp, context)
}
