package no.evralia.cardboard.push.message

/**
 * What a push message is about; the payment types lead to the payment list.
 */
enum class PushMessageType {
    PARKING,
    CHARGING,
    PAYMENT_FAILING,
    PAYMENT_FAILED,
    INFORMATION
}
