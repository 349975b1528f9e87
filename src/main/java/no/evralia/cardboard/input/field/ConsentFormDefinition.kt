/*
 * Holds the consent text and a location flag as a Serializable value whose equality and hash use
 * both fields. Its companion decides whether consent should be shown for a permit type.
 */
package no.evralia.cardboard.input.field

import android.content.Context
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.permit.domain.PermitCategoryType
import java.io.Serializable

class ConsentFormDefinition(val consentText: String, val requiresLocation: Boolean) : Serializable
{
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is ConsentFormDefinition) return false

        if (consentText != other.consentText) return false
        if (requiresLocation != other.requiresLocation) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = consentText.hashCode()
        // Uses the usual 31-multiplier combination over both fields, matching equals. Equal
        // objects therefore get equal hashes.
        result = 31 * result + if (requiresLocation) 1 else 0
        return result
    }

    override fun toString(): String
    {
        return "ConsentFormDefinition(consentText=$consentText, requiresLocation=$requiresLocation)"
    }

    companion object
    {
        fun shouldShowConsent(context: Context, permitType: PermitCategoryType): Boolean
        {
            // True only for BIKE_PARKING when the product facade has a location service
            // confirmation. A new ProductFacade is built on every call.
            return ProductFacade(context).locationServiceConfirmation != null && permitType == PermitCategoryType.BIKE_PARKING
        }
    }
}
