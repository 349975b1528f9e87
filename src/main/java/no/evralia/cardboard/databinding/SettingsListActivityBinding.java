/*
 * Binds the settings_list_activity layout to two required views, a container for the parking
 * assistant and an ActionContentContainer, under a LinearLayout root. bind checks each view in
 * turn and throws before building anything if one is missing. Every binding it returns therefore
 * holds non-null references to both views.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

/**
 * View binding of layout settings_list_activity.
 */
public final class SettingsListActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout parkingAssistantContainer;

    @NonNull
    public final ActionContentContainer actionContentContainer;

    private SettingsListActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout parkingAssistantContainer, @NonNull ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.parkingAssistantContainer = parkingAssistantContainer;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsListActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; a true attachToParent then calls addView on parent, which
        // must not be null.
        View root = inflater.inflate(R.layout.settings_list_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsListActivityBinding bind(@NonNull View rootView) {
        LinearLayout parkingAssistantContainer = rootView.findViewById(R.id.parkingAssistantContainer);
        // Checked first: if both views are missing, the error names parkingAssistantContainer and
        // the second lookup never runs.
        if (parkingAssistantContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.parkingAssistantContainer));
        }
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        if (actionContentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.actionContentContainer));
        }
        // The root cast comes after both checks. A root that is not a LinearLayout throws
        // ClassCastException only once both views have been found.
        return new SettingsListActivityBinding((LinearLayout) rootView, parkingAssistantContainer, actionContentContainer);
    }
}
