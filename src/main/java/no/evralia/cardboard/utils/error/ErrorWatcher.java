/*
 * Base for marking input views as erroneous and clearing that mark as soon as the user types.
 * watch lets the subclass attach a text listener and then registers the view. setError acts only
 * on views that were registered. ErrorTextWatcher calls clearError on every text change.
 * Subclasses decide how listeners are attached and how an error is shown and cleared.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

public abstract class ErrorWatcher {
    protected final Context context;
    private final ArrayList<View> watchedViews;

    public ErrorWatcher(Context context) {
        this.context = context;
        this.watchedViews = new ArrayList<>();
    }

    public void watch(View view) {
        // The listener is attached before the view is registered, so a subclass that throws here
        // leaves the view unregistered. Watching the same view twice adds two listeners and two
        // list entries.
        addTextWatcher(view);
        watchedViews.add(view);
    }

    public void setError(View errorView, String errorMsg) {
        // A view that was never watched is silently ignored.
        View watchedView = findMatchingView(errorView);
        if (watchedView != null) {
            addErrorToView(errorMsg, watchedView);
        }
    }

    public abstract void clearError(View view);

    private View findMatchingView(View view) {
        for (View v : watchedViews) {
            // Compares by identity, so only the exact view instance passed to watch matches.
            if (v == view) {
                return v;
            }
        }
        return null;
    }

    protected abstract void addTextWatcher(View view);

    protected abstract void addErrorToView(String errorMsg, View watchedView);


    protected class ErrorTextWatcher implements TextWatcher {
        private final View view;

        protected ErrorTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires on every change, including programmatic setText calls, so any edit clears the
            // error.
            clearError(view);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Do nothing
        }
    }
}
