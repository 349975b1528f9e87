/*
 * Supplies HistoryDetailsActivity objects for dependency injection: get() creates the activity
 * with its no-argument constructor and then sets its history facade from the provider before
 * returning it.
 */
package no.evralia.cardboard.main.history.details;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

public final class HistoryDetailsActivity_Factory implements Provider<HistoryDetailsActivity> {
  private Provider<HistoryFacade> historyFacadeProvider;

  public HistoryDetailsActivity_Factory(Provider<HistoryFacade> historyFacadeProvider) {
    this.historyFacadeProvider = historyFacadeProvider;
  }

  @Override
  public HistoryDetailsActivity get() {
    HistoryDetailsActivity instance = newInstance();
        // The activity is created before the facade is requested, so the facade field is empty
        // until this injection call completes.
        HistoryDetailsActivity_MembersInjector.injectHistoryFacade(instance, historyFacadeProvider.get());
        return instance;
  }

  public static HistoryDetailsActivity newInstance() {
    return new HistoryDetailsActivity();
  }
}
