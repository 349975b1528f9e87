/*
 * Exposes the date_picker_drop_down_view layout's Spinner and label TextView under a LinearLayout
 * root. bind checks both ids through find and casts each result before the private constructor
 * stores them, so a built instance holds no null view.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout date_picker_drop_down_view. Used by DropDownDatePickerView.
 */
public final class DatePickerDropDownViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner dateSelectorSpinner;

  @NonNull
  public final TextView labelTextView;

  private DatePickerDropDownViewBinding(@NonNull LinearLayout rootView, @NonNull Spinner dateSelectorSpinner, @NonNull TextView labelTextView) {
    this.rootView = rootView;
    this.dateSelectorSpinner = dateSelectorSpinner;
    this.labelTextView = labelTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDropDownViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, which gives a detached root whose layout_ attributes are not
    // applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerDropDownViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_picker_drop_down_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerDropDownViewBinding bind(@NonNull View rootView) {
    // The root cast is evaluated before either lookup, so a root that is not a LinearLayout throws
    // ClassCastException first.
    return new DatePickerDropDownViewBinding((LinearLayout) rootView,
        (Spinner) find(rootView, R.id.dateSelectorSpinner),
        (TextView) find(rootView, R.id.labelTextView));
  }

  private static View find(View rootView, int id) {
    // Searches the root and all its descendants for the id; null means the layout has no such
    // view.
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
