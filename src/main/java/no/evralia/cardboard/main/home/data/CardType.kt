package no.evralia.cardboard.main.home.data

/** Card groups of the home list, in display order. */
enum class CardType {
    TYPE_IMAGE_CARD,
    TYPE_EXACT_ALARM_BANNER_CARD,
    TYPE_SERVICE_MESSAGE_CARD,
    TYPE_INFO_CARD,
    TYPE_PARKING_CARD,
    TYPE_CHARGING_CARD,
    TYPE_PERMIT_CARD,
    TYPE_BEACON_CARD
}
