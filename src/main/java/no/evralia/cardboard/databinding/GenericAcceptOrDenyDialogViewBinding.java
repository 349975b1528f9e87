/*
 * Inflates or binds generic_accept_or_deny_dialog_view: a LinearLayout root with an icon, a title,
 * content text, and accept and deny BorderlessProgressButtons. bind resolves each required view
 * through find, which throws a NullPointerException naming a missing ID, so the binding is built
 * only when all five are present. Both inflate overloads inflate the layout and pass its root to
 * bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.BorderlessProgressButton;
import no.evralia.parko.lund.R;

/**
 * View binding for layout generic_accept_or_deny_dialog_view. Also inflated directly by DialogFactory.
 */
public final class GenericAcceptOrDenyDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderlessProgressButton acceptOrDenyDialogAcceptButton;

  @NonNull
  public final TextView acceptOrDenyDialogContent;

  @NonNull
  public final BorderlessProgressButton acceptOrDenyDialogDenyButton;

  @NonNull
  public final ImageView acceptOrDenyDialogIcon;

  @NonNull
  public final TextView acceptOrDenyDialogTitle;

  /**
   * Parameters follow the alphabetical order of the view IDs, and bind passes its arguments in
   * that same order.
   */
  private GenericAcceptOrDenyDialogViewBinding(@NonNull LinearLayout rootView, @NonNull BorderlessProgressButton acceptOrDenyDialogAcceptButton, @NonNull TextView acceptOrDenyDialogContent, @NonNull BorderlessProgressButton acceptOrDenyDialogDenyButton, @NonNull ImageView acceptOrDenyDialogIcon, @NonNull TextView acceptOrDenyDialogTitle) {
    this.rootView = rootView;
    this.acceptOrDenyDialogAcceptButton = acceptOrDenyDialogAcceptButton;
    this.acceptOrDenyDialogContent = acceptOrDenyDialogContent;
    this.acceptOrDenyDialogDenyButton = acceptOrDenyDialogDenyButton;
    this.acceptOrDenyDialogIcon = acceptOrDenyDialogIcon;
    this.acceptOrDenyDialogTitle = acceptOrDenyDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericAcceptOrDenyDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericAcceptOrDenyDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only shapes the root's layout params; attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.generic_accept_or_deny_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericAcceptOrDenyDialogViewBinding bind(@NonNull View rootView) {
    // Arguments evaluate left to right: the root cast runs first, then lookups for accept button,
    // content, deny button, icon and title, and the first missing view aborts the call with its
    // name. Each cast also throws ClassCastException if an ID belongs to a view of another type.
    return new GenericAcceptOrDenyDialogViewBinding((LinearLayout) rootView,
        (BorderlessProgressButton) find(rootView, R.id.acceptOrDenyDialogAcceptButton),
        (TextView) find(rootView, R.id.acceptOrDenyDialogContent),
        (BorderlessProgressButton) find(rootView, R.id.acceptOrDenyDialogDenyButton),
        (ImageView) find(rootView, R.id.acceptOrDenyDialogIcon),
        (TextView) find(rootView, R.id.acceptOrDenyDialogTitle));
  }

  /**
   * Returns the view for a required ID. On a miss it reports the ID's package:type/entry name from
   * getResourceName instead of returning null.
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
