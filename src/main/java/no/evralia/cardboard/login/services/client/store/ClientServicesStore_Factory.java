/*
 * javax.inject Provider that builds a new ClientServicesStore on each get call, using the Context
 * supplied by its own provider. create and newInstance are static shortcuts that build the factory
 * or a store directly.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import javax.inject.Provider;

public final class ClientServicesStore_Factory implements Provider<ClientServicesStore> {
  private Provider<Context> contextProvider;

  public ClientServicesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ClientServicesStore_Factory create(Provider<Context> contextProvider) {
    return new ClientServicesStore_Factory(contextProvider);
  }

  @Override
  public ClientServicesStore get() {
    return newInstance(contextProvider.get());
  }

  public static ClientServicesStore newInstance(Context context) {
    return new ClientServicesStore(context);
  }
}
