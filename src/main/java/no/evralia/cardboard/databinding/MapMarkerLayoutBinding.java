/*
 * Wraps the map_marker_layout view tree: both inflate overloads build the tree from the layout
 * resource and end in bind. bind casts the root to FrameLayout, looks up the marker icon, and
 * stores the root and icon in a binding that callers read.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class MapMarkerLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView mapMarkerIcon;

    /**
     * Private, so instances come only from bind, which both inflate overloads reach.
     */
    private MapMarkerLayoutBinding(FrameLayout rootView, ImageView mapMarkerIcon) {
        this.rootView = rootView;
        this.mapMarkerIcon = mapMarkerIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the root narrowed from ViewBinding's View return type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static MapMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params for that
        // parent without adding the root. The add happens below only when asked, and a null parent
        // with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.map_marker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapMarkerLayoutBinding bind(@NonNull View view) {
        FrameLayout rootView = (FrameLayout) view;
        // The lookup result is stored without a check, so a layout lacking this id leaves the
        // field null.
        ImageView mapMarkerIcon = rootView.findViewById(R.id.mapMarkerIcon);
        return new MapMarkerLayoutBinding(rootView, mapMarkerIcon);
    }
}
