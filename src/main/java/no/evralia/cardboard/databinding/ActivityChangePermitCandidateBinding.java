/*
 * Binds the activity_change_permit_candidate layout, a RelativeLayout root holding a RecyclerView
 * and an ActionContentContainer. inflate creates the layout and forwards its root to bind, which
 * resolves both children by id and builds an instance whose fields stay fixed from then on.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class ActivityChangePermitCandidateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RecyclerView changeCandidatePermitList;
    @NonNull
    public final ActionContentContainer changeCandidatePermitActionContainer;

    private ActivityChangePermitCandidateBinding(RelativeLayout rootView, RecyclerView changeCandidatePermitList, ActionContentContainer changeCandidatePermitActionContainer) {
        this.rootView = rootView;
        this.changeCandidatePermitList = changeCandidatePermitList;
        this.changeCandidatePermitActionContainer = changeCandidatePermitActionContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangePermitCandidateBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so nothing is added to any view
        // group.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePermitCandidateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false. A true attachToParent is honoured by the explicit
        // addView call, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_change_permit_candidate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangePermitCandidateBinding bind(@NonNull View view) {
        RelativeLayout rootView = (RelativeLayout) view;
        // Lookups are not checked, so an id missing from the layout yields a null field.
        RecyclerView changeCandidatePermitList = rootView.findViewById(R.id.changeCandidatePermitList);
        ActionContentContainer changeCandidatePermitActionContainer = rootView.findViewById(R.id.changeCandidatePermitActionContainer);
        return new ActivityChangePermitCandidateBinding(rootView, changeCandidatePermitList, changeCandidatePermitActionContainer);
    }
}
