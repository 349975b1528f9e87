/*
 * Supplies AddNoteActivity objects for dependency injection: get() creates the activity with its
 * no-argument constructor, then sets its history facade from the provider, so callers receive an
 * already wired instance.
 */
package no.evralia.cardboard.main.history;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

public final class AddNoteActivity_Factory implements Provider<AddNoteActivity> {
  private Provider<HistoryFacade> historyFacadeProvider;

  public AddNoteActivity_Factory(Provider<HistoryFacade> historyFacadeProvider) {
    this.historyFacadeProvider = historyFacadeProvider;
  }

  @Override
  public AddNoteActivity get() {
    AddNoteActivity instance = newInstance();
        // A facade is requested from the provider on every get() call, so whether activities share
        // one facade depends on that provider.
        AddNoteActivity_MembersInjector.injectHistoryFacade(instance, historyFacadeProvider.get());
        return instance;
  }

  public static AddNoteActivity newInstance() {
    return new AddNoteActivity();
  }
}
