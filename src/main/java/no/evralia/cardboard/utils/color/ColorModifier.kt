package no.evralia.cardboard.utils.color

import android.graphics.Color

object ColorModifier {
    /**
     * 0 keeps the colour opaque and 100 makes it fully transparent; e.g. 60 gives alpha 102.
     */
    @JvmStatic
    fun setTransparency(color: Int, transparencyPercent: Int): Int {
        val alpha = (255 * (100 - transparencyPercent.coerceIn(0, 100)) / 100)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}
