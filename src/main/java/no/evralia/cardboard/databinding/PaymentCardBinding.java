/*
 * Holds typed references to the views of a payment card layout: its card view, icon, four text
 * fields, default-option button, button container and delete button. Here inflate merges the
 * layout into the given parent and then binds the parent itself, so the root is the parent view
 * and every lookup is made against it. The constructor resolves each field through require, which
 * throws on the first missing id.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout payment_card. */
public final class PaymentCardBinding implements ViewBinding {
  /**
   * This is the view passed to bind. After inflate it is the parent, not a view created from
   * payment_card.
   */
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final androidx.cardview.widget.CardView paymentCardCardview;

  @NonNull
  public final android.widget.ImageView paymentCardIconImageView;

  @NonNull
  public final android.widget.TextView paymentCardUserNoteTextView;

  @NonNull
  public final android.widget.TextView paymentCardCaptionView;

  @NonNull
  public final android.widget.TextView paymentCardExpiryDateTextView;

  @NonNull
  public final android.widget.TextView paymentCardProviderView;

  @NonNull
  public final no.evralia.cardboard.main.payment.view.DefaultPaymentOptionButton paymentCardDefaultButton;

  @NonNull
  public final android.widget.FrameLayout paymentCardButtonContainer;

  @NonNull
  public final android.widget.TextView paymentCardDeleteButton;

  /**
   * Lookups run in the order written here. When several ids are missing, the exception names the
   * first one in that order, for example paymentCardCardview before paymentCardIconImageView.
   */
  private PaymentCardBinding(@NonNull android.view.View rootView) {
    this.rootView = rootView;
    this.paymentCardCardview = require(rootView.findViewById(R.id.paymentCardCardview), "paymentCardCardview");
    this.paymentCardIconImageView = require(rootView.findViewById(R.id.paymentCardIconImageView), "paymentCardIconImageView");
    this.paymentCardUserNoteTextView = require(rootView.findViewById(R.id.paymentCardUserNoteTextView), "paymentCardUserNoteTextView");
    this.paymentCardCaptionView = require(rootView.findViewById(R.id.paymentCardCaptionView), "paymentCardCaptionView");
    this.paymentCardExpiryDateTextView = require(rootView.findViewById(R.id.paymentCardExpiryDateTextView), "paymentCardExpiryDateTextView");
    this.paymentCardProviderView = require(rootView.findViewById(R.id.paymentCardProviderView), "paymentCardProviderView");
    this.paymentCardDefaultButton = require(rootView.findViewById(R.id.paymentCardDefaultButton), "paymentCardDefaultButton");
    this.paymentCardButtonContainer = require(rootView.findViewById(R.id.paymentCardButtonContainer), "paymentCardButtonContainer");
    this.paymentCardDeleteButton = require(rootView.findViewById(R.id.paymentCardDeleteButton), "paymentCardDeleteButton");
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the inflated content to parent, so parent must be
    // non-null. The binding then finds the card's views as descendants of parent.
    inflater.inflate(R.layout.payment_card, parent);
    return bind(parent);
  }

  @NonNull
  public static PaymentCardBinding bind(@NonNull View rootView) {
    return new PaymentCardBinding((android.view.View) rootView);
  }

  /**
   * The cast is unchecked and takes whatever type the assigned field declares. A view of the wrong
   * class therefore fails with ClassCastException at the field assignment. A missing view throws
   * NullPointerException carrying the field name rather than the resource name.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
