/*
 * Inflates or binds the history layout: a FrameLayout root holding an AppBarLayout, a ParkoAppBar
 * toolbar, a HistoryAutoEmailView, a SwipeRefreshLayout, a RecyclerView, a NoContentView and an
 * action content container. bind casts the root, fetches all seven views by ID with findViewById
 * and passes them to the private constructor. Each inflate overload inflates the layout and
 * delegates to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import no.evralia.cardboard.main.NoContentView;
import no.evralia.cardboard.main.history.list.HistoryAutoEmailView;
import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class HistoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ParkoAppBar toolbar;
    @NonNull
    public final HistoryAutoEmailView autoEmailView;
    @NonNull
    public final SwipeRefreshLayout historySwipeRefresh;
    @NonNull
    public final RecyclerView historyRecyclerView;
    @NonNull
    public final NoContentView noHistoryItemsView;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    /**
     * Private; called only from bind with views from one inflated tree.
     */
    private HistoryBinding(FrameLayout rootView, AppBarLayout appBarLayout, ParkoAppBar toolbar, HistoryAutoEmailView autoEmailView, SwipeRefreshLayout historySwipeRefresh, RecyclerView historyRecyclerView, NoContentView noHistoryItemsView, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.autoEmailView = autoEmailView;
        this.historySwipeRefresh = historySwipeRefresh;
        this.historyRecyclerView = historyRecyclerView;
        this.noHistoryItemsView = noHistoryItemsView;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is not attached and its layout params come from no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout params only; the inflater returns the inflated root.
        View root = inflater.inflate(R.layout.history, parent, false);
        // Manual attach; a null parent with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the view is not a FrameLayout, before any lookup.
        FrameLayout rootView = (FrameLayout) view;
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
        // findViewById is generic, so if the toolbar ID held a view of another type, the checked
        // assignment to ParkoAppBar would throw ClassCastException here.
        ParkoAppBar toolbar = rootView.findViewById(R.id.toolbar);
        HistoryAutoEmailView autoEmailView = rootView.findViewById(R.id.autoEmailView);
        SwipeRefreshLayout historySwipeRefresh = rootView.findViewById(R.id.historySwipeRefresh);
        RecyclerView historyRecyclerView = rootView.findViewById(R.id.historyRecyclerView);
        NoContentView noHistoryItemsView = rootView.findViewById(R.id.noHistoryItemsView);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        // Argument order must match the constructor's parameter order one to one.
        return new HistoryBinding(rootView, appBarLayout, toolbar, autoEmailView, historySwipeRefresh, historyRecyclerView, noHistoryItemsView, actionContentContainer);
    }
}
