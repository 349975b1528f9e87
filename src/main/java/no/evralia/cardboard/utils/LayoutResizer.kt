package no.evralia.cardboard.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View

object LayoutResizer {
    /**
     * Gives the container the screen width and the height that keeps the drawable's aspect ratio.
     * A drawable without intrinsic size leaves the container unchanged.
     */
    @JvmStatic
    fun configureLinearLayoutDimensions(activity: Activity, container: View, drawable: Drawable?) {
        if (drawable == null || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return
        val width = activity.resources.displayMetrics.widthPixels
        val params = container.layoutParams ?: return
        params.width = width
        params.height = width * drawable.intrinsicHeight / drawable.intrinsicWidth
        container.layoutParams = params
    }
}
