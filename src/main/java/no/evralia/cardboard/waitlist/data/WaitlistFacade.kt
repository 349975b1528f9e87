/*
 * Wraps the waitlist endpoints in three calls that add, release and list product reservations.
 * Each call builds a transport object, posts it through RequestFactory to a path taken from the
 * WaitlistService, runs it with the RequestExecutor and converts the answer to a domain value.
 * Failures are not thrown: any Exception raised along the way, including a failed cast of the
 * response, comes back as ParkoRequestResponse.Error. Instances come from getInstanceOrNull, which
 * needs a stored WaitlistService.
 */
package no.evralia.cardboard.waitlist.data

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.login.services.client.store.WaitlistServiceStore
import no.evralia.cardboard.transport.TReservationListResponse
import no.evralia.cardboard.transport.TReservationReleaseRequest
import no.evralia.cardboard.transport.TReservationRequest
import no.evralia.cardboard.transport.TReservationResponse
import no.evralia.cardboard.waitlist.domain.Reservation
import no.evralia.cardboard.waitlist.domain.ReservationMarshaller
import no.evralia.cardboard.waitlist.domain.WaitlistReceipt
import no.evralia.columbia.transport.TBaseResponse

class WaitlistFacade(
    val waitlistService: WaitlistService,
    private val requestExecutor: RequestExecutor<*>
) {

    fun addWaitlistReservation(
        productVariantId: String,
        inputFields: InputForm
    ): ParkoRequestResponse<WaitlistReceipt> {
        return try {
            val tReservationRequest = TReservationRequest()
            tReservationRequest.productId = productVariantId
            // The form is converted to transport field values inside the try, so an exception from
            // that conversion also ends as Error.
            tReservationRequest.fields = InputFieldMarshaller.toTransportFormFieldValues(inputFields)

            val request: Request = RequestFactory.createPostRequest(waitlistService.addReservationServicePath, tReservationRequest)
            val reservationResponse = requestExecutor.execute(request, TReservationResponse::class.java) as TReservationResponse

            // Only the receipt's title and message are kept; the rest of the response is dropped.
            val receipt = WaitlistReceipt(reservationResponse.receipt.title, reservationResponse.receipt.message)
            ParkoRequestResponse.Success(receipt)
        } catch (e: Exception) {
            ParkoRequestResponse.Error(e)
        }
    }

    fun removeWaitlistReservation(productVariantId: String): ParkoRequestResponse<Unit> {
        return try {
            val releaseReservationRequest = TReservationReleaseRequest()
            releaseReservationRequest.productId = productVariantId

            val request = RequestFactory.createPostRequest<TBaseResponse>(waitlistService.removeReservationServicePath, releaseReservationRequest)
            // The response body is not read; reaching the next line without an exception is what
            // counts as success.
            requestExecutor.execute(request, TBaseResponse::class.java)

            ParkoRequestResponse.Success(Unit)
        } catch (e: Exception) {
            ParkoRequestResponse.Error(e)
        }
    }

    fun fetchReservations(): ParkoRequestResponse<List<Reservation>> {
        return try {
            val request = RequestFactory.createPostRequest<TReservationListResponse>(waitlistService.activeReservationsServicePath, null)
            val reservationListResponse = requestExecutor.execute(request, TReservationListResponse::class.java) as TReservationListResponse

            // Each transport reservation maps to one domain Reservation, so an empty list from the
            // server gives Success with an empty list.
            val response = reservationListResponse.reservations.map { ReservationMarshaller.toDomain(it) }
            ParkoRequestResponse.Success(response)
        } catch (e: Exception) {
            ParkoRequestResponse.Error(e)
        }
    }

    companion object {

        /**
         * Returns null when WaitlistServiceStore has nothing stored, and in that case creates no
         * RequestExecutor; callers must handle the null.
         */
        fun getInstanceOrNull(context: Context): WaitlistFacade? {
            val waitListService = WaitlistServiceStore(context).get()
            return if (waitListService != null) {
                val requestExecutor = RequestExecutorFactory.create(context)
                WaitlistFacade(waitListService, requestExecutor)
            } else {
                null
            }
        }
    }
}
