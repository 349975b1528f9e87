/*
 * Binds the neutral_dialog_view tree to typed fields. inflate creates the tree, then bind casts
 * the root to LinearLayout and resolves the close button, content text and title text through
 * find. find throws on any absent id, so a binding that is returned has all three fields set.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.BorderlessProgressButton;
import no.evralia.parko.lund.R;

/**
 * View binding for layout neutral_dialog_view. Used by DialogFactoryV2.createNeutralDialog.
 */
public final class NeutralDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderlessProgressButton closeButton;

  @NonNull
  public final TextView neutralDialogContent;

  @NonNull
  public final TextView neutralDialogTitle;

  private NeutralDialogViewBinding(@NonNull LinearLayout rootView, @NonNull BorderlessProgressButton closeButton, @NonNull TextView neutralDialogContent, @NonNull TextView neutralDialogTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.neutralDialogContent = neutralDialogContent;
    this.neutralDialogTitle = neutralDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout from ViewBinding's View return type, so callers can use
    // layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static NeutralDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NeutralDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used here only for layout params; attaching is a separate step below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.neutral_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NeutralDialogViewBinding bind(@NonNull View rootView) {
    // Arguments are positional, and the two TextViews share a type, so swapping content and title
    // still compiles but crosses the fields. A root that is not a LinearLayout throws
    // ClassCastException.
    return new NeutralDialogViewBinding((LinearLayout) rootView,
        (BorderlessProgressButton) find(rootView, R.id.closeButton),
        (TextView) find(rootView, R.id.neutralDialogContent),
        (TextView) find(rootView, R.id.neutralDialogTitle));
  }

  /**
   * Turns a missing id into a NullPointerException whose message ends with that id's full resource
   * name. For example, an absent closeButton is reported by name, so a broken layout fails at bind
   * time instead of at first use.
   */
  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
