/*
 * Cast target for the activity component when injecting a HistoryDetailsActivity.
 */
package no.evralia.cardboard.main.history.details;

public interface HistoryDetailsActivity_GeneratedInjector {
    void injectHistoryDetailsActivity(HistoryDetailsActivity instance);
}
