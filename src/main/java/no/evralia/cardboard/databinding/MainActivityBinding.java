/*
 * Binds the main_activity layout to typed fields. The layout holds an app bar and toolbar, a
 * fragment container, a drawer scrim and a scrolling drawer with a profile item and nine menu text
 * views. inflate builds the tree and passes its root to bind. bind casts the root to FrameLayout,
 * looks up each child by ID and hands all sixteen views to the private constructor. getRoot
 * returns that FrameLayout.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import no.evralia.cardboard.main.ProfileDrawerMenuItem;
import no.evralia.parko.lund.R;

public final class MainActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AppBarLayout mainAppBar;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final FrameLayout mainFragmentContainer;
    @NonNull
    public final View mainDrawerScrim;
    @NonNull
    public final ScrollView mainDrawer;
    @NonNull
    public final ProfileDrawerMenuItem mainDrawerProfile;
    @NonNull
    public final TextView menuParkingFacilities;
    @NonNull
    public final TextView menuParkingZones;
    @NonNull
    public final TextView menuVehicles;
    @NonNull
    public final TextView menuHistory;
    @NonNull
    public final TextView menuPayment;
    @NonNull
    public final TextView menuSettings;
    @NonNull
    public final TextView menuFeedback;
    @NonNull
    public final TextView menuTerms;
    @NonNull
    public final TextView menuPrivacy;

    private MainActivityBinding(FrameLayout rootView, AppBarLayout mainAppBar, Toolbar mainToolbar, FrameLayout mainFragmentContainer, View mainDrawerScrim, ScrollView mainDrawer, ProfileDrawerMenuItem mainDrawerProfile, TextView menuParkingFacilities, TextView menuParkingZones, TextView menuVehicles, TextView menuHistory, TextView menuPayment, TextView menuSettings, TextView menuFeedback, TextView menuTerms, TextView menuPrivacy) {
        this.rootView = rootView;
        this.mainAppBar = mainAppBar;
        this.mainToolbar = mainToolbar;
        this.mainFragmentContainer = mainFragmentContainer;
        this.mainDrawerScrim = mainDrawerScrim;
        this.mainDrawer = mainDrawer;
        this.mainDrawerProfile = mainDrawerProfile;
        this.menuParkingFacilities = menuParkingFacilities;
        this.menuParkingZones = menuParkingZones;
        this.menuVehicles = menuVehicles;
        this.menuHistory = menuHistory;
        this.menuPayment = menuPayment;
        this.menuSettings = menuSettings;
        this.menuFeedback = menuFeedback;
        this.menuTerms = menuTerms;
        this.menuPrivacy = menuPrivacy;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no container layout params, so the caller decides where to
        // place it, for example through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the parent only supplies layout params. Attaching happens below
        // so bind receives the layout's own root.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            // Needs a non-null parent, which is only the case when callers pass attachToParent
            // true with a container.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view) {
        // Casting first makes a root of another type throw ClassCastException before any lookup.
        FrameLayout rootView = (FrameLayout) view;
        // No lookup here is checked, so a missing ID leaves its field null rather than throwing.
        AppBarLayout mainAppBar = rootView.findViewById(R.id.mainAppBar);
        Toolbar mainToolbar = rootView.findViewById(R.id.mainToolbar);
        FrameLayout mainFragmentContainer = rootView.findViewById(R.id.mainFragmentContainer);
        // Typed as plain View, so the scrim may be any view class without failing an assignment
        // check.
        View mainDrawerScrim = rootView.findViewById(R.id.mainDrawerScrim);
        ScrollView mainDrawer = rootView.findViewById(R.id.mainDrawer);
        // ProfileDrawerMenuItem is a custom view type; a view with this ID of another class throws
        // ClassCastException at this assignment.
        ProfileDrawerMenuItem mainDrawerProfile = rootView.findViewById(R.id.mainDrawerProfile);
        TextView menuParkingFacilities = rootView.findViewById(R.id.menuParkingFacilities);
        TextView menuParkingZones = rootView.findViewById(R.id.menuParkingZones);
        TextView menuVehicles = rootView.findViewById(R.id.menuVehicles);
        TextView menuHistory = rootView.findViewById(R.id.menuHistory);
        TextView menuPayment = rootView.findViewById(R.id.menuPayment);
        TextView menuSettings = rootView.findViewById(R.id.menuSettings);
        TextView menuFeedback = rootView.findViewById(R.id.menuFeedback);
        TextView menuTerms = rootView.findViewById(R.id.menuTerms);
        TextView menuPrivacy = rootView.findViewById(R.id.menuPrivacy);
        // The argument order must follow the constructor, because the nine menu TextViews share a
        // type and a swap would compile but bind the wrong items.
        return new MainActivityBinding(rootView, mainAppBar, mainToolbar, mainFragmentContainer, mainDrawerScrim, mainDrawer, mainDrawerProfile, menuParkingFacilities, menuParkingZones, menuVehicles, menuHistory, menuPayment, menuSettings, menuFeedback, menuTerms, menuPrivacy);
    }
}
