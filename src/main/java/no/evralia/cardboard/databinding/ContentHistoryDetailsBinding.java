/*
 * Holds typed references to the views of a details screen under a RelativeLayout root: label/value
 * text views, a note input, a toolbar and their containers. No inflate method exists here, so the
 * caller inflates the layout itself and passes the root to bind. bind looks up thirty-four
 * children by ids from no.evralia.parko.lund.R, in the order the fields are declared. It calls the
 * private constructor only when all of them are found, and the first absent id ends the search
 * with a NullPointerException naming it.
 */
package no.evralia.cardboard.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

/**
 * Built only through bind because the constructor is private, and every public field is final and
 * checked non-null before construction. Holders of a binding can therefore read any field without
 * null checks.
 */
public final class ContentHistoryDetailsBinding {
  /**
   * The root passed to bind, cast to RelativeLayout only after all thirty-four lookups have
   * succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the custom ActionContentContainer type, so the view carrying this id must be that
   * class or a subclass. Any other class fails with ClassCastException during bind, not with the
   * missing-id error.
   */
  @NonNull
  public final ActionContentContainer actionContentContainer;

  @NonNull
  public final TextView aquiredDateValue;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView endDateLabel;

  @NonNull
  public final TextView endDateValue;

  /**
   * This and the next five fields are containers that bind finds on their own from the root, like
   * any other view. A layout that keeps their children but drops one of these container ids still
   * fails binding, and nothing here checks which views sit inside which.
   */
  @NonNull
  public final LinearLayout historyDetailsDateLabelContainer;

  @NonNull
  public final LinearLayout historyDetailsDateValueContainer;

  @NonNull
  public final RelativeLayout historyDetailsLabelValueContainer;

  @NonNull
  public final LinearLayout historyDetailsPriceLabelContainer;

  @NonNull
  public final LinearLayout historyDetailsPriceValueContainer;

  @NonNull
  public final LinearLayout historyDetailsTopContainer;

  /**
   * The four historyNote fields are independent lookups. bind does not check that the icon, input
   * layout or text sit inside this container.
   */
  @NonNull
  public final RelativeLayout historyNoteContainer;

  @NonNull
  public final ImageView historyNoteIcon;

  /**
   * Must be a Material TextInputLayout. The edit text below is a separate lookup by its own id,
   * not taken from this layout.
   */
  @NonNull
  public final TextInputLayout historyNoteInputLayout;

  /**
   * Typed as AppCompatEditText, so a view with this id of any other class fails the cast in bind.
   */
  @NonNull
  public final AppCompatEditText historyNoteText;

  @NonNull
  public final TextView paidAtLabel;

  @NonNull
  public final TextView paidAtValue;

  @NonNull
  public final TextView paidWithLabel;

  @NonNull
  public final TextView paidWithValue;

  @NonNull
  public final TextView permitCategoryView;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final LinearLayout providerInfoContainer;

  @NonNull
  public final TextView providerNameView;

  @NonNull
  public final TextView providerNumberView;

  @NonNull
  public final TextView quiredDateLabel;

  /**
   * Declared as plain View, so any view class carrying this id passes. Only its absence can make
   * bind fail.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView serverNoteLabel;

  @NonNull
  public final TextView serverNoteValue;

  @NonNull
  public final TextView startDateLabel;

  @NonNull
  public final TextView startDateValue;

  /**
   * Typed as the custom ParkoAppBar, so the layout must place that class, or a subclass, under
   * this id for bind to succeed.
   */
  @NonNull
  public final ParkoAppBar toolbar;

  @NonNull
  public final TextView vatLabel;

  @NonNull
  public final TextView vatValue;

  /**
   * Only stores its arguments, with all checking left to bind. Parameters follow field declaration
   * order, and several neighbours share the TextView type.
   */
  private ContentHistoryDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionContentContainer actionContentContainer, @NonNull TextView aquiredDateValue,
      @NonNull TextView descriptionView, @NonNull TextView endDateLabel,
      @NonNull TextView endDateValue, @NonNull LinearLayout historyDetailsDateLabelContainer,
      @NonNull LinearLayout historyDetailsDateValueContainer,
      @NonNull RelativeLayout historyDetailsLabelValueContainer,
      @NonNull LinearLayout historyDetailsPriceLabelContainer,
      @NonNull LinearLayout historyDetailsPriceValueContainer,
      @NonNull LinearLayout historyDetailsTopContainer, @NonNull RelativeLayout historyNoteContainer,
      @NonNull ImageView historyNoteIcon, @NonNull TextInputLayout historyNoteInputLayout,
      @NonNull AppCompatEditText historyNoteText, @NonNull TextView paidAtLabel,
      @NonNull TextView paidAtValue, @NonNull TextView paidWithLabel,
      @NonNull TextView paidWithValue, @NonNull TextView permitCategoryView,
      @NonNull TextView priceLabel, @NonNull TextView priceValue,
      @NonNull LinearLayout providerInfoContainer, @NonNull TextView providerNameView,
      @NonNull TextView providerNumberView, @NonNull TextView quiredDateLabel,
      @NonNull View separator, @NonNull TextView serverNoteLabel, @NonNull TextView serverNoteValue,
      @NonNull TextView startDateLabel, @NonNull TextView startDateValue, @NonNull ParkoAppBar toolbar,
      @NonNull TextView vatLabel, @NonNull TextView vatValue) {
    this.rootView = rootView;
    this.actionContentContainer = actionContentContainer;
    this.aquiredDateValue = aquiredDateValue;
    this.descriptionView = descriptionView;
    this.endDateLabel = endDateLabel;
    this.endDateValue = endDateValue;
    this.historyDetailsDateLabelContainer = historyDetailsDateLabelContainer;
    this.historyDetailsDateValueContainer = historyDetailsDateValueContainer;
    this.historyDetailsLabelValueContainer = historyDetailsLabelValueContainer;
    this.historyDetailsPriceLabelContainer = historyDetailsPriceLabelContainer;
    this.historyDetailsPriceValueContainer = historyDetailsPriceValueContainer;
    this.historyDetailsTopContainer = historyDetailsTopContainer;
    this.historyNoteContainer = historyNoteContainer;
    this.historyNoteIcon = historyNoteIcon;
    this.historyNoteInputLayout = historyNoteInputLayout;
    this.historyNoteText = historyNoteText;
    this.paidAtLabel = paidAtLabel;
    this.paidAtValue = paidAtValue;
    this.paidWithLabel = paidWithLabel;
    this.paidWithValue = paidWithValue;
    this.permitCategoryView = permitCategoryView;
    this.priceLabel = priceLabel;
    this.priceValue = priceValue;
    this.providerInfoContainer = providerInfoContainer;
    this.providerNameView = providerNameView;
    this.providerNumberView = providerNumberView;
    this.quiredDateLabel = quiredDateLabel;
    this.separator = separator;
    this.serverNoteLabel = serverNoteLabel;
    this.serverNoteValue = serverNoteValue;
    this.startDateLabel = startDateLabel;
    this.startDateValue = startDateValue;
    this.toolbar = toolbar;
    this.vatLabel = vatLabel;
    this.vatValue = vatValue;
  }

  /**
   * rootView must be a RelativeLayout whose descendants carry every id below. The cast to
   * RelativeLayout happens only at the return, so a root of the wrong class with all ids present
   * fails with ClassCastException there rather than with the missing-id error.
   */
  @NonNull
  public static ContentHistoryDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break leaves it naming the view just found
    // missing. For example, a layout lacking R.id.toolbar passes the thirty-one earlier lookups
    // and stops at the toolbar check, reporting that name.
    missingId: {
      id = R.id.actionContentContainer;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view of another class under this id throws ClassCastException before the null check runs.
      ActionContentContainer actionContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContentContainer == null) {
        break missingId;
      }

      id = R.id.aquiredDateValue;
      TextView aquiredDateValue = ViewBindings.findChildViewById(rootView, id);
      if (aquiredDateValue == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.endDateLabel;
      TextView endDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.endDateValue;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      // The ids for the six container fields are snake_case while the fields are camelCase, so
      // searching the layout by field name will not find these ids.
      id = R.id.history_details_date_label_container;
      LinearLayout historyDetailsDateLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsDateLabelContainer == null) {
        break missingId;
      }

      id = R.id.history_details_date_value_container;
      LinearLayout historyDetailsDateValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsDateValueContainer == null) {
        break missingId;
      }

      id = R.id.history_details_label_value_container;
      RelativeLayout historyDetailsLabelValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsLabelValueContainer == null) {
        break missingId;
      }

      id = R.id.history_details_price_label_container;
      LinearLayout historyDetailsPriceLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsPriceLabelContainer == null) {
        break missingId;
      }

      id = R.id.history_details_price_value_container;
      LinearLayout historyDetailsPriceValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsPriceValueContainer == null) {
        break missingId;
      }

      id = R.id.history_details_top_container;
      LinearLayout historyDetailsTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsTopContainer == null) {
        break missingId;
      }

      id = R.id.historyNoteContainer;
      RelativeLayout historyNoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyNoteContainer == null) {
        break missingId;
      }

      id = R.id.historyNoteIcon;
      ImageView historyNoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (historyNoteIcon == null) {
        break missingId;
      }

      id = R.id.historyNoteInputLayout;
      TextInputLayout historyNoteInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyNoteInputLayout == null) {
        break missingId;
      }

      id = R.id.historyNoteText;
      AppCompatEditText historyNoteText = ViewBindings.findChildViewById(rootView, id);
      if (historyNoteText == null) {
        break missingId;
      }

      id = R.id.paidAtLabel;
      TextView paidAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (paidAtLabel == null) {
        break missingId;
      }

      id = R.id.paidAtValue;
      TextView paidAtValue = ViewBindings.findChildViewById(rootView, id);
      if (paidAtValue == null) {
        break missingId;
      }

      id = R.id.paidWithLabel;
      TextView paidWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (paidWithLabel == null) {
        break missingId;
      }

      id = R.id.paidWithValue;
      TextView paidWithValue = ViewBindings.findChildViewById(rootView, id);
      if (paidWithValue == null) {
        break missingId;
      }

      id = R.id.permitCategoryView;
      TextView permitCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (permitCategoryView == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceValue;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.providerInfoContainer;
      LinearLayout providerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerInfoContainer == null) {
        break missingId;
      }

      id = R.id.providerNameView;
      TextView providerNameView = ViewBindings.findChildViewById(rootView, id);
      if (providerNameView == null) {
        break missingId;
      }

      id = R.id.providerNumberView;
      TextView providerNumberView = ViewBindings.findChildViewById(rootView, id);
      if (providerNumberView == null) {
        break missingId;
      }

      id = R.id.quiredDateLabel;
      TextView quiredDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (quiredDateLabel == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.serverNoteLabel;
      TextView serverNoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverNoteLabel == null) {
        break missingId;
      }

      id = R.id.serverNoteValue;
      TextView serverNoteValue = ViewBindings.findChildViewById(rootView, id);
      if (serverNoteValue == null) {
        break missingId;
      }

      id = R.id.startDateLabel;
      TextView startDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (startDateLabel == null) {
        break missingId;
      }

      id = R.id.startDateValue;
      TextView startDateValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ParkoAppBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vatLabel;
      TextView vatLabel = ViewBindings.findChildViewById(rootView, id);
      if (vatLabel == null) {
        break missingId;
      }

      // The last lookup. Reaching the constructor below means all thirty-four views were found.
      id = R.id.vatValue;
      TextView vatValue = ViewBindings.findChildViewById(rootView, id);
      if (vatValue == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Swapping two
      // same-typed TextViews would still compile but would bind each field to the other's view.
      return new ContentHistoryDetailsBinding((RelativeLayout) rootView, actionContentContainer,
          aquiredDateValue, descriptionView, endDateLabel, endDateValue,
          historyDetailsDateLabelContainer, historyDetailsDateValueContainer,
          historyDetailsLabelValueContainer, historyDetailsPriceLabelContainer,
          historyDetailsPriceValueContainer, historyDetailsTopContainer, historyNoteContainer,
          historyNoteIcon, historyNoteInputLayout, historyNoteText, paidAtLabel, paidAtValue,
          paidWithLabel, paidWithValue, permitCategoryView, priceLabel, priceValue,
          providerInfoContainer, providerNameView, providerNumberView, quiredDateLabel, separator,
          serverNoteLabel, serverNoteValue, startDateLabel, startDateValue, toolbar, vatLabel,
          vatValue);
    }
    // getResourceName turns the int id left by the failed step into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
