package no.evralia.cardboard.main.parking.start.price

/** NONE: whole units; IF_NEEDED: decimals only when not whole; PRECISE: always two decimals. */
enum class CurrencyDecimalMode { NONE, IF_NEEDED, PRECISE }
