/*
 * Four static setters, one per dependency, each assign straight into a HistoryActivity field. The
 * setters don't depend on each other, null is not checked, and a second call overwrites the first
 * value.
 */
package no.evralia.cardboard.main.history.list;

import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.comm.OrderPaymentReceiptFacade;
import no.evralia.cardboard.main.user.UserSettingsFacade;

/**
 * Field setters for the injected members of HistoryActivity.
 */
public final class HistoryActivity_MembersInjector {
    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private HistoryActivity_MembersInjector() {
    }

    public static void injectClientServicesStore(HistoryActivity instance, ClientServicesStore clientServicesStore) {
        // Plain field write, so the field must be visible within this package.
        instance.clientServicesStore = clientServicesStore;
    }

    public static void injectOrderPaymentReceiptFacade(HistoryActivity instance, OrderPaymentReceiptFacade orderPaymentReceiptFacade) {
        instance.orderPaymentReceiptFacade = orderPaymentReceiptFacade;
    }

    public static void injectUserSettingsFacade(HistoryActivity instance, UserSettingsFacade userSettingsFacade) {
        instance.userSettingsFacade = userSettingsFacade;
    }

    public static void injectHistoryListModel(HistoryActivity instance, HistoryListModel historyListModel) {
        instance.historyListModel = historyListModel;
    }
}
