/*
 * Builds HistoryFacade objects for dependency injection from four providers: the receipt request,
 * the history request, the note update request and the history store. get() pulls one value from
 * each provider and hands them to newInstance, which calls the facade constructor in the same
 * argument order.
 */
package no.evralia.cardboard.main.history.comm;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.store.HistoryStore;

public final class HistoryFacade_Factory implements Provider<HistoryFacade> {
  private Provider<HistoryOrderReceiptRequest> receiptRequestProvider;

  private Provider<HistoryRequest> historyRequestProvider;

  private Provider<UpdateNoteRequest> updateNoteRequestProvider;

  private Provider<HistoryStore> historyStoreProvider;

  public HistoryFacade_Factory(Provider<HistoryOrderReceiptRequest> receiptRequestProvider, Provider<HistoryRequest> historyRequestProvider, Provider<UpdateNoteRequest> updateNoteRequestProvider, Provider<HistoryStore> historyStoreProvider) {
    this.receiptRequestProvider = receiptRequestProvider;
    this.historyRequestProvider = historyRequestProvider;
    this.updateNoteRequestProvider = updateNoteRequestProvider;
    this.historyStoreProvider = historyStoreProvider;
  }

  /**
   * Static entry point that only wraps the four providers; no provider is queried until get()
   * runs.
   */
  public static HistoryFacade_Factory create(Provider<HistoryOrderReceiptRequest> receiptRequestProvider, Provider<HistoryRequest> historyRequestProvider, Provider<UpdateNoteRequest> updateNoteRequestProvider, Provider<HistoryStore> historyStoreProvider) {
    return new HistoryFacade_Factory(receiptRequestProvider, historyRequestProvider, updateNoteRequestProvider, historyStoreProvider);
  }

  @Override
  public HistoryFacade get() {
    // Each get() asks every provider again, so a new facade is built per call, and its
    // dependencies are fresh or shared depending on how each provider is scoped.
    return newInstance(receiptRequestProvider.get(), historyRequestProvider.get(), updateNoteRequestProvider.get(), historyStoreProvider.get());
  }

  /**
   * Lets callers that already hold the four dependencies build a facade without going through
   * providers.
   */
  public static HistoryFacade newInstance(HistoryOrderReceiptRequest receiptRequest, HistoryRequest historyRequest, UpdateNoteRequest updateNoteRequest, HistoryStore historyStore) {
    return new HistoryFacade(receiptRequest, historyRequest, updateNoteRequest, historyStore);
  }
}
