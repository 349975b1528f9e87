/*
 * Inflates or binds history_details, a FrameLayout root with one included section wrapped by a
 * nested ContentHistoryDetailsBinding. bind finds the view with ID content and binds it through
 * that class's own bind, so the nested binding is built as part of this one. Both inflate
 * overloads delegate to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class HistoryDetailsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ContentHistoryDetailsBinding content;

    private HistoryDetailsBinding(FrameLayout rootView, ContentHistoryDetailsBinding content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes the root's layout params; attaching below needs a non-null parent.
        View root = inflater.inflate(R.layout.history_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryDetailsBinding bind(@NonNull View view) {
        FrameLayout rootView = (FrameLayout) view;
        // The nested binding is created from the view found under ID content, not from the whole
        // root.
        ContentHistoryDetailsBinding content = ContentHistoryDetailsBinding.bind(rootView.findViewById(R.id.content));
        return new HistoryDetailsBinding(rootView, content);
    }
}
