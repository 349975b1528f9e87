package no.evralia.cardboard.main.user.domain

/**
 * The receipt settings of the user's profile.
 */
data class UserSettings(var receiptEmail: String?, var purchaseReceiptEnabled: Boolean)
