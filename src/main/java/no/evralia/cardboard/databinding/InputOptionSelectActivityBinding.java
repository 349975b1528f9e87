/*
 * Binds the input_option_select_activity layout, which holds a toolbar, a RecyclerView of options
 * and an action container, to typed final fields. inflate builds the tree from the layout resource
 * and passes the root to bind. bind casts the root to LinearLayout, and the constructor resolves
 * the three children through require. Construction throws on the first missing ID, so a built
 * binding has every field set.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout input_option_select_activity. */
public final class InputOptionSelectActivityBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final no.evralia.cardboard.view.ParkoAppBar toolbar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView optionsRecyclerView;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer actionContentContainer;

  private InputOptionSelectActivityBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Resolved in order toolbar, optionsRecyclerView, actionContentContainer. A missing toolbar
    // throws before the other two are searched.
    this.toolbar = require(rootView.findViewById(R.id.toolbar), "toolbar");
    this.optionsRecyclerView = require(rootView.findViewById(R.id.optionsRecyclerView), "optionsRecyclerView");
    this.actionContentContainer = require(rootView.findViewById(R.id.actionContentContainer), "actionContentContainer");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputOptionSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputOptionSelectActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root. With a non-null parent
    // it still receives that parent's layout params.
    View root = inflater.inflate(R.layout.input_option_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputOptionSelectActivityBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root of another type throws ClassCastException
    // first.
    return new InputOptionSelectActivityBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    // A null lookup result becomes a NullPointerException naming the ID. A view of the wrong class
    // fails with ClassCastException on assignment in the constructor.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
