/*
 * Supplies a HistoryStore by passing the Context from its provider to the module's
 * providesHistoryStore on every get(). Nothing is cached, and a null result throws
 * NullPointerException rather than reaching the caller.
 */
package no.evralia.cardboard.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.evralia.cardboard.main.history.comm.store.HistoryStore;

public final class HistoryFacadeModule_ProvidesHistoryStoreFactory implements Provider<HistoryStore> {
  private Provider<Context> contextProvider;

  public HistoryFacadeModule_ProvidesHistoryStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HistoryStore get() {
    return providesHistoryStore(contextProvider.get());
  }

  public static HistoryStore providesHistoryStore(Context context) {
    return Preconditions.checkNotNullFromProvides(HistoryFacadeModule.INSTANCE.providesHistoryStore(context));
  }
}
