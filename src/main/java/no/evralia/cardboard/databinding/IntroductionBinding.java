/*
 * Binds the introduction layout, a non-scrolling pager and an action button under a LinearLayout
 * root, to typed fields. inflate builds the view tree and forwards its root to bind. bind checks
 * each child inline and throws on the first missing one. Only then does bind cast the root and
 * construct the binding, so both child fields are non-null in any binding it returns.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.intro.fragment.NoScrollViewPager;
import no.evralia.parko.lund.R;

/**
 * View binding of layout introduction.
 */
public final class IntroductionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NoScrollViewPager introViewPager;

    @NonNull
    public final Button introductionActionButton;

    private IntroductionBinding(@NonNull LinearLayout rootView, @NonNull NoScrollViewPager introViewPager, @NonNull Button introductionActionButton) {
        this.rootView = rootView;
        this.introViewPager = introViewPager;
        this.introductionActionButton = introductionActionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntroductionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntroductionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the root is attached below when attachToParent
        // is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.introduction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntroductionBinding bind(@NonNull View rootView) {
        // The pager is checked before the button, so if both are missing the message names only
        // the pager.
        NoScrollViewPager introViewPager = rootView.findViewById(R.id.introViewPager);
        if (introViewPager == null) {
            // getResourceName turns the integer ID into its resource name for the message. This
            // lookup runs only on the failure path.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introViewPager));
        }
        Button introductionActionButton = rootView.findViewById(R.id.introductionActionButton);
        if (introductionActionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introductionActionButton));
        }
        // The root cast comes after both lookups. A missing child is therefore reported as
        // NullPointerException before a wrong root type would raise ClassCastException.
        return new IntroductionBinding((LinearLayout) rootView, introViewPager, introductionActionButton);
    }
}
