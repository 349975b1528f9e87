/*
 * The component is cast to this to inject a HistoryActivity's fields.
 */
package no.evralia.cardboard.main.history.list;

public interface HistoryActivity_GeneratedInjector {
    void injectHistoryActivity(HistoryActivity instance);
}
