/*
 * One static setter writes a HistoryFacade into a HistoryListModel field; the private constructor
 * blocks instances.
 */
package no.evralia.cardboard.main.history.list;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

/**
 * Field setters for the injected members of HistoryListModel.
 */
public final class HistoryListModel_MembersInjector {
    private HistoryListModel_MembersInjector() {
    }

    public static void injectHistoryFacade(HistoryListModel instance, HistoryFacade historyFacade) {
        instance.historyFacade = historyFacade;
    }
}
