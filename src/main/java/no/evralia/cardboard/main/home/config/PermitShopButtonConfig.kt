package no.evralia.cardboard.main.home.config

import androidx.annotation.DrawableRes
import no.evralia.cardboard.utils.Action

/** A permit-shop button of the home action strip: label, icon and what a tap does. */
class PermitShopButtonConfig(
    val title: String,
    @DrawableRes val iconResource: Int,
    val clickAction: Action,
    val configType: ActionButtonType
)
