package no.evralia.cardboard.main.home.config

/** Kind of a button in the home action strip. */
enum class ActionButtonType { START_PARKING, START_CHARGING, PRODUCT_SHOP }
