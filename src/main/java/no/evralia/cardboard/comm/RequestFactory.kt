package no.evralia.cardboard.comm

import com.tortevio.aquarius_http.request.Request

/**
 * Builds the requests every *Request class sends. Paths are relative to the executor's host (with or
 * without a leading "/") or absolute; the POST body is sent as JSON (null sends no body).
 */
object RequestFactory {

    @JvmStatic
    fun createGetRequest(path: String?): Request = Request(Request.GET, path, null)

    @JvmStatic
    fun <T> createPostRequest(path: String?, body: T?): Request = Request(Request.POST, path, body)
}
