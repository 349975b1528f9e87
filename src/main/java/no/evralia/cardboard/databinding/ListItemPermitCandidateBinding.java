/*
 * Binds the list_item_permit_candidate layout to typed fields. The layout holds a FrameLayout root
 * wrapping a row with a selector icon, a text column with title and subtitle, and a selector text.
 * inflate builds the tree and passes its root to bind. bind casts the root, looks up the six
 * children by ID and stores them through the private constructor. getRoot returns the FrameLayout,
 * which is the view to add to a list or container.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class ListItemPermitCandidateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout listItemPermitCandidateLayout;
    @NonNull
    public final ImageView listItemPermitCandidateSelectorIcon;
    @NonNull
    public final LinearLayout textColumn;
    @NonNull
    public final TextView listItemPermitCandidateTitleText;
    @NonNull
    public final TextView listItemPermitCandidateSubtitleText;
    @NonNull
    public final TextView listItemPermitCandidateSelectorText;

    private ListItemPermitCandidateBinding(FrameLayout rootView, LinearLayout listItemPermitCandidateLayout, ImageView listItemPermitCandidateSelectorIcon, LinearLayout textColumn, TextView listItemPermitCandidateTitleText, TextView listItemPermitCandidateSubtitleText, TextView listItemPermitCandidateSelectorText) {
        this.rootView = rootView;
        this.listItemPermitCandidateLayout = listItemPermitCandidateLayout;
        this.listItemPermitCandidateSelectorIcon = listItemPermitCandidateSelectorIcon;
        this.textColumn = textColumn;
        this.listItemPermitCandidateTitleText = listItemPermitCandidateTitleText;
        this.listItemPermitCandidateSubtitleText = listItemPermitCandidateSubtitleText;
        this.listItemPermitCandidateSelectorText = listItemPermitCandidateSelectorText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemPermitCandidateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemPermitCandidateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only provides layout params since attachToRoot is false. That
        // makes this overload usable for list items whose root must not be attached yet.
        View root = inflater.inflate(R.layout.list_item_permit_candidate, parent, false);
        if (attachToParent) {
            // Only taken when attachToParent is true; parent must then be non-null or addView
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemPermitCandidateBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException immediately.
        FrameLayout rootView = (FrameLayout) view;
        // Results are kept as returned, with no check, so any missing ID leaves its field null
        // instead of throwing.
        LinearLayout listItemPermitCandidateLayout = rootView.findViewById(R.id.listItemPermitCandidateLayout);
        ImageView listItemPermitCandidateSelectorIcon = rootView.findViewById(R.id.listItemPermitCandidateSelectorIcon);
        LinearLayout textColumn = rootView.findViewById(R.id.textColumn);
        TextView listItemPermitCandidateTitleText = rootView.findViewById(R.id.listItemPermitCandidateTitleText);
        TextView listItemPermitCandidateSubtitleText = rootView.findViewById(R.id.listItemPermitCandidateSubtitleText);
        TextView listItemPermitCandidateSelectorText = rootView.findViewById(R.id.listItemPermitCandidateSelectorText);
        // The argument order must match the constructor's parameter order. Several parameters
        // share a type, so a swap here would still compile but bind the wrong views.
        return new ListItemPermitCandidateBinding(rootView, listItemPermitCandidateLayout, listItemPermitCandidateSelectorIcon, textColumn, listItemPermitCandidateTitleText, listItemPermitCandidateSubtitleText, listItemPermitCandidateSelectorText);
    }
}
