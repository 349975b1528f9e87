package no.evralia.cardboard.di

import android.content.Context
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.history.comm.HistoryFacade
import no.evralia.cardboard.main.history.comm.HistoryOrderReceiptRequest
import no.evralia.cardboard.main.history.comm.HistoryRequest
import no.evralia.cardboard.main.history.comm.UpdateNoteRequest
import no.evralia.cardboard.main.history.comm.store.HistoryStore
import no.evralia.cardboard.main.history.comm.store.StaticHistoryStore

/**
 * Provides the history facade and its store to the history screens.
 */
object HistoryFacadeModule {

    /**
     * The store caches per user, so it is keyed by the logged-in user's id (0 when none).
     */
    fun providesHistoryStore(context: Context): HistoryStore =
        StaticHistoryStore(AccountPersistor(context).userId ?: 0L)

    fun provideHistoryFacade(context: Context, historyStore: HistoryStore): HistoryFacade =
        HistoryFacade(HistoryOrderReceiptRequest(context), HistoryRequest(context), UpdateNoteRequest(context), historyStore)
}
