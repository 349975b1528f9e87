/*
 * Holds typed references to the beacon_card layout's two buttons and two text views under its
 * LinearLayout root. bind casts the root and resolves each child through find, which turns a
 * missing id into an exception naming the resource. A binding that is built successfully therefore
 * has no null fields. Each inflate overload creates the root and passes it to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout beacon_card. Used by BeaconCardView.
 */
public final class BeaconCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button beaconCardActionButton;

  @NonNull
  public final Button beaconCardCloseButton;

  @NonNull
  public final TextView beaconCardContent;

  @NonNull
  public final TextView beaconCardTitle;

  private BeaconCardBinding(@NonNull LinearLayout rootView, @NonNull Button beaconCardActionButton, @NonNull Button beaconCardCloseButton, @NonNull TextView beaconCardContent, @NonNull TextView beaconCardTitle) {
    this.rootView = rootView;
    this.beaconCardActionButton = beaconCardActionButton;
    this.beaconCardCloseButton = beaconCardCloseButton;
    this.beaconCardContent = beaconCardContent;
    this.beaconCardTitle = beaconCardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeaconCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeaconCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.beacon_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeaconCardBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right. The root cast happens first, then the children in the
    // order listed, and the first missing id stops the rest.
    return new BeaconCardBinding((LinearLayout) rootView,
        (Button) find(rootView, R.id.beaconCardActionButton),
        (Button) find(rootView, R.id.beaconCardCloseButton),
        (TextView) find(rootView, R.id.beaconCardContent),
        (TextView) find(rootView, R.id.beaconCardTitle));
  }

  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName turns the numeric id into its full resource name, package:id/name, so the
      // message names the view rather than a number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
