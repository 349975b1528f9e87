/*
 * Builds an empty-state panel as a vertical, centred stack of an image, a bold 20sp title and a
 * body text, with 24dp padding on each side. The children are created once in the constructor, and
 * populateContent then fills them from a NoContentConfig and decides whether the drawable is drawn
 * behind the whole panel or inside the image view.
 */
package no.evralia.cardboard.main

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import no.evralia.cardboard.main.home.config.NoContentConfig
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.cardboard.utils.setVisible

/** Empty-state view: an illustration (or background picture), a title and a body text. */
class NoContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * adjustViewBounds keeps the image's aspect ratio when the layout limits its size.
     */
    private val imageView = ImageView(context).apply { adjustViewBounds = true }
    private val titleView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 20f
        setTypeface(typeface, Typeface.BOLD)
    }
    private val bodyView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = convertDpToPixel(24, context)
        setPadding(padding, padding, padding, padding)
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bodyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun populateContent(config: NoContentConfig) {
        titleView.text = config.title
        bodyView.text = config.body
        // In background mode the image view is hidden so the drawable is not drawn twice.
        // Otherwise the image view shows only when a drawable is given, so a null drawable leaves
        // just the texts.
        if (config.drawableAsBackground) {
            background = config.drawable
            imageView.visibility = View.GONE
        } else {
            imageView.setImageDrawable(config.drawable)
            imageView.setVisible(config.drawable != null)
        }
    }
}
