/*
 * Gives typed access to a row with a LinearLayout root that holds a check box and a text view.
 * inflate builds the layout and passes its root to bind. bind finds both children and throws a
 * NullPointerException naming the first absent id rather than returning a partial binding.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import no.evralia.cardboard.R;

public final class ConsentViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox consentCheckBox;

  @NonNull
  public final LinearLayout consentLayout;

  @NonNull
  public final TextView consentText;

  private ConsentViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox consentCheckBox,
      @NonNull LinearLayout consentLayout, @NonNull TextView consentText) {
    this.rootView = rootView;
    this.consentCheckBox = consentCheckBox;
    this.consentLayout = consentLayout;
    this.consentText = consentText;
  }

  @NonNull
  public static ConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_view, parent, false);
    // The root is inflated unattached and only added here, so a null parent with attachToParent
    // true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsentViewBinding bind(@NonNull View rootView) {
    int id;
    // consentCheckBox is checked before consentText, so when both are absent the error names
    // consentCheckBox.
    missingId: {
      id = no.evralia.parko.lund.R.id.consentCheckBox;
      CheckBox consentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckBox == null) {
        break missingId;
      }

      // The root cast to LinearLayout needs no lookup and is the same object as the private
      // rootView field. A root of another class throws ClassCastException here, before consentText
      // is searched.
      LinearLayout consentLayout = (LinearLayout) rootView;

      id = no.evralia.parko.lund.R.id.consentText;
      TextView consentText = ViewBindings.findChildViewById(rootView, id);
      if (consentText == null) {
        break missingId;
      }

      return new ConsentViewBinding((LinearLayout) rootView, consentCheckBox, consentLayout,
          consentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
