/*
 * Binds the input_field layout to typed fields. inflate creates the view tree and passes its root
 * to bind, which casts it to LinearLayout and lets the constructor resolve each child by ID. Every
 * lookup goes through require, so a finished binding holds a non-null reference in each of its
 * eight child fields. Construction stops at the first missing view.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout input_field. */
public final class InputFieldBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout inputFieldParent;

  @NonNull
  public final no.evralia.cardboard.view.YellowTextView inputFieldYellowHintView;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout inputFieldLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText inputFieldView;

  @NonNull
  public final android.widget.ImageView moreInfoBtn;

  @NonNull
  public final android.widget.FrameLayout inputFieldChevronAndClearIconsContainer;

  @NonNull
  public final android.widget.ImageView inputFieldChevronRight;

  @NonNull
  public final android.widget.ImageView inputFieldClear;

  /**
   * Lookups run in field order, and the first missing ID aborts construction with that ID's name
   * in the message. For example, a layout lacking only inputFieldClear fails after the seven
   * earlier views were all found.
   */
  private InputFieldBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.inputFieldParent = require(rootView.findViewById(R.id.inputFieldParent), "inputFieldParent");
    this.inputFieldYellowHintView = require(rootView.findViewById(R.id.inputFieldYellowHintView), "inputFieldYellowHintView");
    this.inputFieldLayout = require(rootView.findViewById(R.id.inputFieldLayout), "inputFieldLayout");
    this.inputFieldView = require(rootView.findViewById(R.id.inputFieldView), "inputFieldView");
    this.moreInfoBtn = require(rootView.findViewById(R.id.moreInfoBtn), "moreInfoBtn");
    this.inputFieldChevronAndClearIconsContainer = require(rootView.findViewById(R.id.inputFieldChevronAndClearIconsContainer), "inputFieldChevronAndClearIconsContainer");
    this.inputFieldChevronRight = require(rootView.findViewById(R.id.inputFieldChevronRight), "inputFieldChevronRight");
    this.inputFieldClear = require(rootView.findViewById(R.id.inputFieldClear), "inputFieldClear");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent without
    // adding it. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFieldBinding bind(@NonNull View rootView) {
    // The cast runs before the constructor, so a root that is not a LinearLayout throws
    // ClassCastException before any child is looked up.
    return new InputFieldBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
