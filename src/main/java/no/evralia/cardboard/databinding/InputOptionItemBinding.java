/*
 * Binds the input_option_item layout, a root LinearLayout with a row container and a title, to
 * typed fields. inflate creates the tree and passes its root to bind, which casts it and lets the
 * constructor resolve both children through require.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout input_option_item. */
public final class InputOptionItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout optionItemRoot;

  @NonNull
  public final android.widget.TextView optionItemTitle;

  private InputOptionItemBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById also checks the view it is called on. If the root itself carries this ID,
    // optionItemRoot and rootView refer to the same object.
    this.optionItemRoot = require(rootView.findViewById(R.id.optionItemRoot), "optionItemRoot");
    this.optionItemTitle = require(rootView.findViewById(R.id.optionItemTitle), "optionItemTitle");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is attached below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.input_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputOptionItemBinding bind(@NonNull View rootView) {
    return new InputOptionItemBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    // Fails with the missing ID's name instead of leaving a null field. A wrong view class
    // surfaces as ClassCastException at the assignment.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
