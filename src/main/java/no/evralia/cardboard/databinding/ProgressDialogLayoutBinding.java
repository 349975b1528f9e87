/*
 * Binds the progress dialog layout: a LinearLayout root with a title, a body text, a progress bar
 * and a cancel button of type BorderlessProgressButton. The inflate overloads build the view tree
 * and delegate to bind. bind looks up every child through find, which throws when one is missing,
 * and casts each one to its declared type.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.BorderlessProgressButton;
import no.evralia.parko.lund.R;

/**
 * View binding for layout progress_dialog_layout. Used by DialogFactoryV2 progress dialogs.
 */
public final class ProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderlessProgressButton dialogCancelButton;

  @NonNull
  public final TextView progressDialogBodyText;

  @NonNull
  public final ProgressBar progressDialogProgressBar;

  @NonNull
  public final TextView progressDialogTitle;

  private ProgressDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull BorderlessProgressButton dialogCancelButton, @NonNull TextView progressDialogBodyText, @NonNull ProgressBar progressDialogProgressBar, @NonNull TextView progressDialogTitle) {
    this.rootView = rootView;
    this.dialogCancelButton = dialogCancelButton;
    this.progressDialogBodyText = progressDialogBodyText;
    this.progressDialogProgressBar = progressDialogProgressBar;
    this.progressDialogTitle = progressDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params. The view is added separately, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogLayoutBinding bind(@NonNull View rootView) {
    // Arguments are evaluated in order, so the cancel button is checked first. A missing title is
    // reported only when the three views before it were found.
    return new ProgressDialogLayoutBinding((LinearLayout) rootView,
        (BorderlessProgressButton) find(rootView, R.id.dialogCancelButton),
        (TextView) find(rootView, R.id.progressDialogBodyText),
        (ProgressBar) find(rootView, R.id.progressDialogProgressBar),
        (TextView) find(rootView, R.id.progressDialogTitle));
  }

  /**
   * Returns the child with the given id, or throws NullPointerException naming the id's resource
   * entry, so every field is non-null once bind returns.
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
