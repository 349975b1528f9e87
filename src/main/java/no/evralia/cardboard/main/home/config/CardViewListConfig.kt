package no.evralia.cardboard.main.home.config

/** Base of every card shown in the home list. Static cards survive clearDynamicContent. */
abstract class CardViewListConfig {
    open fun isStatic(): Boolean = true
}
