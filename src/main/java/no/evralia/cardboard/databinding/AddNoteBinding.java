/*
 * Binds the add_note layout, giving callers its EditText and ActionContentContainer along with the
 * RelativeLayout root. inflate produces the root first and bind then does the id lookups; the
 * resulting object keeps those three references unchanged.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class AddNoteBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final EditText editText;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    private AddNoteBinding(RelativeLayout rootView, EditText editText, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.editText = editText;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when a parent is given, so that parent only informs the
        // root's layout parameters until the optional addView runs.
        View root = inflater.inflate(R.layout.add_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddNoteBinding bind(@NonNull View view) {
        // If view is not a RelativeLayout, this cast throws before any child is looked up.
        RelativeLayout rootView = (RelativeLayout) view;
        EditText editText = rootView.findViewById(R.id.editText);
        // Neither lookup is checked for null.
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        return new AddNoteBinding(rootView, editText, actionContentContainer);
    }
}
