/*
 * Binds the content_select_parking_facility layout. Its RelativeLayout root contains an app bar, a
 * SearchView, a SwipeRefreshLayout, a RecyclerView, a NoContentView and an ActionContentContainer.
 * inflate produces the root, and bind resolves the six children by id and passes them to the
 * private constructor in field order. None of the lookups is checked, so a missing id leaves its
 * field null instead of raising an error.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.main.NoContentView;
import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class ContentSelectParkingFacilityBinding implements ViewBinding {
    /**
     * Returned by getRoot; the six children are all descendants of it.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ParkoAppBar toolbar;
    @NonNull
    public final SearchView searchBar;
    @NonNull
    public final SwipeRefreshLayout selectZoneSwipeRefresh;
    @NonNull
    public final RecyclerView selectZoneRecyclerview;
    @NonNull
    public final NoContentView emptyView;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    private ContentSelectParkingFacilityBinding(RelativeLayout rootView, ParkoAppBar toolbar, SearchView searchBar, SwipeRefreshLayout selectZoneSwipeRefresh, RecyclerView selectZoneRecyclerview, NoContentView emptyView, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.searchBar = searchBar;
        this.selectZoneSwipeRefresh = selectZoneSwipeRefresh;
        this.selectZoneRecyclerview = selectZoneRecyclerview;
        this.emptyView = emptyView;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSelectParkingFacilityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root keeps none of its layout_ attributes as LayoutParams
        // and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSelectParkingFacilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached. If attachToParent is true, the addView below attaches the view, and
        // parent must not be null.
        View root = inflater.inflate(R.layout.content_select_parking_facility, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSelectParkingFacilityBinding bind(@NonNull View view) {
        // A root of any other class makes this cast throw ClassCastException.
        RelativeLayout rootView = (RelativeLayout) view;
        ParkoAppBar toolbar = rootView.findViewById(R.id.toolbar);
        // SearchView here is the AndroidX appcompat class, so a platform android.widget.SearchView
        // under this id would fail the assignment.
        SearchView searchBar = rootView.findViewById(R.id.searchBar);
        SwipeRefreshLayout selectZoneSwipeRefresh = rootView.findViewById(R.id.selectZoneSwipeRefresh);
        RecyclerView selectZoneRecyclerview = rootView.findViewById(R.id.selectZoneRecyclerview);
        NoContentView emptyView = rootView.findViewById(R.id.emptyView);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        return new ContentSelectParkingFacilityBinding(rootView, toolbar, searchBar, selectZoneSwipeRefresh, selectZoneRecyclerview, emptyView, actionContentContainer);
    }
}
