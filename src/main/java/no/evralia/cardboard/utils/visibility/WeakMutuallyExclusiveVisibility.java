/*
 * Shows one view out of a registered group and sets every other live one to GONE, holding each
 * view only through a weak reference.
 */
package no.evralia.cardboard.utils.visibility;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakMutuallyExclusiveVisibility {
    private List<WeakReference<View>> views = new ArrayList<>();

    public void addView(View view) {
        views.add(new WeakReference<>(view));
    }

    public void setVisibleView(View visibleView) {
        for (WeakReference<View> viewWeakReference : views) {
            View view = viewWeakReference.get();
            if (view != null) {
                // A view outside the group, or null, hides every view in it.
                view.setVisibility(view == visibleView ? View.VISIBLE : View.GONE);
            }
        }
    }
}
