/*
 * Reads a terms URL from its launch intent and opens it in WebViewActivity under the localized
 * terms title, then closes itself at once.
 */
package no.evralia.cardboard.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import no.evralia.parko.lund.R;

public class UnregisteredTermsActivity extends AppCompatActivity {
    public static Intent createLaunchIntent(Context context, String termsUrl) {
        Intent intent = new Intent(context, UnregisteredTermsActivity.class);
        // The key must match the one read in buildUrlFromExtra.
        intent.putExtra("KEY_TERMS_URL", termsUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String termsUrl = buildUrlFromExtra();
        launchWebViewActivity(termsUrl);
        // Runs whether or not a web view was started, so a missing URL just closes this screen.
        finish();
    }

    private String buildUrlFromExtra() {
        String url = null;
        Intent intent = getIntent();
        if (intent.hasExtra("KEY_TERMS_URL")) {
            url = getIntent().getStringExtra("KEY_TERMS_URL");
        }
        return url;
    }

    private void launchWebViewActivity(String url) {
        // A missing extra gives null here, and then nothing is launched.
        if (url != null) {
            Intent intent = WebViewActivity.createLaunchIntent(this, getString(R.string.terms), url);
            startActivity(intent);
        }
    }
}
