/*
 * Binds the add_payment_option_activity layout, exposing its app bar, WebView and
 * ActionContentContainer under a LinearLayout root. This binding resolves its children inside the
 * constructor, so bind only casts the root and constructs. A missing child stops construction with
 * an exception naming the id.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout add_payment_option_activity. */
public final class AddPaymentOptionActivityBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final no.evralia.cardboard.view.ParkoAppBar toolbar;

  @NonNull
  public final android.webkit.WebView webView;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer actionContentContainer;

  private AddPaymentOptionActivityBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Children are resolved in declaration order, so when several ids are missing the exception
    // names toolbar.
    this.toolbar = require(rootView.findViewById(R.id.toolbar), "toolbar");
    this.webView = require(rootView.findViewById(R.id.webView), "webView");
    this.actionContentContainer = require(rootView.findViewById(R.id.actionContentContainer), "actionContentContainer");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPaymentOptionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPaymentOptionActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_payment_option_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPaymentOptionActivityBinding bind(@NonNull View rootView) {
    return new AddPaymentOptionActivityBinding((android.widget.LinearLayout) rootView);
  }

  /**
   * The cast to T is unchecked because T is inferred from the field being assigned. A view of the
   * wrong class therefore surfaces as ClassCastException at that assignment, not here.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
