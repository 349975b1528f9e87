/*
 * The activity component is cast to this to fill an AddNoteActivity's fields.
 */
package no.evralia.cardboard.main.history;

public interface AddNoteActivity_GeneratedInjector {
    void injectAddNoteActivity(AddNoteActivity instance);
}
