/*
 * Exposes the parking_facility_details_view tree as 27 typed view fields under a RelativeLayout
 * root. inflate creates the tree and hands it to bind, which looks up every id in one pass. bind
 * then passes the views positionally to the private constructor, which assigns them in the same
 * order. The fields comprise 13 TextViews, 8 LinearLayouts, 2 ImageViews, a ScrollView, a
 * GridView, a RecyclerView and an ActionContentContainer. The class holds no logic beyond lookup,
 * so callers fill, show and hide these views themselves.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class ParkingFacilityDetailsViewBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, so callers cannot swap it; every other field
     * is found under this root.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ScrollView parkingFacilityBottomSheetScrollView;
    @NonNull
    public final LinearLayout parkingFacilityBottomSheetContentContainer;
    @NonNull
    public final LinearLayout parkingFacilityHeader;
    @NonNull
    public final ImageView parkingFacilityIcon;
    @NonNull
    public final TextView parkingFacilityName;
    @NonNull
    public final TextView parkingFacilityAddress;
    @NonNull
    public final TextView parkingFacilityDistanceTo;
    /**
     * The handicap-prefixed header fields repeat the header fields' types (container, icon, two
     * texts). When editing bind, keep the two groups apart, since a swap between same-typed views
     * compiles without warning.
     */
    @NonNull
    public final LinearLayout handicapFacilityHeader;
    @NonNull
    public final ImageView handicapFacilityIcon;
    @NonNull
    public final TextView handicapFacilityName;
    @NonNull
    public final TextView handicapFacilityDistanceTo;
    @NonNull
    public final LinearLayout descriptionAndCapacityContainer;
    @NonNull
    public final TextView parkingFacilityAvailabilityCapacityLabel;
    @NonNull
    public final TextView parkingFacilityAvailabilityCapacityInfo;
    @NonNull
    public final TextView parkingFacilityInfoLabel;
    @NonNull
    public final TextView parkingFacilityPriceInfo;
    @NonNull
    public final TextView parkingFacilityDescription;
    @NonNull
    public final LinearLayout handicapDescriptionContainer;
    @NonNull
    public final TextView handicapFacilityInfoLabel;
    @NonNull
    public final TextView handicapFacilityInfo;
    @NonNull
    public final LinearLayout handicapInfoFieldsContainer;
    @NonNull
    public final LinearLayout handicapFacilityImagesSection;
    /**
     * A GridView shows items only once a ListAdapter is set on it; this binding sets none.
     */
    @NonNull
    public final GridView handicapFacilityImagesGrid;
    @NonNull
    public final LinearLayout parkingFacilityProductsContainer;
    @NonNull
    public final TextView parkingFacilityProductsTitle;
    /**
     * A RecyclerView lays out nothing until it has both a LayoutManager and an adapter, set either
     * in the layout or by the caller.
     */
    @NonNull
    public final RecyclerView parkingFacilityProductsList;
    /**
     * findViewById returns the first match in a depth-first search of the tree, so if this id
     * occurs more than once under the root, this field gets the first one.
     */
    @NonNull
    public final ActionContentContainer actionContentContainer;

    /**
     * Parameter order must match the argument order in bind. With 13 TextView and 8 LinearLayout
     * parameters, a transposed pair of the same type still compiles and binds the wrong views.
     */
    private ParkingFacilityDetailsViewBinding(RelativeLayout rootView, ScrollView parkingFacilityBottomSheetScrollView, LinearLayout parkingFacilityBottomSheetContentContainer, LinearLayout parkingFacilityHeader, ImageView parkingFacilityIcon, TextView parkingFacilityName, TextView parkingFacilityAddress, TextView parkingFacilityDistanceTo, LinearLayout handicapFacilityHeader, ImageView handicapFacilityIcon, TextView handicapFacilityName, TextView handicapFacilityDistanceTo, LinearLayout descriptionAndCapacityContainer, TextView parkingFacilityAvailabilityCapacityLabel, TextView parkingFacilityAvailabilityCapacityInfo, TextView parkingFacilityInfoLabel, TextView parkingFacilityPriceInfo, TextView parkingFacilityDescription, LinearLayout handicapDescriptionContainer, TextView handicapFacilityInfoLabel, TextView handicapFacilityInfo, LinearLayout handicapInfoFieldsContainer, LinearLayout handicapFacilityImagesSection, GridView handicapFacilityImagesGrid, LinearLayout parkingFacilityProductsContainer, TextView parkingFacilityProductsTitle, RecyclerView parkingFacilityProductsList, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.parkingFacilityBottomSheetScrollView = parkingFacilityBottomSheetScrollView;
        this.parkingFacilityBottomSheetContentContainer = parkingFacilityBottomSheetContentContainer;
        this.parkingFacilityHeader = parkingFacilityHeader;
        this.parkingFacilityIcon = parkingFacilityIcon;
        this.parkingFacilityName = parkingFacilityName;
        this.parkingFacilityAddress = parkingFacilityAddress;
        this.parkingFacilityDistanceTo = parkingFacilityDistanceTo;
        this.handicapFacilityHeader = handicapFacilityHeader;
        this.handicapFacilityIcon = handicapFacilityIcon;
        this.handicapFacilityName = handicapFacilityName;
        this.handicapFacilityDistanceTo = handicapFacilityDistanceTo;
        this.descriptionAndCapacityContainer = descriptionAndCapacityContainer;
        this.parkingFacilityAvailabilityCapacityLabel = parkingFacilityAvailabilityCapacityLabel;
        this.parkingFacilityAvailabilityCapacityInfo = parkingFacilityAvailabilityCapacityInfo;
        this.parkingFacilityInfoLabel = parkingFacilityInfoLabel;
        this.parkingFacilityPriceInfo = parkingFacilityPriceInfo;
        this.parkingFacilityDescription = parkingFacilityDescription;
        this.handicapDescriptionContainer = handicapDescriptionContainer;
        this.handicapFacilityInfoLabel = handicapFacilityInfoLabel;
        this.handicapFacilityInfo = handicapFacilityInfo;
        this.handicapInfoFieldsContainer = handicapInfoFieldsContainer;
        this.handicapFacilityImagesSection = handicapFacilityImagesSection;
        this.handicapFacilityImagesGrid = handicapFacilityImagesGrid;
        this.parkingFacilityProductsContainer = parkingFacilityProductsContainer;
        this.parkingFacilityProductsTitle = parkingFacilityProductsTitle;
        this.parkingFacilityProductsList = parkingFacilityProductsList;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Narrowed to RelativeLayout from ViewBinding's View return type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ParkingFacilityDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root gets no parent-based layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParkingFacilityDetailsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the root reaches bind the same way in both cases. The
        // parent only supplies layout params, and attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.parking_facility_details_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParkingFacilityDetailsViewBinding bind(@NonNull View view) {
        // The cast comes first, so a root of any other type throws ClassCastException before any
        // lookup runs.
        RelativeLayout rootView = (RelativeLayout) view;
        // Each generic lookup result is cast to the local's declared type, so an id held by a
        // different widget class throws ClassCastException here. An absent id gives null, which is
        // stored without a check.
        ScrollView parkingFacilityBottomSheetScrollView = rootView.findViewById(R.id.parkingFacilityBottomSheetScrollView);
        LinearLayout parkingFacilityBottomSheetContentContainer = rootView.findViewById(R.id.parkingFacilityBottomSheetContentContainer);
        LinearLayout parkingFacilityHeader = rootView.findViewById(R.id.parkingFacilityHeader);
        ImageView parkingFacilityIcon = rootView.findViewById(R.id.parkingFacilityIcon);
        TextView parkingFacilityName = rootView.findViewById(R.id.parkingFacilityName);
        TextView parkingFacilityAddress = rootView.findViewById(R.id.parkingFacilityAddress);
        TextView parkingFacilityDistanceTo = rootView.findViewById(R.id.parkingFacilityDistanceTo);
        LinearLayout handicapFacilityHeader = rootView.findViewById(R.id.handicapFacilityHeader);
        ImageView handicapFacilityIcon = rootView.findViewById(R.id.handicapFacilityIcon);
        TextView handicapFacilityName = rootView.findViewById(R.id.handicapFacilityName);
        TextView handicapFacilityDistanceTo = rootView.findViewById(R.id.handicapFacilityDistanceTo);
        LinearLayout descriptionAndCapacityContainer = rootView.findViewById(R.id.descriptionAndCapacityContainer);
        TextView parkingFacilityAvailabilityCapacityLabel = rootView.findViewById(R.id.parkingFacilityAvailabilityCapacityLabel);
        TextView parkingFacilityAvailabilityCapacityInfo = rootView.findViewById(R.id.parkingFacilityAvailabilityCapacityInfo);
        TextView parkingFacilityInfoLabel = rootView.findViewById(R.id.parkingFacilityInfoLabel);
        TextView parkingFacilityPriceInfo = rootView.findViewById(R.id.parkingFacilityPriceInfo);
        TextView parkingFacilityDescription = rootView.findViewById(R.id.parkingFacilityDescription);
        LinearLayout handicapDescriptionContainer = rootView.findViewById(R.id.handicapDescriptionContainer);
        TextView handicapFacilityInfoLabel = rootView.findViewById(R.id.handicapFacilityInfoLabel);
        TextView handicapFacilityInfo = rootView.findViewById(R.id.handicapFacilityInfo);
        LinearLayout handicapInfoFieldsContainer = rootView.findViewById(R.id.handicapInfoFieldsContainer);
        LinearLayout handicapFacilityImagesSection = rootView.findViewById(R.id.handicapFacilityImagesSection);
        GridView handicapFacilityImagesGrid = rootView.findViewById(R.id.handicapFacilityImagesGrid);
        LinearLayout parkingFacilityProductsContainer = rootView.findViewById(R.id.parkingFacilityProductsContainer);
        TextView parkingFacilityProductsTitle = rootView.findViewById(R.id.parkingFacilityProductsTitle);
        RecyclerView parkingFacilityProductsList = rootView.findViewById(R.id.parkingFacilityProductsList);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        // Nothing is cached, so calling bind twice on the same root yields two bindings that share
        // the same view instances.
        return new ParkingFacilityDetailsViewBinding(rootView, parkingFacilityBottomSheetScrollView, parkingFacilityBottomSheetContentContainer, parkingFacilityHeader, parkingFacilityIcon, parkingFacilityName, parkingFacilityAddress, parkingFacilityDistanceTo, handicapFacilityHeader, handicapFacilityIcon, handicapFacilityName, handicapFacilityDistanceTo, descriptionAndCapacityContainer, parkingFacilityAvailabilityCapacityLabel, parkingFacilityAvailabilityCapacityInfo, parkingFacilityInfoLabel, parkingFacilityPriceInfo, parkingFacilityDescription, handicapDescriptionContainer, handicapFacilityInfoLabel, handicapFacilityInfo, handicapInfoFieldsContainer, handicapFacilityImagesSection, handicapFacilityImagesGrid, parkingFacilityProductsContainer, parkingFacilityProductsTitle, parkingFacilityProductsList, actionContentContainer);
    }
}
