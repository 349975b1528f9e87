/*
 * Serializable record of how and when an order was paid, with optional company details.
 */
package no.evralia.cardboard.main.history.domain

import java.io.Serializable
import java.util.Date

data class OrderPaymentReceipt(
    private val itemId: String,
    val paymentOptionName: String,
    val paidAt: Date?,
    val companyName: String?,
    val orgNo: String?
) : Serializable
