package no.evralia.cardboard.main.history;

import no.evralia.cardboard.main.history.comm.HistoryFacade;

/**
 * Field setters for the injected members of AddNoteActivity.
 */
public final class AddNoteActivity_MembersInjector {
    private AddNoteActivity_MembersInjector() {
    }

    public static void injectHistoryFacade(AddNoteActivity instance, HistoryFacade historyFacade) {
        instance.historyFacade = historyFacade;
    }
}
