/*
 * Inflates or binds history_auto_email, a LinearLayout root holding a SwitchCompat, a header
 * TextView, a LinearLayout touch target, an email TextView and an ImageView. bind casts the root,
 * fetches each view by ID with findViewById and then constructs the binding. Both inflate
 * overloads inflate the layout and delegate to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class HistoryAutoEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SwitchCompat autoEmailSwitch;
    @NonNull
    public final TextView emailInputHeader;
    @NonNull
    public final LinearLayout addEmailTouchTarget;
    @NonNull
    public final TextView emailInputView;
    @NonNull
    public final ImageView imageView;

    /**
     * Private; instances come only from bind.
     */
    private HistoryAutoEmailBinding(LinearLayout rootView, SwitchCompat autoEmailSwitch, TextView emailInputHeader, LinearLayout addEmailTouchTarget, TextView emailInputView, ImageView imageView) {
        this.rootView = rootView;
        this.autoEmailSwitch = autoEmailSwitch;
        this.emailInputHeader = emailInputHeader;
        this.addEmailTouchTarget = addEmailTouchTarget;
        this.emailInputView = emailInputView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryAutoEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryAutoEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root, while the inflated root, not parent, is
        // returned.
        View root = inflater.inflate(R.layout.history_auto_email, parent, false);
        // attachToParent true requires a non-null parent for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryAutoEmailBinding bind(@NonNull View view) {
        // A root that is not a LinearLayout throws ClassCastException before any lookup.
        LinearLayout rootView = (LinearLayout) view;
        SwitchCompat autoEmailSwitch = rootView.findViewById(R.id.autoEmailSwitch);
        TextView emailInputHeader = rootView.findViewById(R.id.emailInputHeader);
        LinearLayout addEmailTouchTarget = rootView.findViewById(R.id.addEmailTouchTarget);
        TextView emailInputView = rootView.findViewById(R.id.emailInputView);
        ImageView imageView = rootView.findViewById(R.id.imageView);
        // emailInputHeader and emailInputView are both TextViews, so swapping their positions
        // would compile but bind them the wrong way round.
        return new HistoryAutoEmailBinding(rootView, autoEmailSwitch, emailInputHeader, addEmailTouchTarget, emailInputView, imageView);
    }
}
