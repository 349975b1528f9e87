/*
 * Inflates or binds the email_input_activity layout and keeps typed references to its FrameLayout
 * root and to eight views inside it, each found by ID. Both inflate overloads inflate the layout
 * and pass the resulting root to bind. Callers can also call bind directly on a view that already
 * holds this layout. bind casts the root, looks up each child with findViewById and passes them
 * all to the private constructor, so every field is set exactly once.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import no.evralia.cardboard.view.YellowTextView;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class EmailInputActivityBinding implements ViewBinding {
    /**
     * Root of the bound layout, exposed only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CoordinatorLayout container;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final LinearLayout emailInputContainer;
    @NonNull
    public final EditText emailEditText;
    @NonNull
    public final YellowTextView yellowHintView;
    @NonNull
    public final FrameLayout emailListContainer;
    @NonNull
    public final RecyclerView emailsRecyclerView;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    /**
     * Private, so instances come only from bind, which supplies every view from one layout tree.
     */
    private EmailInputActivityBinding(FrameLayout rootView, CoordinatorLayout container, AppBarLayout appBarLayout, LinearLayout emailInputContainer, EditText emailEditText, YellowTextView yellowHintView, FrameLayout emailListContainer, RecyclerView emailsRecyclerView, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.container = container;
        this.appBarLayout = appBarLayout;
        this.emailInputContainer = emailInputContainer;
        this.emailEditText = emailEditText;
        this.yellowHintView = yellowHintView;
        this.emailListContainer = emailListContainer;
        this.emailsRecyclerView = emailsRecyclerView;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent, so the root is not attached and its layout
     * params are not generated from any parent.
     */
    @NonNull
    public static EmailInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmailInputActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build layout params for the
        // root from parent, yet still returns the inflated root rather than parent.
        View root = inflater.inflate(R.layout.email_input_activity, parent, false);
        // Attaching is done by hand here, so attachToParent true requires a non-null parent for
        // the addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmailInputActivityBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the view is not a FrameLayout, before any lookup
        // runs.
        FrameLayout rootView = (FrameLayout) view;
        // findViewById searches rootView and its descendants and returns the first view carrying
        // the ID, or null when none matches.
        CoordinatorLayout container = rootView.findViewById(R.id.container);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
        LinearLayout emailInputContainer = rootView.findViewById(R.id.emailInputContainer);
        EditText emailEditText = rootView.findViewById(R.id.emailEditText);
        YellowTextView yellowHintView = rootView.findViewById(R.id.yellowHintView);
        FrameLayout emailListContainer = rootView.findViewById(R.id.emailListContainer);
        RecyclerView emailsRecyclerView = rootView.findViewById(R.id.emailsRecyclerView);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        // Argument order must match the constructor's parameter order; the two FrameLayout
        // parameters share a type, so swapping them would compile but bind the wrong views.
        return new EmailInputActivityBinding(rootView, container, appBarLayout, emailInputContainer, emailEditText, yellowHintView, emailListContainer, emailsRecyclerView, actionContentContainer);
    }
}
