/*
 * Inflates or binds exact_alarm_banner_card, a FrameLayout root with a single TextView. bind
 * resolves the text view through find, which fails fast with a NullPointerException naming the
 * missing ID. A constructed binding therefore always holds a non-null text view.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout exact_alarm_banner_card. Used by ExactAlarmCardView.
 */
public final class ExactAlarmBannerCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView exactAlarmBannerCard;

  private ExactAlarmBannerCardBinding(@NonNull FrameLayout rootView, @NonNull TextView exactAlarmBannerCard) {
    this.rootView = rootView;
    this.exactAlarmBannerCard = exactAlarmBannerCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExactAlarmBannerCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExactAlarmBannerCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only to build the root's layout params; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.exact_alarm_banner_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExactAlarmBannerCardBinding bind(@NonNull View rootView) {
    // Arguments evaluate left to right, so a root that is not a FrameLayout throws
    // ClassCastException before find runs.
    return new ExactAlarmBannerCardBinding((FrameLayout) rootView,
        (TextView) find(rootView, R.id.exactAlarmBannerCard));
  }

  /**
   * Resolves one required view. On a miss, getResourceName turns the numeric ID into its
   * package:type/entry name, so the message says which view is absent.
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
