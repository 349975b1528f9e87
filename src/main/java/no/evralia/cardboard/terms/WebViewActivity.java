/*
 * Shows one URL in an embedded WebView, with the URL and the toolbar title taken from intent
 * extras that createLaunchIntent sets. onCreate inflates the layout, shows a wait dialog,
 * configures the WebView, then loads the URL. The dialog goes away when a page finishes loading,
 * or when the activity stops while finishing. Links followed from the page go to an external app
 * through an ACTION_VIEW intent instead of loading in place. A missing or empty URL, or a failed
 * external launch, shows an error dialog whose button closes the activity; a floating back button
 * and the toolbar Home item also close it.
 */
package no.evralia.cardboard.terms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import no.evralia.cardboard.databinding.SimpleWebviewBinding;
import no.evralia.cardboard.utils.ConsoleWebChromeClient;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton;
import no.evralia.parko.lund.R;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any other method reads views through it.
     */
    private SimpleWebviewBinding binding;
    /**
     * Created before the load starts, so onPageFinished always finds it set.
     */
    private ProgressDialog webProgressDialog;

    public static Intent createLaunchIntent(Context context, String activityTitle, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // These keys must match the ones read in extractTitleFromIntent and loadUrl.
        intent.putExtra("EXTRA_ACTIVITY_TITLE", activityTitle);
        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SimpleWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setToolbarTitle(extractTitleFromIntent());

        // The dialog is shown before configureWebView installs the client that dismisses it, so
        // the field exists before any page callback.
        createWebProgressDialog();
        configureWebView();

        // False when the extra is missing or the URL is empty; the error dialog's button then
        // finishes the activity.
        if (!loadUrl()) {
            DialogFactory.showErrorDialog(this, getString(R.string.error_title), getString(R.string.error_web_view_cannot_find_url), (dialogInterface, i) -> finish());
        }

        addActions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses only on a final stop, so a stop that keeps the activity, such as going to the
        // background, leaves the dialog in place.
        if (isFinishing()) {
            dismissWebProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {            // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String extractTitleFromIntent() {
        String activityTitle = null;
        Intent intent = getIntent();
        // Returns null when the extra is absent, and the toolbar then gets a null title.
        if (intent != null && intent.hasExtra("EXTRA_ACTIVITY_TITLE")) {
            activityTitle = intent.getStringExtra("EXTRA_ACTIVITY_TITLE");
        }
        return activityTitle;
    }

    private void createWebProgressDialog() {
        webProgressDialog = new ProgressDialog(this);
        webProgressDialog.setMessage(getString(R.string.please_wait));
        webProgressDialog.show();
    }

    private void configureWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not read other origins or other local files.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and database support stay on for pages that need them.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        binding.webView.setWebChromeClient(new ConsoleWebChromeClient());
        binding.webView.setVerticalScrollBarEnabled(true);
        binding.webView.setHorizontalScrollBarEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Open link in external applications
                openUrlInExternalBrowser(url);
                // Returning true tells the WebView the app handled the link, so only the first
                // loadUrl renders inside this view.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including the first one that loadUrl starts.
                webProgressDialog.dismiss();
            }
        });
    }

    private void openUrlInExternalBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogFactory.showErrorDialog(this, getString(R.string.error_title), getString(R.string.error_web_view_cannot_open_url), (dialogInterface, i) -> finish());
        }
    }

    private boolean loadUrl() {
        String url = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("EXTRA_WEBVIEW_URL")) {
            url = intent.getStringExtra("EXTRA_WEBVIEW_URL");
            binding.webView.loadUrl(url);
        }
        // An empty string is still passed to loadUrl before this returns false, because isEmpty is
        // true for both null and "".
        return !TextUtils.isEmpty(url);
    }

    private void dismissWebProgressDialog() {
        if (webProgressDialog != null) {
            webProgressDialog.dismiss();
        }
    }

    private void addActions() {
        ParkoFloatingActionButton backActionButton = new ParkoFloatingActionButton(this);
        backActionButton.setText(getString(R.string.back));
        backActionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back));
        // Routes through onBackPressed so it acts like the system back key.
        backActionButton.setClickListener(view -> onBackPressed());
        binding.actionContentContainer.addOrUpdateFloatingAction(backActionButton);
    }
}
