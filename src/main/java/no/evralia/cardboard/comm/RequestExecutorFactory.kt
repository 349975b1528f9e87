package no.evralia.cardboard.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import no.evralia.jumbotron.comm.JumbotronRequestExecutor

object RequestExecutorFactory {

    /** Executor of the main backend. */
    @JvmStatic
    fun create(context: Context): RequestExecutor<*> = ParkoRequestExecutor(context)

    /** Executor of the billboard (service message) backend. */
    @JvmStatic
    fun createJumbotron(context: Context): RequestExecutor<*> =
        JumbotronRequestExecutor(context, GsonResponseConverter())
}
