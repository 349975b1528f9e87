/*
 * Binds the permit page screen and, besides holding view references, pushes view model state into
 * those views. Setting the view model or the lifecycle owner each calls observe, which does
 * nothing until both are present. Once both are set, observe subscribes to the current page and
 * the loading state under the owner's lifecycle. Page updates go through showPage, which fills the
 * header texts, hides empty ones and toggles the search bar. Loading updates set the progress
 * bar's visibility directly.
 */
package no.evralia.cardboard.databinding;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import no.evralia.cardboard.R;
import no.evralia.cardboard.permit.PermitPageViewModel;
import no.evralia.cardboard.permit.domain.PermitPage;
import no.evralia.cardboard.view.action_button.ActionContentContainer;

/**
 * Binding of layout permit_page_activity. Once both the view model and the lifecycle owner are
 * set, the current page's title, subtitle, description and searchability, and the loading
 * visibility, are shown as they change.
 */
public final class PermitPageActivityBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final TextView permitPageTitle;
    @NonNull public final TextView permitPageSubtitle;
    @NonNull public final TextView permitPageDescription;
    @NonNull public final SearchView searchBar;
    @NonNull public final RecyclerView permitPageRecycler;
    @NonNull public final ProgressBar permitPageProgress;
    @NonNull public final ActionContentContainer actionContentContainer;

    @Nullable private PermitPageViewModel viewModel;
    @Nullable private LifecycleOwner lifecycleOwner;

    /**
     * findViewById results are stored without checks, so a missing id leaves that field null.
     */
    private PermitPageActivityBinding(@NonNull LinearLayout root) {
        rootView = root;
        appBarLayout = root.findViewById(R.id.appBarLayout);
        permitPageTitle = root.findViewById(R.id.permitPageTitle);
        permitPageSubtitle = root.findViewById(R.id.permitPageSubtitle);
        permitPageDescription = root.findViewById(R.id.permitPageDescription);
        searchBar = root.findViewById(R.id.searchBar);
        permitPageRecycler = root.findViewById(R.id.permitPageRecycler);
        permitPageProgress = root.findViewById(R.id.permitPageProgress);
        actionContentContainer = root.findViewById(R.id.actionContentContainer);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermitPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermitPageActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.permit_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermitPageActivityBinding bind(@NonNull View rootView) {
        return new PermitPageActivityBinding((LinearLayout) rootView);
    }

    @Nullable
    public PermitPageViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The order relative to setLifecycleOwner does not matter, because whichever arrives second
     * completes the pair. Each call made while both are set registers the observers again.
     */
    public void setViewModel(@Nullable PermitPageViewModel viewModel) {
        this.viewModel = viewModel;
        observe();
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        observe();
    }

    /**
     * LiveData delivers to observers tied to lifecycleOwner only while the owner is at least
     * started, and removes them when it is destroyed.
     */
    private void observe() {
        if (viewModel == null || lifecycleOwner == null) {
            return;
        }
        viewModel.getCurrentPage().observe(lifecycleOwner, this::showPage);
        // The loading value is used as a View visibility constant, and a null value hides the bar.
        viewModel.getLoading().observe(lifecycleOwner, visibility ->
                permitPageProgress.setVisibility(visibility == null ? View.GONE : visibility));
    }

    /**
     * A null page is ignored, so the previous page's texts stay on screen.
     */
    private void showPage(@Nullable PermitPage page) {
        if (page == null) {
            return;
        }
        // The title is set even when empty and is never hidden, unlike the subtitle and the
        // description.
        permitPageTitle.setText(page.getTitle());
        setTextOrGone(permitPageSubtitle, page.getSubtitle());
        setTextOrGone(permitPageDescription, page.getDescription());
        searchBar.setVisibility(page.getSearchable() ? View.VISIBLE : View.GONE);
    }

    /**
     * The text is set first and visibility is then chosen from it. A null or empty subtitle hides
     * permitPageSubtitle, while any non-empty text shows it.
     */
    private static void setTextOrGone(TextView view, @Nullable String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
