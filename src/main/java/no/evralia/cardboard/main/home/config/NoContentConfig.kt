package no.evralia.cardboard.main.home.config

import android.graphics.drawable.Drawable

/**
 * Texts and picture of an empty-state view. With drawableAsBackground the drawable fills the
 * view behind the texts, otherwise it is shown as an illustration above them.
 */
class NoContentConfig @JvmOverloads constructor(
    val title: String,
    val body: String,
    val drawable: Drawable?,
    val drawableAsBackground: Boolean = false
)
