/*
 * Supplies data-binding objects by layout id, recognising only permit_page_element and producing
 * no binding for anything else.
 */
package no.evralia.cardboard.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import no.evralia.cardboard.R;

/**
 * Maps the app's data-binding layouts to their binding classes (only permit_page_element).
 * Variable ids: 2 = position, 3 = viewModel (as PermitPageAdapter uses them).
 */
public class AppDataBinderMapper extends DataBinderMapper {

    public static final int BR_POSITION = 2;
    public static final int BR_VIEW_MODEL = 3;

    /**
     * The component is handed straight to the new PermitPageElementBinding; any other layout id
     * gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.permit_page_element) {
            return new PermitPageElementBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no layout is found by tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        if (id == BR_POSITION) return "position";
        if (id == BR_VIEW_MODEL) return "viewModel";
        return null;
    }
}
