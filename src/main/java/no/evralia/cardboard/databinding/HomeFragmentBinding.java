/*
 * Inflates or binds home_fragment, a FrameLayout root holding a RecyclerView card list, a
 * NoContentView, a NoScrollViewPager and an ImageView button. bind casts the root, fetches the
 * four views by ID with findViewById and passes them to the private constructor. Each inflate
 * overload inflates the layout and delegates to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.intro.fragment.NoScrollViewPager;
import no.evralia.cardboard.main.NoContentView;
import no.evralia.parko.lund.R;

public final class HomeFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView homeCardList;
    @NonNull
    public final NoContentView homeNoContentView;
    @NonNull
    public final NoScrollViewPager homeActionPager;
    @NonNull
    public final ImageView homeMoreActionsButton;

    /**
     * Private; instances come only from bind.
     */
    private HomeFragmentBinding(FrameLayout rootView, RecyclerView homeCardList, NoContentView homeNoContentView, NoScrollViewPager homeActionPager, ImageView homeMoreActionsButton) {
        this.rootView = rootView;
        this.homeCardList = homeCardList;
        this.homeNoContentView = homeNoContentView;
        this.homeActionPager = homeActionPager;
        this.homeMoreActionsButton = homeMoreActionsButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies the root's layout params, while the inflated root itself is returned.
        View root = inflater.inflate(R.layout.home_fragment, parent, false);
        // Manual attach; attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the view is not a FrameLayout.
        FrameLayout rootView = (FrameLayout) view;
        RecyclerView homeCardList = rootView.findViewById(R.id.homeCardList);
        NoContentView homeNoContentView = rootView.findViewById(R.id.homeNoContentView);
        // The generic findViewById result is checked on assignment, so a view of another type
        // under this ID throws ClassCastException here.
        NoScrollViewPager homeActionPager = rootView.findViewById(R.id.homeActionPager);
        ImageView homeMoreActionsButton = rootView.findViewById(R.id.homeMoreActionsButton);
        return new HomeFragmentBinding(rootView, homeCardList, homeNoContentView, homeActionPager, homeMoreActionsButton);
    }
}
