/*
 * Binds the parko_card_header_view tree to an icon and two text fields under a LinearLayout root.
 * bind resolves each child through find, so a layout lacking any of the three ids fails with an
 * exception at bind time instead of leaving a null field.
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
import no.evralia.parko.lund.R;

/**
 * View binding for layout parko_card_header_view. Used by ParkoCardHeaderView.
 */
public final class ParkoCardHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView headerSubTitle;

  @NonNull
  public final TextView headerTitle;

  /**
   * Subtitle comes before title both in this parameter list and in bind's arguments. Keep those
   * orders aligned, since both are TextViews and a swap would compile.
   */
  private ParkoCardHeaderViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerIcon, @NonNull TextView headerSubTitle, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerSubTitle = headerSubTitle;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout from ViewBinding's View return type, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ParkoCardHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkoCardHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, with the parent used only for layout params; attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.parko_card_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParkoCardHeaderViewBinding bind(@NonNull View rootView) {
    // The root cast and each child cast throw ClassCastException if the layout uses another view
    // class at that position or id.
    return new ParkoCardHeaderViewBinding((LinearLayout) rootView,
        (ImageView) find(rootView, R.id.headerIcon),
        (TextView) find(rootView, R.id.headerSubTitle),
        (TextView) find(rootView, R.id.headerTitle));
  }

  /**
   * Reads the resource name only on failure. For example, a missing headerTitle yields the fixed
   * prefix followed by that id's full resource name.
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
