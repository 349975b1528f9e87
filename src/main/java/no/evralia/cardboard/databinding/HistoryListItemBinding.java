/*
 * Inflates or binds history_list_item: a LinearLayout root with a header FrameLayout, a header
 * TextView, a type icon, and title, subtitle and date TextViews for one entry. bind casts the
 * root, looks up the six views by ID with findViewById and passes them to the private constructor.
 * Both inflate overloads inflate the layout and delegate to bind.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class HistoryListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout historyHeaderContainer;
    @NonNull
    public final TextView historyHeaderTextView;
    @NonNull
    public final ImageView historyListItemTypeIcon;
    @NonNull
    public final TextView historyListItemTitle;
    @NonNull
    public final TextView historyListItemSubtitle;
    @NonNull
    public final TextView historyListItemDate;

    /**
     * Private; only bind creates instances, passing views from one inflated tree.
     */
    private HistoryListItemBinding(LinearLayout rootView, FrameLayout historyHeaderContainer, TextView historyHeaderTextView, ImageView historyListItemTypeIcon, TextView historyListItemTitle, TextView historyListItemSubtitle, TextView historyListItemDate) {
        this.rootView = rootView;
        this.historyHeaderContainer = historyHeaderContainer;
        this.historyHeaderTextView = historyHeaderTextView;
        this.historyListItemTypeIcon = historyListItemTypeIcon;
        this.historyListItemTitle = historyListItemTitle;
        this.historyListItemSubtitle = historyListItemSubtitle;
        this.historyListItemDate = historyListItemDate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is not attached and gets no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives the root its layout params without attaching it; the inflated root is
        // returned.
        View root = inflater.inflate(R.layout.history_list_item, parent, false);
        // attachToParent true requires a non-null parent for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryListItemBinding bind(@NonNull View view) {
        // A root that is not a LinearLayout throws ClassCastException here, before any lookup.
        LinearLayout rootView = (LinearLayout) view;
        FrameLayout historyHeaderContainer = rootView.findViewById(R.id.historyHeaderContainer);
        TextView historyHeaderTextView = rootView.findViewById(R.id.historyHeaderTextView);
        ImageView historyListItemTypeIcon = rootView.findViewById(R.id.historyListItemTypeIcon);
        TextView historyListItemTitle = rootView.findViewById(R.id.historyListItemTitle);
        TextView historyListItemSubtitle = rootView.findViewById(R.id.historyListItemSubtitle);
        TextView historyListItemDate = rootView.findViewById(R.id.historyListItemDate);
        // Four TextView arguments (header text, title, subtitle, date) share a type, so a swapped
        // order would compile but show text in the wrong views.
        return new HistoryListItemBinding(rootView, historyHeaderContainer, historyHeaderTextView, historyListItemTypeIcon, historyListItemTitle, historyListItemSubtitle, historyListItemDate);
    }
}
