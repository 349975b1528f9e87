/*
 * Describes an info card: title, body, two buttons with their actions and text colours, an
 * optional icon and whether the body is clickable. Equality and hashing use only the four text
 * fields.
 */
package no.evralia.cardboard.main.home.config

import android.graphics.drawable.Drawable

import no.evralia.cardboard.utils.Action

class InfoCardConfig(var title: String? = null, var content: String? = null, var buttonText: String? = null,
                     var closeButtonText: String? = null, var buttonAction: Action? = null, var buttonClose: Action? = null,
                     var actionButtonTextColor: Int = 0, var closeButtonTextColor: Int = 0, var iconDrawable: Drawable? = null,
                     val bodyClickable: Boolean = false) : CardViewListConfig() {

    /**
     * Only title, content, buttonText and closeButtonText are compared. When
     * CardViewListDataManager.addOrUpdateItem gets a config that differs only in actions, colours,
     * icon or bodyClickable, it replaces the existing card in place instead of adding a new one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // An exact class match is required, so a subclass instance never equals an InfoCardConfig,
        // even with the same texts.
        if (other?.javaClass != InfoCardConfig::class.java) return false

        other as InfoCardConfig

        if (title != other.title) return false
        if (content != other.content) return false
        if (buttonText != other.buttonText) return false
        if (closeButtonText != other.closeButtonText) return false

        return true
    }

    /**
     * Mirrors equals over the same four fields, folding each with a factor of 31 and using 0 for
     * null, so configs that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + (closeButtonText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InfoCardConfig(title=$title, content=$content, buttonText=$buttonText, " +
                "closeButtonText=$closeButtonText, buttonAction=$buttonAction, buttonClose=$buttonClose, " +
                "actionButtonTextColor=$actionButtonTextColor, closeButtonTextColor=$closeButtonTextColor, iconDrawable=$iconDrawable, " +
                "bodyClickable=$bodyClickable)"
    }
}
