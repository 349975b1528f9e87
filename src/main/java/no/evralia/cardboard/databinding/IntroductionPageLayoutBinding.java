/*
 * Binds the introduction_page_layout layout, a ScrollView root with a brand image container,
 * header text and body text, to typed fields. inflate builds the tree from the layout resource and
 * hands the root to bind. bind looks up each of the four children in turn and throws
 * NullPointerException naming the first one that is absent. It then casts the root and passes
 * everything to the private constructor. getRoot returns that root, so all fields come from the
 * same tree.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding of layout introduction_page_layout.
 */
public final class IntroductionPageLayoutBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView introductionScrollView;

    @NonNull
    public final LinearLayout introductionBrandImageContainer;

    @NonNull
    public final TextView introductionHeaderContent;

    @NonNull
    public final TextView introductionBodyContent;

    private IntroductionPageLayoutBinding(@NonNull ScrollView rootView, @NonNull ScrollView introductionScrollView, @NonNull LinearLayout introductionBrandImageContainer, @NonNull TextView introductionHeaderContent, @NonNull TextView introductionBodyContent) {
        this.rootView = rootView;
        this.introductionScrollView = introductionScrollView;
        this.introductionBrandImageContainer = introductionBrandImageContainer;
        this.introductionHeaderContent = introductionHeaderContent;
        this.introductionBodyContent = introductionBodyContent;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IntroductionPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntroductionPageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, a non-null parent only supplies layout params; the root is
        // added by hand when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.introduction_page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntroductionPageLayoutBinding bind(@NonNull View rootView) {
        // findViewById also tests the view it is called on. If the root ScrollView itself has this
        // ID, introductionScrollView and rootView are the same object.
        ScrollView introductionScrollView = rootView.findViewById(R.id.introductionScrollView);
        if (introductionScrollView == null) {
            // The ID is resolved to its resource name only when the view is missing, so the
            // message names the absent view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introductionScrollView));
        }
        // Each later lookup runs only when every earlier one succeeded. If both header and body
        // are missing, only the header is reported.
        LinearLayout introductionBrandImageContainer = rootView.findViewById(R.id.introductionBrandImageContainer);
        if (introductionBrandImageContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introductionBrandImageContainer));
        }
        TextView introductionHeaderContent = rootView.findViewById(R.id.introductionHeaderContent);
        if (introductionHeaderContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introductionHeaderContent));
        }
        TextView introductionBodyContent = rootView.findViewById(R.id.introductionBodyContent);
        if (introductionBodyContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introductionBodyContent));
        }
        // The cast follows all four lookups. A root that is not a ScrollView but contains every
        // child passes the checks above and then throws ClassCastException here.
        return new IntroductionPageLayoutBinding((ScrollView) rootView, introductionScrollView, introductionBrandImageContainer, introductionHeaderContent, introductionBodyContent);
    }
}
