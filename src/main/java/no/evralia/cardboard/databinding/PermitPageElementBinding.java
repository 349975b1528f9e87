/*
 * Binds one row of the permit page list from the shared view model and the row's position. Setting
 * either variable, directly or through setVariable, marks the binding dirty and requests a rebind.
 * executeBindings then reads the element at that position and switches the row between two modes.
 * Header mode shows only the header text and disables clicks. Content mode fills texts, icon,
 * selection state and chevron from view model queries and sends clicks back to the view model. No
 * observable fields are tracked, so the row updates only when a variable changes or invalidateAll
 * runs.
 */
package no.evralia.cardboard.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import no.evralia.cardboard.R;
import no.evralia.cardboard.permit.PermitPageViewModel;
import no.evralia.cardboard.permit.domain.PermitPageElement;
import no.evralia.cardboard.utils.ExtensionsKt;

/**
 * Data binding of one permit page row (layout permit_page_element): shows
 * viewModel.getElementAt(position) either as a section header or as a clickable element.
 */
public class PermitPageElementBinding extends ViewDataBinding {

    @NonNull public final LinearLayout permitPageElementRoot;
    @NonNull public final TextView permitPageElementHeader;
    @NonNull public final LinearLayout permitPageElementContent;
    @NonNull public final ImageView permitPageElementIcon;
    @NonNull public final TextView permitPageElementTitle;
    @NonNull public final TextView permitPageElementSubtitle;
    @NonNull public final TextView permitPageElementDescription;
    @NonNull public final TextView permitPageElementAvailability;
    @NonNull public final TextView permitPageElementPrice;
    @NonNull public final RadioButton permitPageElementSelected;
    @NonNull public final ImageView permitPageElementChevron;

    @Nullable private PermitPageViewModel viewModel;
    private int position;
    /**
     * Starts true so that hasPendingBindings reports work before the first executeBindings.
     */
    private boolean dirty = true;

    public PermitPageElementBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The zero is the count of observable local fields, which fits onFieldChange never
        // reporting a change.
        super(component, root, 0);
        permitPageElementRoot = (LinearLayout) root;
        permitPageElementHeader = root.findViewById(R.id.permitPageElementHeader);
        permitPageElementContent = root.findViewById(R.id.permitPageElementContent);
        permitPageElementIcon = root.findViewById(R.id.permitPageElementIcon);
        permitPageElementTitle = root.findViewById(R.id.permitPageElementTitle);
        permitPageElementSubtitle = root.findViewById(R.id.permitPageElementSubtitle);
        permitPageElementDescription = root.findViewById(R.id.permitPageElementDescription);
        permitPageElementAvailability = root.findViewById(R.id.permitPageElementAvailability);
        permitPageElementPrice = root.findViewById(R.id.permitPageElementPrice);
        permitPageElementSelected = root.findViewById(R.id.permitPageElementSelected);
        permitPageElementChevron = root.findViewById(R.id.permitPageElementChevron);
        // setRootTag stores this binding on the root view so it can be retrieved from that view
        // later. invalidateAll then schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable PermitPageViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable ids come from constants on AppDataBinderMapper. Returning false for any other
        // id tells the caller this layout has no such variable.
        if (variableId == AppDataBinderMapper.BR_VIEW_MODEL) {
            setViewModel((PermitPageViewModel) variable);
            return true;
        } else if (variableId == AppDataBinderMapper.BR_POSITION) {
            // A null position is treated as 0, so the first row is bound.
            setPosition(variable == null ? 0 : (Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Cleared first so hasPendingBindings is false even when the guard below returns early.
        dirty = false;
        PermitPageViewModel vm = viewModel;
        // Skips a position past the end of the visible list. For example, position 5 with 5
        // visible elements (indices 0 to 4) rebinds nothing, and the row keeps what it showed
        // before.
        if (vm == null || position >= vm.allVisibleElementsFromCurrentPage().size()) {
            return;
        }
        // Copied into a final local so the click lambda keeps the position this row was bound
        // with, even if setPosition changes the field later.
        final int pos = position;
        PermitPageElement element = vm.getElementAt(pos);
        if (element.isHeader()) {
            permitPageElementHeader.setText(element.getTitle());
            permitPageElementHeader.setVisibility(View.VISIBLE);
            permitPageElementContent.setVisibility(View.GONE);
            // Clearing the listener does not undo the clickability set by an earlier
            // setOnClickListener. Clickable is also reset for a row that was last bound as
            // content.
            permitPageElementRoot.setOnClickListener(null);
            permitPageElementRoot.setClickable(false);
            return;
        }
        permitPageElementHeader.setVisibility(View.GONE);
        permitPageElementContent.setVisibility(View.VISIBLE);

        permitPageElementTitle.setText(element.getTitle());
        // The subtitle is passed only when the view model allows one at this position. Passing
        // null makes the extension hide the view.
        ExtensionsKt.setTextOrGoneIfNullOrEmpty(permitPageElementSubtitle, vm.hasSubtitle(pos) ? element.getSubtitle() : null);
        ExtensionsKt.setTextOrGoneIfNullOrEmpty(permitPageElementDescription, vm.getDescriptionText(pos));
        ExtensionsKt.setTextOrGoneIfNullOrEmpty(permitPageElementAvailability, vm.getAvailabilityText(pos));
        ExtensionsKt.setTextOrGoneIfNullOrEmpty(permitPageElementPrice, vm.getPriceText(pos));

        // The icon is shown only when the view model both reports one and returns a non-null
        // drawable; otherwise the image view is hidden.
        Drawable icon = vm.hasIcon(pos) ? vm.getIcon(pos) : null;
        permitPageElementIcon.setImageDrawable(icon);
        permitPageElementIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);

        permitPageElementSelected.setVisibility(vm.isSelectable(pos) ? View.VISIBLE : View.GONE);
        permitPageElementSelected.setChecked(vm.isSelected(pos));
        permitPageElementChevron.setVisibility(vm.clickWouldOpenNewPage(pos) ? View.VISIBLE : View.GONE);

        if (vm.isClickable(pos)) {
            // setOnClickListener also makes the root clickable again after an earlier header or
            // non-clickable bind.
            permitPageElementRoot.setOnClickListener(v -> vm.onElementClick(pos));
        } else {
            permitPageElementRoot.setOnClickListener(null);
            permitPageElementRoot.setClickable(false);
        }
    }
}
