package no.evralia.cardboard.main.history.comm.exception

import com.tortevio.aquarius_http.exception.ServiceErrorException

/** The order is not paid yet, so it has no payment receipt (server error HISTORY_ITEM_NOT_PAID). */
class HistoryItemNotPaidException(message: String?) : ServiceErrorException(message)
