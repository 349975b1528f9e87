/*
 * Binds the simple_webview layout to its toolbar, its WebView and an ActionContentContainer, under
 * a LinearLayout root. bind looks them up in a fixed order (toolbar, webView, then
 * actionContentContainer) and throws NullPointerException naming the first id it cannot find. A
 * returned binding therefore holds all three views.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

/**
 * View binding of layout simple_webview.
 */
public final class SimpleWebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ParkoAppBar toolbar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ActionContentContainer actionContentContainer;

    private SimpleWebviewBinding(@NonNull LinearLayout rootView, @NonNull ParkoAppBar toolbar, @NonNull WebView webView, @NonNull ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled below by addView rather than by the inflater, so a true flag
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.simple_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleWebviewBinding bind(@NonNull View rootView) {
        ParkoAppBar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        // Reached only when the toolbar exists. With several views missing, the message names only
        // the first one in this order.
        WebView webView = rootView.findViewById(R.id.webView);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webView));
        }
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        if (actionContentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.actionContentContainer));
        }
        // The root is cast last; a root that is not a LinearLayout throws ClassCastException even
        // when every view was found.
        return new SimpleWebviewBinding((LinearLayout) rootView, toolbar, webView, actionContentContainer);
    }
}
