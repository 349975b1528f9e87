package no.evralia.cardboard.main.history.domain

import java.io.Serializable
import java.util.Date

/** How and when an order was paid. */
class Payment : Serializable {
    var displayType: String? = null
    var paidDate: Date? = null
}
