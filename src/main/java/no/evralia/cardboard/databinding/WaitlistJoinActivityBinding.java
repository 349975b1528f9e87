/*
 * Binds the waitlist_join_activity layout: a LinearLayout root holding a toolbar, an info text, an
 * email input field, a progress bar and an action content container. Unlike VehiclePickerBinding,
 * the lookups happen in the constructor, which bind calls after casting the root. Every view is
 * checked by require, so a missing one makes construction fail.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.evralia.cardboard.R;

/** View binding for layout waitlist_join_activity. */
public final class WaitlistJoinActivityBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final no.evralia.cardboard.view.ParkoAppBar joinWaitlistToolbar;

  @NonNull
  public final android.widget.TextView joinWaitlistInfoText;

  @NonNull
  public final no.evralia.cardboard.input.field.InputFieldLayout joinWaitlistEmailInput;

  @NonNull
  public final android.widget.ProgressBar joinWaitlistProgress;

  @NonNull
  public final no.evralia.cardboard.view.action_button.ActionContentContainer actionContentContainer;

  /**
   * Fields are assigned in declaration order, so the first missing view in that order is the one
   * named in the exception.
   */
  private WaitlistJoinActivityBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.joinWaitlistToolbar = require(rootView.findViewById(R.id.joinWaitlistToolbar), "joinWaitlistToolbar");
    this.joinWaitlistInfoText = require(rootView.findViewById(R.id.joinWaitlistInfoText), "joinWaitlistInfoText");
    this.joinWaitlistEmailInput = require(rootView.findViewById(R.id.joinWaitlistEmailInput), "joinWaitlistEmailInput");
    this.joinWaitlistProgress = require(rootView.findViewById(R.id.joinWaitlistProgress), "joinWaitlistProgress");
    this.actionContentContainer = require(rootView.findViewById(R.id.actionContentContainer), "actionContentContainer");
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitlistJoinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitlistJoinActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the caller gets this layout's root back; attaching, when requested,
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.waitlist_join_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitlistJoinActivityBinding bind(@NonNull View rootView) {
    return new WaitlistJoinActivityBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T require(View view, String idName) {
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + idName);
    }
    return (T) view;
  }
}
