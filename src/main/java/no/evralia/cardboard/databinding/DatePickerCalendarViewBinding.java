/*
 * Wraps the date_picker_calendar_view layout, a LinearLayout root with three TextViews exposed as
 * final fields. bind validates each child through find before construction, and both inflate
 * overloads end in bind. Callers therefore get either a binding with all three views or an
 * exception.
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
import no.evralia.parko.lund.R;

/**
 * View binding for layout date_picker_calendar_view. Used by CalendarDatePickerView.
 */
public final class DatePickerCalendarViewBinding implements ViewBinding {
  /**
   * Returned from getRoot; find searches from this view downward.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calendarDatePickerLabel;

  @NonNull
  public final TextView calendarDatePickerTextView;

  @NonNull
  public final TextView calendarDatePickerYellowHint;

  private DatePickerCalendarViewBinding(@NonNull LinearLayout rootView, @NonNull TextView calendarDatePickerLabel, @NonNull TextView calendarDatePickerTextView, @NonNull TextView calendarDatePickerYellowHint) {
    this.rootView = rootView;
    this.calendarDatePickerLabel = calendarDatePickerLabel;
    this.calendarDatePickerTextView = calendarDatePickerTextView;
    this.calendarDatePickerYellowHint = calendarDatePickerYellowHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerCalendarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerCalendarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false, so the optional addView below is the only way the view joins
    // parent.
    View root = inflater.inflate(R.layout.date_picker_calendar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerCalendarViewBinding bind(@NonNull View rootView) {
    // The three lookups run in the order written, and the first id that cannot be found aborts the
    // call.
    return new DatePickerCalendarViewBinding((LinearLayout) rootView,
        (TextView) find(rootView, R.id.calendarDatePickerLabel),
        (TextView) find(rootView, R.id.calendarDatePickerTextView),
        (TextView) find(rootView, R.id.calendarDatePickerYellowHint));
  }

  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // The message carries the full resource name from getResourceName, not the raw integer id.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
