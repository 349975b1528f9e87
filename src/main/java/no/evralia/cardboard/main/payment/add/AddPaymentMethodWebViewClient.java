package no.evralia.cardboard.main.payment.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import no.evralia.parko.lund.R;

public class AddPaymentMethodWebViewClient extends WebViewClient {
    private AddPaymentMethodCallback callback;
    private WeakReference<Activity> weakActivity;

    public AddPaymentMethodWebViewClient(AddPaymentMethodCallback callback, Activity activity) {
        this.callback = callback;
        weakActivity = new WeakReference<>(activity);
    }

    /**
     * The WebView added in the Activity could potentially not handle some of the url:s we need
     * to handle, to take over the responsibility of this we use the shouldOverrideUrlLoading method
     * to intercept those when a user follows a link.
     * <p>
     * The user in this WebView is here basically when the status of a payment initialization is to
     * be decided. There are two interesting statsuses to look for:
     * <p>
     * 1. Success: The user has a parko:// url with all the parameters we need to finalize the payment
     * 2. Failure: The user has a regular https:// url that is as of yet unhandled
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);

        if (hasParkoScheme(uri)) {
            // At this point the user has a parko url to follow so we can
            // sign that this operation was completed.
            //
            // To do the finalize call the url needs to be passed on further up
            if (callback != null) {
                callback.onAddPaymentMethodOperationInitialized(uri);
            }
            return true;
        }

        // The intent: URL is not parsed. Any such URL opens the package com.bankid.bus with the
        // fixed bankid URI below. If the Activity has been collected, nothing is started, but the
        // load is still consumed.
        if (url.startsWith("intent:")) {
            Activity activity = weakActivity.get();
            if (activity != null) {
                Intent intent = new Intent();
                intent.setPackage("com.bankid.bus");
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("bankid://www.bankid.com?redirect=null"));
                try {
                    // This throws when no matching app is installed. The catch turns that into a
                    // toast plus the error callback, and the WebView stays where it is.
                    activity.startActivityForResult(intent, 0);
                } catch (Exception ex) {
                    handleError(activity, ex);
                }
            }
            return true;
        } else if (url.startsWith("bankid://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // This starts from the WebView's own context, so this branch still works after the
                // weak Activity reference has been cleared.
                view.getContext().startActivity(intent);
            } catch (Exception ex) {
                handleError(view.getContext(), ex);
            }

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private void handleError(Context context, Exception ex) {
        Toast.makeText(context, context.getString(R.string.error_web_view_cannot_open_url), Toast.LENGTH_LONG).show();
        if (callback != null) {
            callback.onAddPaymentMethodWebError(ex);
        }
    }

    private boolean hasParkoScheme(Uri uri) {
        String scheme = uri.getScheme();
        // The match is case-sensitive, so "PARKO" does not count as success. A relative URL with
        // no scheme returns false.
        return !TextUtils.isEmpty(scheme) && scheme.equals("parko");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onAddPaymentMethodWebPageLoadStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (callback != null) {
            callback.onAddPaymentMethodWebPageLoadFinished();
        }
    }
}
