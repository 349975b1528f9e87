/*
 * Wraps the vehicle_list_separator layout: a FrameLayout root holding one view found by
 * R.id.separatorView. VehicleListItemBinding.bind reuses bind here for the separator included in
 * each list item.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class VehicleListSeparatorBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View separatorView;

    private VehicleListSeparatorBinding(FrameLayout rootView, View separatorView) {
        this.rootView = rootView;
        this.separatorView = separatorView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VehicleListSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VehicleListSeparatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Follows the same inflate-then-attach pattern as the item binding: attaching by hand lets
        // the method return the separator root rather than the parent.
        View root = inflater.inflate(R.layout.vehicle_list_separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VehicleListSeparatorBinding bind(@NonNull View view) {
        // Throws ClassCastException unless view is the separator's FrameLayout root.
        FrameLayout rootView = (FrameLayout) view;
        View separatorView = rootView.findViewById(R.id.separatorView);
        return new VehicleListSeparatorBinding(rootView, separatorView);
    }
}
