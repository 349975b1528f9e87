package no.evralia.cardboard.main.home.config

import androidx.annotation.DrawableRes

/** The header image at the top of the list. */
data class ImageCardConfig(@DrawableRes val drawableRes: Int) : CardViewListConfig()
