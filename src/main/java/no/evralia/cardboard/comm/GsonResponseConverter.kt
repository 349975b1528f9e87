/*
 * Turns HTTP response streams into objects of whatever type the caller asks for. One Gson instance
 * with a custom Date adapter is shared by all calls on this converter.
 */
package no.evralia.cardboard.comm

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tortevio.aquarius_http.response.ResponseStreamConverter
import no.evralia.cardboard.utils.date.DateDeserializer
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.Date

/**
 * Reads JSON response bodies with Gson; dates come as "yyyy-MM-dd HH:mm:ss" (see DateDeserializer).
 */
class GsonResponseConverter : ResponseStreamConverter {
    /**
     * Built once per converter; the Date adapter replaces Gson's default date parsing for every
     * Date field in a response.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()

    /**
     * Decodes the body as UTF-8 whatever the response headers say, and closes the stream
     * afterwards; an empty body yields null.
     */
    override fun convert(stream: InputStream, type: Type): Any? =
        InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson<Any?>(it, type) }
}
