/*
 * Sends a user's note for one history item as a POST to the order/note path, with the item id and
 * the note text in a TOrderUserNoteUpdateRequest body, and returns the server's TBaseResponse.
 */
package no.evralia.cardboard.main.history.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TOrderUserNoteUpdateRequest
import no.evralia.columbia.transport.TBaseResponse

class UpdateNoteRequest(context: Context) {
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    fun updateNote(itemId: String, userNote: String): TBaseResponse {
        val request = createUpdateNoteRequest(itemId, userNote)
        // The executor's untyped result is cast to TBaseResponse; nothing here catches failures,
        // so they reach whoever called HistoryFacade.updateUserNote.
        return requestExecutor.execute(request, TBaseResponse::class.java) as TBaseResponse
    }

    private fun createUpdateNoteRequest(itemId: String, userNote: String): Request {
        val transportRequest = createTransportRequest(itemId, userNote)
        return RequestFactory.createPostRequest(PATH, transportRequest)
    }

    private fun createTransportRequest(itemId: String, userNote: String): TOrderUserNoteUpdateRequest {
        val transportRequest = TOrderUserNoteUpdateRequest()

        transportRequest.itemId = itemId
        transportRequest.userNote = userNote

        return transportRequest
    }

    companion object {
        private const val PATH = "order/note"
    }
}
