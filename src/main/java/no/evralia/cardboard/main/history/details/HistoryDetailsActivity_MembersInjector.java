/*
 * One static setter writes a HistoryFacade straight into the activity; no instances are made.
 */
package no.evralia.cardboard.main.history.details;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

/**
 * Field setters for the injected members of HistoryDetailsActivity.
 */
public final class HistoryDetailsActivity_MembersInjector {
    private HistoryDetailsActivity_MembersInjector() {
    }

    public static void injectHistoryFacade(HistoryDetailsActivity instance, HistoryFacade historyFacade) {
        // Plain field write, so the field must be visible from this package.
        instance.historyFacade = historyFacade;
    }
}
