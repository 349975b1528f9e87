package no.evralia.cardboard.utils.visibility;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one registered view and hides the rest. Holds strong references, unlike
 * WeakMutuallyExclusiveVisibility.
 */
public class MutuallyExclusiveVisibility {
    private final List<View> views = new ArrayList<>();

    public void addView(View view) {
        views.add(view);
    }

    /**
     * The others become GONE. Null or an unregistered view hides every registered view.
     */
    public void setVisibleView(View visibleView) {
        showOnly(visibleView, View.GONE);
    }

    /**
     * Like setVisibleView, but the others become INVISIBLE and keep their space.
     */
    public void setOneViewVisibleAndRestInvisible(View visibleView) {
        showOnly(visibleView, View.INVISIBLE);
    }

    private void showOnly(View visibleView, int hiddenVisibility) {
        for (View view : views) {
            view.setVisibility(view == visibleView ? View.VISIBLE : hiddenVisibility);
        }
    }
}
