/*
 * Binds the waitlist_reservation_card_view layout: a LinearLayout root with a card header, a body
 * text, a buttons container and two text views used as negative and positive buttons. bind casts
 * the root, and the constructor resolves each child by ID through require. A layout lacking any of
 * these views therefore fails at bind time rather than later.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout waitlist_reservation_card_view. */
public final class WaitlistReservationCardViewBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final no.evralia.cardboard.view.cards.ParkoCardHeaderView reservationHeader;

  @NonNull
  public final android.widget.TextView reservationBodyText;

  @NonNull
  public final android.widget.LinearLayout flexibleButtonsLayout;

  @NonNull
  public final android.widget.TextView reservationNegativeButton;

  @NonNull
  public final android.widget.TextView reservationPositiveButton;

  /**
   * The order of these assignments decides which missing view is reported first.
   */
  private WaitlistReservationCardViewBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.reservationHeader = require(rootView.findViewById(R.id.reservationHeader), "reservationHeader");
    this.reservationBodyText = require(rootView.findViewById(R.id.reservationBodyText), "reservationBodyText");
    this.flexibleButtonsLayout = require(rootView.findViewById(R.id.flexibleButtonsLayout), "flexibleButtonsLayout");
    this.reservationNegativeButton = require(rootView.findViewById(R.id.reservationNegativeButton), "reservationNegativeButton");
    this.reservationPositiveButton = require(rootView.findViewById(R.id.reservationPositiveButton), "reservationPositiveButton");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitlistReservationCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitlistReservationCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the card root; the manual addView then attaches it when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.waitlist_reservation_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitlistReservationCardViewBinding bind(@NonNull View rootView) {
    return new WaitlistReservationCardViewBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
