/*
 * Supplies HistoryActivity objects for dependency injection. get() creates a bare activity and
 * then sets four dependencies on it, each taken fresh from its provider: the client services
 * store, the receipt facade, the user settings facade and the history list model.
 */
package no.evralia.cardboard.main.history.list;

import javax.inject.Provider;

import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.comm.OrderPaymentReceiptFacade;
import no.evralia.cardboard.main.user.UserSettingsFacade;

public final class HistoryActivity_Factory implements Provider<HistoryActivity> {
  private Provider<ClientServicesStore> clientServicesStoreProvider;

  private Provider<HistoryListModel> historyListModelProvider;

  private Provider<OrderPaymentReceiptFacade> orderPaymentReceiptFacadeProvider;

  private Provider<UserSettingsFacade> userSettingsFacadeProvider;

  public HistoryActivity_Factory(Provider<ClientServicesStore> clientServicesStoreProvider,
      Provider<HistoryListModel> historyListModelProvider,
      Provider<OrderPaymentReceiptFacade> orderPaymentReceiptFacadeProvider,
      Provider<UserSettingsFacade> userSettingsFacadeProvider) {
    this.clientServicesStoreProvider = clientServicesStoreProvider;
    this.historyListModelProvider = historyListModelProvider;
    this.orderPaymentReceiptFacadeProvider = orderPaymentReceiptFacadeProvider;
    this.userSettingsFacadeProvider = userSettingsFacadeProvider;
  }

  @Override
  public HistoryActivity get() {
    // Injection happens after construction, so none of these dependencies are available inside the
    // activity's constructor.
    HistoryActivity instance = newInstance();
        HistoryActivity_MembersInjector.injectClientServicesStore(instance, clientServicesStoreProvider.get());
        HistoryActivity_MembersInjector.injectOrderPaymentReceiptFacade(instance, orderPaymentReceiptFacadeProvider.get());
        HistoryActivity_MembersInjector.injectUserSettingsFacade(instance, userSettingsFacadeProvider.get());
        // The list model is injected last, after the other three, which is not the order of the
        // constructor parameters; any dependency between injected fields must respect this
        // sequence.
        HistoryActivity_MembersInjector.injectHistoryListModel(instance, historyListModelProvider.get());
        return instance;
  }

  public static HistoryActivity newInstance() {
    return new HistoryActivity();
  }
}
