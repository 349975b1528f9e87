/*
 * Binds the date_picker_layout layout: an availability TextView, two ImageViews and a nested
 * LinearLayout, all inside a LinearLayout root. Construction goes through bind, which resolves the
 * four children with find, so a missing id throws instead of leaving a null field. The nested
 * datePickerViewContainer is a separate LinearLayout from the root and is reached through its own
 * field, not through getRoot.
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
 * View binding for layout date_picker_layout. Used by DatePickerInputFieldLayout.
 */
public final class DatePickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView datePickerAvailabilityText;

  @NonNull
  public final ImageView datePickerChevron;

  @NonNull
  public final LinearLayout datePickerViewContainer;

  @NonNull
  public final ImageView moreInfoBtn;

  private DatePickerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView datePickerAvailabilityText, @NonNull ImageView datePickerChevron, @NonNull LinearLayout datePickerViewContainer, @NonNull ImageView moreInfoBtn) {
    this.rootView = rootView;
    this.datePickerAvailabilityText = datePickerAvailabilityText;
    this.datePickerChevron = datePickerChevron;
    this.datePickerViewContainer = datePickerViewContainer;
    this.moreInfoBtn = moreInfoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent only shapes the root's layout parameters here; attachToParent true with no
    // parent reaches addView on null.
    View root = inflater.inflate(R.layout.date_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerLayoutBinding bind(@NonNull View rootView) {
    return new DatePickerLayoutBinding((LinearLayout) rootView,
        (TextView) find(rootView, R.id.datePickerAvailabilityText),
        (ImageView) find(rootView, R.id.datePickerChevron),
        (LinearLayout) find(rootView, R.id.datePickerViewContainer),
        (ImageView) find(rootView, R.id.moreInfoBtn));
  }

  /**
   * Each call searches the whole tree under rootView, and the error path resolves the id's name
   * before throwing.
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
