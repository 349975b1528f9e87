/*
 * Holds a waitlist confirmation's optional title and required message text.
 */
package no.evralia.cardboard.waitlist.domain

data class WaitlistReceipt(val title: String?, val message: String)
