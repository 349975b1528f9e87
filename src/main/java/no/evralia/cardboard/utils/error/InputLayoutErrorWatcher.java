/*
 * Adapts the ErrorWatcher hooks to InputFieldLayout: watching text, showing an error and clearing
 * it each cast the view and call the layout's own methods. Any other view makes these hooks throw
 * IllegalArgumentException, so only InputFieldLayouts may be registered with this watcher.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.view.View;

import no.evralia.cardboard.input.field.InputFieldLayout;

/**
 * Shows errors in an InputFieldLayout's own error row. Editing the field clears it.
 */
public class InputLayoutErrorWatcher extends ErrorWatcher {

    public InputLayoutErrorWatcher(Context context) {
        super(context);
    }

    @Override
    protected void addTextWatcher(View view) {
        // The text watcher is tied to this view, so edits in the field clear its error.
        asInputFieldLayout(view).addTextWatcher(new ErrorTextWatcher(view));
    }

    @Override
    protected void addErrorToView(String errorMsg, View watchedView) {
        asInputFieldLayout(watchedView).setError(errorMsg);
    }

    @Override
    public void clearError(View view) {
        asInputFieldLayout(view).setError(null);
    }

    private InputFieldLayout asInputFieldLayout(View view) {
        if (!(view instanceof InputFieldLayout)) {
            throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
        }
        return (InputFieldLayout) view;
    }
}
