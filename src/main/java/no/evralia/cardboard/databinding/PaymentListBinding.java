/*
 * Binds the payment list screen layout, whose root is a LinearLayout. It exposes an app bar, an
 * info text, a no-content view, the recycler view, a progress bar and two action content
 * containers. The inflate overloads build the view tree, and bind wraps an existing root. The
 * constructor then fetches each child by id and stops with an exception at the first one that is
 * absent.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout payment_list. */
public final class PaymentListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final no.evralia.cardboard.view.ParkoAppBar toolbar;

  @NonNull
  public final android.widget.TextView infoAboutDefaultPaymentOption;

  @NonNull
  public final no.evralia.cardboard.main.NoContentView noPaymentView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView paymentRecyclerView;

  @NonNull
  public final android.widget.ProgressBar paymentOptionListProgress;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer selectStateActionContentContainer;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer editStateActionContentContainer;

  private PaymentListBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Each require call throws NullPointerException with the field name instead of returning null.
    // Once construction succeeds, every public field is therefore non-null.
    this.toolbar = require(rootView.findViewById(R.id.toolbar), "toolbar");
    this.infoAboutDefaultPaymentOption = require(rootView.findViewById(R.id.infoAboutDefaultPaymentOption), "infoAboutDefaultPaymentOption");
    this.noPaymentView = require(rootView.findViewById(R.id.noPaymentView), "noPaymentView");
    this.paymentRecyclerView = require(rootView.findViewById(R.id.paymentRecyclerView), "paymentRecyclerView");
    this.paymentOptionListProgress = require(rootView.findViewById(R.id.paymentOptionListProgress), "paymentOptionListProgress");
    this.selectStateActionContentContainer = require(rootView.findViewById(R.id.selectStateActionContentContainer), "selectStateActionContentContainer");
    this.editStateActionContentContainer = require(rootView.findViewById(R.id.editStateActionContentContainer), "editStateActionContentContainer");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is added to it below only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentListBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given root is not a LinearLayout.
    return new PaymentListBinding((android.widget.LinearLayout) rootView);
  }

  /**
   * The returned type is inferred from the field being assigned, so a view of the wrong class
   * fails with ClassCastException inside the constructor.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
