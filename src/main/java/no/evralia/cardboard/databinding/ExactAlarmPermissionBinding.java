/*
 * Inflates or binds exact_alarm_permission: a LinearLayout root with an illustration, a title,
 * content text, an open-settings ProgressButtonRounded and a skip Button. bind looks up the five
 * views one at a time and throws a NullPointerException naming the first absent ID. It therefore
 * either returns a binding with every view present or returns nothing. Both inflate overloads
 * inflate the layout and pass the root to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.ProgressButtonRounded;
import no.evralia.parko.lund.R;

/**
 * View binding of layout exact_alarm_permission.
 */
public final class ExactAlarmPermissionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView notificationIllustration;

    @NonNull
    public final TextView notificationTitle;

    @NonNull
    public final TextView notificationContent;

    @NonNull
    public final ProgressButtonRounded openSettingsButton;

    @NonNull
    public final Button skipButton;

    /**
     * Private; reached only from bind after all five lookups have succeeded.
     */
    private ExactAlarmPermissionBinding(@NonNull LinearLayout rootView, @NonNull ImageView notificationIllustration, @NonNull TextView notificationTitle, @NonNull TextView notificationContent, @NonNull ProgressButtonRounded openSettingsButton, @NonNull Button skipButton) {
        this.rootView = rootView;
        this.notificationIllustration = notificationIllustration;
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        this.openSettingsButton = openSettingsButton;
        this.skipButton = skipButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExactAlarmPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExactAlarmPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root; the inflater returns the root itself,
        // and attaching is done by hand below.
        View root = inflater.inflate(R.layout.exact_alarm_permission, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExactAlarmPermissionBinding bind(@NonNull View rootView) {
        // Checks run in declaration order, so when several IDs are missing the message names the
        // earliest one, the illustration before the title and so on.
        ImageView notificationIllustration = rootView.findViewById(R.id.notificationIllustration);
        if (notificationIllustration == null) {
            // getResourceName converts the numeric ID to its package:type/entry name for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notificationIllustration));
        }
        TextView notificationTitle = rootView.findViewById(R.id.notificationTitle);
        if (notificationTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notificationTitle));
        }
        TextView notificationContent = rootView.findViewById(R.id.notificationContent);
        if (notificationContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notificationContent));
        }
        ProgressButtonRounded openSettingsButton = rootView.findViewById(R.id.openSettingsButton);
        if (openSettingsButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.openSettingsButton));
        }
        Button skipButton = rootView.findViewById(R.id.skipButton);
        if (skipButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.skipButton));
        }
        // The root cast comes last, after every lookup has succeeded, so a root that is not a
        // LinearLayout throws ClassCastException only here.
        return new ExactAlarmPermissionBinding((LinearLayout) rootView, notificationIllustration, notificationTitle, notificationContent, openSettingsButton, skipButton);
    }
}
