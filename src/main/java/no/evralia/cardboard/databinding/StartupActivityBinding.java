/*
 * Binds the startup_activity layout to its app bar, toolbar and progress bar, and also drives the
 * progress bar from a StartupModel. bind checks that all three views exist and wraps the app bar
 * and toolbar in the nested StartUpAppbarBinding and ToolbarBinding. The view model and lifecycle
 * owner may be set in either order. Each setter calls observe, which subscribes to the startup
 * state only when both are present, so nothing is observed until the second one is set.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import no.evralia.cardboard.view.StartupModel;
import no.evralia.parko.lund.R;

/**
 * Binding of layout startup_activity. With a view model and a lifecycle owner set, the progress
 * bar shows while the startup state is Loading.
 */
public final class StartupActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StartUpAppbarBinding startUpAppbar;

    @NonNull
    public final ProgressBar startupProgress;

    @Nullable
    private StartupModel viewModel;

    @Nullable
    private LifecycleOwner lifecycleOwner;

    private StartupActivityBinding(@NonNull LinearLayout rootView, @NonNull StartUpAppbarBinding startUpAppbar,
                                   @NonNull ProgressBar startupProgress) {
        this.rootView = rootView;
        this.startUpAppbar = startUpAppbar;
        this.startupProgress = startupProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @Nullable
    public StartupModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable StartupModel viewModel) {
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
     * Each call made while both fields are set registers a new callback on the startup state.
     * Callbacks from earlier calls are not removed here, so setting either value again while both
     * are set adds another callback.
     */
    private void observe() {
        if (viewModel == null || lifecycleOwner == null) return;
        // Any state that is not a Loading instance, including null, hides the bar with GONE, so
        // the bar shows only during loading.
        viewModel.getStartupState().observe(lifecycleOwner, state -> startupProgress.setVisibility(
                state instanceof StartupModel.StartupState.Loading ? View.VISIBLE : View.GONE));
    }

    @NonNull
    public static StartupActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StartupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; with attachToParent true the root is added below, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.startup_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StartupActivityBinding bind(@NonNull View rootView) {
        // The toolbar is looked up from the root, not from inside the app bar, so it is found
        // wherever its id sits in the layout.
        AppBarLayout appBar = rootView.findViewById(R.id.start_up_appbar);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ProgressBar progress = rootView.findViewById(R.id.startup_progress);
        // All three checks share one message that names no id, so the exception does not say which
        // view is missing.
        if (appBar == null || toolbar == null || progress == null) {
            throw new NullPointerException("Missing required view in startup_activity");
        }
        // The nested bindings have package-private constructors and no bind method of their own,
        // so they are built here. A root that is not a LinearLayout throws ClassCastException at
        // this point.
        return new StartupActivityBinding((LinearLayout) rootView,
                new StartUpAppbarBinding(appBar, new ToolbarBinding(toolbar)), progress);
    }

    /** The app bar of the startup screen. */
    public static final class StartUpAppbarBinding implements ViewBinding {
        @NonNull
        private final AppBarLayout rootView;

        @NonNull
        public final ToolbarBinding toolbar;

        StartUpAppbarBinding(@NonNull AppBarLayout rootView, @NonNull ToolbarBinding toolbar) {
            this.rootView = rootView;
            this.toolbar = toolbar;
        }

        @Override
        @NonNull
        public AppBarLayout getRoot() {
            return rootView;
        }
    }

    /** The toolbar inside the app bar. */
    public static final class ToolbarBinding implements ViewBinding {
        /**
         * The toolbar is both the only field and the root that getRoot returns.
         */
        @NonNull
        public final Toolbar toolbar;

        ToolbarBinding(@NonNull Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        @NonNull
        public Toolbar getRoot() {
            return toolbar;
        }
    }
}
