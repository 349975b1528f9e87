/*
 * Binds a drawer menu item layout showing profile data. It has a FrameLayout root, a container,
 * and a content block with name, address, post code and city, and e-mail texts, plus a separate
 * empty-state text. bind looks up all seven children by id without checks and passes them to the
 * private constructor, so an id absent from the layout leaves that field null.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * Instances are created only by bind, and every field is final and fixed for the life of the
 * binding.
 */
public final class ProfileDrawerMenuItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout drawerMenuContainer;
    @NonNull
    public final LinearLayout profileContent;
    @NonNull
    public final TextView profileNameView;
    @NonNull
    public final TextView addressNameView;
    @NonNull
    public final TextView postCodeAndCityView;
    @NonNull
    public final TextView emailView;
    @NonNull
    public final TextView profileEmptyView;

    private ProfileDrawerMenuItemBinding(FrameLayout rootView, LinearLayout drawerMenuContainer, LinearLayout profileContent, TextView profileNameView, TextView addressNameView, TextView postCodeAndCityView, TextView emailView, TextView profileEmptyView) {
        this.rootView = rootView;
        this.drawerMenuContainer = drawerMenuContainer;
        this.profileContent = profileContent;
        this.profileNameView = profileNameView;
        this.addressNameView = addressNameView;
        this.postCodeAndCityView = postCodeAndCityView;
        this.emailView = emailView;
        this.profileEmptyView = profileEmptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileDrawerMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileDrawerMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. The view is added to it separately, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.profile_drawer_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileDrawerMenuItemBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException at once.
        FrameLayout rootView = (FrameLayout) view;
        LinearLayout drawerMenuContainer = rootView.findViewById(R.id.drawerMenuContainer);
        LinearLayout profileContent = rootView.findViewById(R.id.profileContent);
        TextView profileNameView = rootView.findViewById(R.id.profileNameView);
        TextView addressNameView = rootView.findViewById(R.id.addressNameView);
        TextView postCodeAndCityView = rootView.findViewById(R.id.postCodeAndCityView);
        TextView emailView = rootView.findViewById(R.id.emailView);
        TextView profileEmptyView = rootView.findViewById(R.id.profileEmptyView);
        // Arguments must follow the constructor's parameter order. Most are TextView, so swapping
        // two of them would still compile and quietly bind the wrong views.
        return new ProfileDrawerMenuItemBinding(rootView, drawerMenuContainer, profileContent, profileNameView, addressNameView, postCodeAndCityView, emailView, profileEmptyView);
    }
}
