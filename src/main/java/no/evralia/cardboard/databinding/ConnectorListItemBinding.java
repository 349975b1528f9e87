/*
 * Gives typed access to one list row: six child views plus the RelativeLayout root, so callers
 * don't look them up by id. inflate builds the hierarchy from R.layout.connector_list_item and
 * hands the root to bind. bind finds each child in the order the fields are declared and calls the
 * private constructor only when every lookup succeeds. The first missing child ends the search
 * with a NullPointerException that names its id, so a returned binding has every public field set.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import no.evralia.cardboard.R;

/**
 * The private constructor means instances come only from bind, and the final fields tie a binding
 * to the one hierarchy it was built from.
 */
public final class ConnectorListItemBinding {
  /**
   * Holds the same object as connectorListItemContentRoot, because bind passes the root view in
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chargingConnectorStatus;

  @NonNull
  public final ImageView connectorIcon;

  @NonNull
  public final RelativeLayout connectorListItemContentRoot;

  @NonNull
  public final TextView connectorListItemSubtitle;

  @NonNull
  public final RelativeLayout connectorListItemTextContainer;

  @NonNull
  public final TextView connectorListItemTitle;

  @NonNull
  public final TextView connectorStatusText;

  private ConnectorListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chargingConnectorStatus, @NonNull ImageView connectorIcon,
      @NonNull RelativeLayout connectorListItemContentRoot,
      @NonNull TextView connectorListItemSubtitle,
      @NonNull RelativeLayout connectorListItemTextContainer,
      @NonNull TextView connectorListItemTitle, @NonNull TextView connectorStatusText) {
    this.rootView = rootView;
    this.chargingConnectorStatus = chargingConnectorStatus;
    this.connectorIcon = connectorIcon;
    this.connectorListItemContentRoot = connectorListItemContentRoot;
    this.connectorListItemSubtitle = connectorListItemSubtitle;
    this.connectorListItemTextContainer = connectorListItemTextContainer;
    this.connectorListItemTitle = connectorListItemTitle;
    this.connectorStatusText = connectorStatusText;
  }

  @NonNull
  public static ConnectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters for the root,
    // which is then added by hand below. Passing attachToParent true with a null parent therefore
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.connector_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectorListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first absent view
    // in field order. For example, if both connectorIcon and connectorStatusText are missing, the
    // message names connectorIcon.
    missingId: {
      // These ids come from no.evralia.parko.lund.R, so the layout inflated above must contain
      // views with these ids or bind throws.
      id = no.evralia.parko.lund.R.id.chargingConnectorStatus;
      LinearLayout chargingConnectorStatus = ViewBindings.findChildViewById(rootView, id);
      if (chargingConnectorStatus == null) {
        break missingId;
      }

      id = no.evralia.parko.lund.R.id.connectorIcon;
      ImageView connectorIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectorIcon == null) {
        break missingId;
      }

      // The root itself is used here rather than a child lookup, so this step can never take the
      // missing-id path. A root that is not a RelativeLayout fails with ClassCastException
      // instead.
      RelativeLayout connectorListItemContentRoot = (RelativeLayout) rootView;

      id = no.evralia.parko.lund.R.id.connector_list_item_subtitle;
      TextView connectorListItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (connectorListItemSubtitle == null) {
        break missingId;
      }

      id = no.evralia.parko.lund.R.id.connector_list_item_text_container;
      RelativeLayout connectorListItemTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectorListItemTextContainer == null) {
        break missingId;
      }

      id = no.evralia.parko.lund.R.id.connector_list_item_title;
      TextView connectorListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectorListItemTitle == null) {
        break missingId;
      }

      id = no.evralia.parko.lund.R.id.connectorStatusText;
      TextView connectorStatusText = ViewBindings.findChildViewById(rootView, id);
      if (connectorStatusText == null) {
        break missingId;
      }

      return new ConnectorListItemBinding((RelativeLayout) rootView, chargingConnectorStatus,
          connectorIcon, connectorListItemContentRoot, connectorListItemSubtitle,
          connectorListItemTextContainer, connectorListItemTitle, connectorStatusText);
    }
    // getResourceName turns the int id left by the failed step into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
