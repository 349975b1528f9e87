/*
 * Binds the dialog_list_bottom_sheet layout, exposing a close ImageView and a LinearLayout
 * container inside a LinearLayout root. Both children are resolved through find during bind. The
 * caller gets either a complete binding or a NullPointerException naming the missing id.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding for layout dialog_list_bottom_sheet. Base layout of BottomSheetListDialogFragment; subclasses fill dialogListContainer.
 */
public final class DialogListBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogListCloseButton;

  /**
   * A nested LinearLayout distinct from the root that getRoot returns; bind requires the view
   * under this id to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout dialogListContainer;

  private DialogListBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView dialogListCloseButton, @NonNull LinearLayout dialogListContainer) {
    this.rootView = rootView;
    this.dialogListCloseButton = dialogListCloseButton;
    this.dialogListContainer = dialogListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false and attaching is left to addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_list_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBottomSheetBinding bind(@NonNull View rootView) {
    // The root is cast before the two lookups run, which go close button first, then container.
    return new DialogListBottomSheetBinding((LinearLayout) rootView,
        (ImageView) find(rootView, R.id.dialogListCloseButton),
        (LinearLayout) find(rootView, R.id.dialogListContainer));
  }

  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
