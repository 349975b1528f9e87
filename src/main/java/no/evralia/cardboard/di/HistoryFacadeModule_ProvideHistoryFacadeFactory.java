/*
 * Supplies HistoryFacade instances to dependency injection. Each get() asks both providers for a
 * Context and a HistoryStore and passes them to the module's provideHistoryFacade, with no caching
 * in between. The static method does the same for callers that already hold both values, and it
 * rejects a null result from the module with a NullPointerException instead of handing it out.
 */
package no.evralia.cardboard.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.HistoryFacade;
import no.evralia.cardboard.main.history.comm.store.HistoryStore;

public final class HistoryFacadeModule_ProvideHistoryFacadeFactory implements Provider<HistoryFacade> {
  private Provider<Context> contextProvider;

  private Provider<HistoryStore> historyStoreProvider;

  public HistoryFacadeModule_ProvideHistoryFacadeFactory(Provider<Context> contextProvider,
      Provider<HistoryStore> historyStoreProvider) {
    this.contextProvider = contextProvider;
    this.historyStoreProvider = historyStoreProvider;
  }

  public static HistoryFacadeModule_ProvideHistoryFacadeFactory create(
      Provider<Context> contextProvider, Provider<HistoryStore> historyStoreProvider) {
    return new HistoryFacadeModule_ProvideHistoryFacadeFactory(contextProvider, historyStoreProvider);
  }

  @Override
  public HistoryFacade get() {
    return provideHistoryFacade(contextProvider.get(), historyStoreProvider.get());
  }

  public static HistoryFacade provideHistoryFacade(Context context, HistoryStore historyStore) {
    return Preconditions.checkNotNullFromProvides(HistoryFacadeModule.INSTANCE.provideHistoryFacade(context, historyStore));
  }
}
