/*
 * Wraps the rounded action button layout, whose root is a FrameLayout, and holds direct references
 * to its two inner frames, its progress bar and its label. Callers either inflate the layout
 * through one of the inflate overloads or bind a view that already exists. Both paths end in bind,
 * which looks up each child by id and fails at once through find when one is absent.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout parko_rounded_action_button. Used by ParkoRoundedActionButton.
 */
public final class ParkoRoundedActionButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout parkoRoundedDrawableBackground;

  @NonNull
  public final FrameLayout parkoRoundedDrawableLayout;

  @NonNull
  public final ProgressBar roundedActionButtonProgress;

  @NonNull
  public final TextView roundedActionButtonTextView;

  private ParkoRoundedActionButtonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout parkoRoundedDrawableBackground, @NonNull FrameLayout parkoRoundedDrawableLayout, @NonNull ProgressBar roundedActionButtonProgress, @NonNull TextView roundedActionButtonTextView) {
    this.rootView = rootView;
    this.parkoRoundedDrawableBackground = parkoRoundedDrawableBackground;
    this.parkoRoundedDrawableLayout = parkoRoundedDrawableLayout;
    this.roundedActionButtonProgress = roundedActionButtonProgress;
    this.roundedActionButtonTextView = roundedActionButtonTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParkoRoundedActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkoRoundedActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here, and the view is added to it separately below. A
    // true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.parko_rounded_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParkoRoundedActionButtonBinding bind(@NonNull View rootView) {
    // Each cast assumes the layout declares those view types. A root that is not a FrameLayout
    // throws ClassCastException before any child is looked up.
    return new ParkoRoundedActionButtonBinding((FrameLayout) rootView,
        (FrameLayout) find(rootView, R.id.parkoRoundedDrawableBackground),
        (FrameLayout) find(rootView, R.id.parkoRoundedDrawableLayout),
        (ProgressBar) find(rootView, R.id.roundedActionButtonProgress),
        (TextView) find(rootView, R.id.roundedActionButtonTextView));
  }

  /**
   * Returns the child with the given id. Otherwise it throws NullPointerException naming the id's
   * resource entry, so a layout without a required view fails at bind time rather than at first
   * use.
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
