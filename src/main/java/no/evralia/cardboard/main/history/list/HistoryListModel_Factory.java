/*
 * Supplies HistoryListModel objects for dependency injection: get() creates the model with its
 * no-argument constructor, then sets its history facade from the provider before returning it.
 */
package no.evralia.cardboard.main.history.list;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

public final class HistoryListModel_Factory implements Provider<HistoryListModel> {
  private Provider<HistoryFacade> historyFacadeProvider;

  public HistoryListModel_Factory(Provider<HistoryFacade> historyFacadeProvider) {
    this.historyFacadeProvider = historyFacadeProvider;
  }

  @Override
  public HistoryListModel get() {
    HistoryListModel instance = newInstance();
        // A facade is requested from the provider for every model built.
        HistoryListModel_MembersInjector.injectHistoryFacade(instance, historyFacadeProvider.get());
        return instance;
  }

  public static HistoryListModel newInstance() {
    return new HistoryListModel();
  }
}
