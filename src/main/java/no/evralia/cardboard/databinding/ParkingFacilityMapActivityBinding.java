/*
 * Binds the parking_facility_map_activity tree (a progress bar, a details view and an action
 * container under a CoordinatorLayout). It also links the progress bar's visibility to a view
 * model's loading LiveData. setViewModel and setLifecycleOwner each store their argument and call
 * observeLoading, which drops any earlier observer and subscribes again only once both values are
 * non-null. The two setters may therefore be called in either order, and the binding holds mutable
 * state beyond its final view fields.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityDetailsView;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import no.evralia.cardboard.main.parkingfacility.ParkingFacilityViewModel;

public final class ParkingFacilityMapActivityBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final ProgressBar parkingFacilityMapProgress;
    @NonNull
    public final ParkingFacilityDetailsView parkingFacilityBottomSheet;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    private ParkingFacilityMapActivityBinding(CoordinatorLayout rootView, ProgressBar parkingFacilityMapProgress, ParkingFacilityDetailsView parkingFacilityBottomSheet, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.parkingFacilityMapProgress = parkingFacilityMapProgress;
        this.parkingFacilityBottomSheet = parkingFacilityBottomSheet;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParkingFacilityMapActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParkingFacilityMapActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the add happens below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.parking_facility_map_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParkingFacilityMapActivityBinding bind(@NonNull View view) {
        CoordinatorLayout rootView = (CoordinatorLayout) view;
        ProgressBar parkingFacilityMapProgress = rootView.findViewById(R.id.parkingFacilityMapProgress);
        // Looked up as the custom ParkingFacilityDetailsView type, so if another view class holds
        // this id, a ClassCastException is thrown here.
        ParkingFacilityDetailsView parkingFacilityBottomSheet = rootView.findViewById(R.id.parkingFacilityBottomSheet);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        return new ParkingFacilityMapActivityBinding(rootView, parkingFacilityMapProgress, parkingFacilityBottomSheet, actionContentContainer);
    }

    /**
     * The next four fields are the observation state. observedLoading keeps the exact LiveData
     * that was subscribed, so removal targets that instance even if getLoading later returns
     * another.
     */
    @Nullable
    private ParkingFacilityViewModel viewModel;
    @Nullable
    private LifecycleOwner lifecycleOwner;
    @Nullable
    private LiveData<Integer> observedLoading;
    @Nullable
    private Observer<Integer> loadingObserver;

    /** The progress view follows viewModel.loading (a View visibility) while the owner is alive. */
    public void setViewModel(@Nullable ParkingFacilityViewModel viewModel) {
        // Passing null stops observation: observeLoading removes the old observer and then finds
        // no view model to subscribe to.
        this.viewModel = viewModel;
        observeLoading();
    }

    @Nullable
    public ParkingFacilityViewModel getViewModel() {
        return viewModel;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Either setter may come first. For example, setViewModel(vm) alone subscribes nothing,
        // and a later setLifecycleOwner(owner) starts the subscription.
        this.lifecycleOwner = lifecycleOwner;
        observeLoading();
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    private void observeLoading() {
        // Removing the old observer before subscribing keeps a repeated setter call from leaving
        // two observers on the same LiveData.
        if (observedLoading != null && loadingObserver != null) {
            observedLoading.removeObserver(loadingObserver);
        }
        observedLoading = null;
        loadingObserver = null;
        if (viewModel != null && lifecycleOwner != null) {
            observedLoading = viewModel.getLoading();
            // A null value maps to GONE. Other values go straight to setVisibility, which expects
            // VISIBLE, INVISIBLE or GONE.
            loadingObserver = visibility ->
                    parkingFacilityMapProgress.setVisibility(visibility != null ? visibility : android.view.View.GONE);
            // LiveData.observe must run on the main thread. It delivers values only while the
            // owner is at least STARTED and removes the observer itself when the owner is
            // destroyed. A new observer also receives the current value once it is active.
            observedLoading.observe(lifecycleOwner, loadingObserver);
        }
    }
}
