/*
 * Binds the input_field_boolean layout, a checkbox with a title, info text and info button, to
 * typed final fields. inflate builds the tree and forwards its root to bind. bind casts the root
 * to LinearLayout and constructs the binding, whose constructor resolves all five children through
 * require. Any missing ID aborts with a NullPointerException naming it.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout input_field_boolean. */
public final class InputFieldBooleanBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout booleanInputLayout;

  @NonNull
  public final android.widget.CheckBox booleanInputCheckbox;

  @NonNull
  public final android.widget.TextView booleanInputTitle;

  @NonNull
  public final android.widget.TextView booleanInputInfoText;

  @NonNull
  public final android.widget.ImageView booleanInputInfoButton;

  /**
   * Children are resolved in declaration order, and the first absent one ends construction. If
   * booleanInputTitle is missing, the layout and checkbox were found but the two info views are
   * never looked up.
   */
  private InputFieldBooleanBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.booleanInputLayout = require(rootView.findViewById(R.id.booleanInputLayout), "booleanInputLayout");
    this.booleanInputCheckbox = require(rootView.findViewById(R.id.booleanInputCheckbox), "booleanInputCheckbox");
    this.booleanInputTitle = require(rootView.findViewById(R.id.booleanInputTitle), "booleanInputTitle");
    this.booleanInputInfoText = require(rootView.findViewById(R.id.booleanInputInfoText), "booleanInputInfoText");
    this.booleanInputInfoButton = require(rootView.findViewById(R.id.booleanInputInfoButton), "booleanInputInfoButton");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFieldBooleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFieldBooleanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; the root is added by hand below, and only when
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.input_field_boolean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFieldBooleanBinding bind(@NonNull View rootView) {
    // A root of any other type fails this cast with ClassCastException before the constructor
    // runs.
    return new InputFieldBooleanBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
