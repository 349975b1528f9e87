/*
 * Builds the top bar in code. A Toolbar with the brand background and title colours is created
 * along with the view and added at full width, and setToolbarTitle forwards text to it.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout

import no.evralia.parko.lund.R

/**
 * The app's top bar: an AppBarLayout holding one Toolbar in the brand colours.
 */
class ParkoAppBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppBarLayout(context, attrs, defStyleAttr) {

    val toolbar: Toolbar = Toolbar(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.brandBackgroundColor))
        setTitleTextColor(ContextCompat.getColor(context, R.color.brandColor))
    }

    init {
        // Added in init, so the toolbar is in place before a host calls setToolbarTitle, for
        // example in TextInputActivity's onCreate.
        addView(toolbar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setToolbarTitle(toolbarTitle: String?) {
        toolbar.title = toolbarTitle
    }
}
