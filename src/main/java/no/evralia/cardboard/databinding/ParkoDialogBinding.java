/*
 * Binds the parko_dialog tree: a LinearLayout root holding a progress bar, an icon, title and
 * content texts, a buttons container and three Buttons. inflate builds the tree, and bind resolves
 * each of the eight children through find, which throws on an absent id. A binding that is
 * returned therefore has every field set.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout parko_dialog. Used by ParkoDialog.
 */
public final class ParkoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar dialogProgress;

  /**
   * The three Button fields share a type, so the constructor's negative, neutral, positive order
   * must match bind's argument order or the buttons cross silently.
   */
  @NonNull
  public final LinearLayout parkoDialogButtonsContainer;

  @NonNull
  public final TextView parkoDialogContent;

  @NonNull
  public final ImageView parkoDialogIcon;

  @NonNull
  public final TextView parkoDialogTitle;

  @NonNull
  public final Button parkoNegativeButton;

  @NonNull
  public final Button parkoNeutralButton;

  @NonNull
  public final Button parkoPositiveButton;

  /**
   * All nine parameters are assigned in declaration order, and bind passes its lookups in exactly
   * this order.
   */
  private ParkoDialogBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar dialogProgress, @NonNull LinearLayout parkoDialogButtonsContainer, @NonNull TextView parkoDialogContent, @NonNull ImageView parkoDialogIcon, @NonNull TextView parkoDialogTitle, @NonNull Button parkoNegativeButton, @NonNull Button parkoNeutralButton, @NonNull Button parkoPositiveButton) {
    this.rootView = rootView;
    this.dialogProgress = dialogProgress;
    this.parkoDialogButtonsContainer = parkoDialogButtonsContainer;
    this.parkoDialogContent = parkoDialogContent;
    this.parkoDialogIcon = parkoDialogIcon;
    this.parkoDialogTitle = parkoDialogTitle;
    this.parkoNegativeButton = parkoNegativeButton;
    this.parkoNeutralButton = parkoNeutralButton;
    this.parkoPositiveButton = parkoPositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout from ViewBinding's View return type, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ParkoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, with the parent used only for layout params; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.parko_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParkoDialogBinding bind(@NonNull View rootView) {
    // Each find result is cast to its field type. An id held by another widget class throws
    // ClassCastException, while a missing id throws from find before any cast.
    return new ParkoDialogBinding((LinearLayout) rootView,
        (ProgressBar) find(rootView, R.id.dialogProgress),
        (LinearLayout) find(rootView, R.id.parkoDialogButtonsContainer),
        (TextView) find(rootView, R.id.parkoDialogContent),
        (ImageView) find(rootView, R.id.parkoDialogIcon),
        (TextView) find(rootView, R.id.parkoDialogTitle),
        (Button) find(rootView, R.id.parkoNegativeButton),
        (Button) find(rootView, R.id.parkoNeutralButton),
        (Button) find(rootView, R.id.parkoPositiveButton));
  }

  /**
   * The NullPointerException message joins a fixed prefix and the id's full resource name, so the
   * failing view is named in the stack trace.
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
