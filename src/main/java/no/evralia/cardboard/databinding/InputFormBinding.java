/*
 * Binds the input_form layout to typed fields: a scroll container, a description title and
 * expandable body, containers for special and simple fields, a fee text, a progress area and an
 * action container. inflate builds the tree from the layout resource and sends its root to bind.
 * bind casts the root to LinearLayout, and the constructor resolves the ten children by ID through
 * require. A binding therefore exists only when every listed view was found with a matching type.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout input_form. */
public final class InputFormBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ScrollView outerInputContainer;

  @NonNull
  public final android.widget.LinearLayout descriptionContainerView;

  @NonNull
  public final android.widget.TextView descriptionTitleView;

  @NonNull
  public final no.evralia.cardboard.view.ExpandableTextView descriptionView;

  @NonNull
  public final android.widget.LinearLayout specialFieldsContainer;

  @NonNull
  public final android.widget.LinearLayout simpleFieldsContainer;

  @NonNull
  public final android.widget.TextView convenienceFeeTextView;

  @NonNull
  public final android.widget.LinearLayout progressLayout;

  @NonNull
  public final android.widget.TextView progressTextView;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer actionContentContainer;

  /**
   * Lookups proceed top to bottom, and the first missing ID throws with its name. The views are
   * searched from rootView, so views nested inside outerInputContainer are still reached by this
   * recursive search.
   */
  private InputFormBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.outerInputContainer = require(rootView.findViewById(R.id.outerInputContainer), "outerInputContainer");
    this.descriptionContainerView = require(rootView.findViewById(R.id.descriptionContainerView), "descriptionContainerView");
    this.descriptionTitleView = require(rootView.findViewById(R.id.descriptionTitleView), "descriptionTitleView");
    this.descriptionView = require(rootView.findViewById(R.id.descriptionView), "descriptionView");
    this.specialFieldsContainer = require(rootView.findViewById(R.id.specialFieldsContainer), "specialFieldsContainer");
    this.simpleFieldsContainer = require(rootView.findViewById(R.id.simpleFieldsContainer), "simpleFieldsContainer");
    this.convenienceFeeTextView = require(rootView.findViewById(R.id.convenienceFeeTextView), "convenienceFeeTextView");
    this.progressLayout = require(rootView.findViewById(R.id.progressLayout), "progressLayout");
    this.progressTextView = require(rootView.findViewById(R.id.progressTextView), "progressTextView");
    this.actionContentContainer = require(rootView.findViewById(R.id.actionContentContainer), "actionContentContainer");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false sizes the root by the parent's layout params without
    // attaching it; attaching is done below so bind always receives the form's own root.
    View root = inflater.inflate(R.layout.input_form, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent; otherwise addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // The LinearLayout cast is the first check, so a wrong root type throws ClassCastException
    // before any child lookup.
    return new InputFormBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
