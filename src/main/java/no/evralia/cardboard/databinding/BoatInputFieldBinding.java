/*
 * Gives typed access to the boat_input_field layout: a TextView, two ImageViews and a
 * YellowTextView inside a LinearLayout root. Every entry point ends in bind. bind fails fast if
 * the root is not a LinearLayout or a child id is absent, so the stored references are never null.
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
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.YellowTextView;
import no.evralia.parko.lund.R;

/**
 * View binding for layout boat_input_field. Used by BoatInputField.
 */
public final class BoatInputFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boatIdView;

  @NonNull
  public final ImageView chevronIcon;

  @NonNull
  public final ImageView clearFieldButton;

  @NonNull
  public final YellowTextView yellowHintView;

  private BoatInputFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView boatIdView, @NonNull ImageView chevronIcon, @NonNull ImageView clearFieldButton, @NonNull YellowTextView yellowHintView) {
    this.rootView = rootView;
    this.boatIdView = boatIdView;
    this.chevronIcon = chevronIcon;
    this.clearFieldButton = clearFieldButton;
    this.yellowHintView = yellowHintView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoatInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoatInputFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets the parent for layout parameters but does not attach. Attachment happens
    // only through addView below, which requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.boat_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoatInputFieldBinding bind(@NonNull View rootView) {
    // Each find result is cast to its field's type, so a view of another class under one of these
    // ids throws ClassCastException.
    return new BoatInputFieldBinding((LinearLayout) rootView,
        (TextView) find(rootView, R.id.boatIdView),
        (ImageView) find(rootView, R.id.chevronIcon),
        (ImageView) find(rootView, R.id.clearFieldButton),
        (YellowTextView) find(rootView, R.id.yellowHintView));
  }

  /**
   * Looks up one id below rootView and returns it, or throws NullPointerException with a message
   * ending in the id's resource name.
   */
  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
