/*
 * Reads the stored terms service and turns its terms URL into an absolute address. It passes that
 * address and the localized terms title to WebViewActivity, then finishes in onStart. While a URL
 * is held, onStart and onStop start and end a Firebase App Indexing view action for it.
 */
package no.evralia.cardboard.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.net.URI;
import java.net.URISyntaxException;

import no.evralia.cardboard.login.services.client.TermsService;
import no.evralia.cardboard.login.services.client.store.TermsServiceStore;
import no.evralia.parko.lund.R;

public class TermsActivity extends AppCompatActivity {
    /**
     * Stays null when no terms service is stored or its URL is empty; onStart and onStop skip
     * indexing in that case.
     */
    String extraUrl = null;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, TermsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.terms);
        // The null field is passed in, so it is returned unchanged when no usable stored URL
        // exists.
        extraUrl = buildUrlExtra(extraUrl);
        launchWebViewActivity(extraUrl, title);
    }

    private String buildUrlExtra(String url) {
        TermsServiceStore store = new TermsServiceStore(this);
        TermsService service = store.get();
        // TextUtils.isEmpty covers both null and "", so either keeps the given url.
        if (service != null && !TextUtils.isEmpty(service.termsUrl)) {
            url = getUrl(service);
        }
        return url;
    }

    @Nullable
    private String getUrl(TermsService service) {
        try {
            // Parsing only decides absolute or relative; for example "terms.html" has no scheme
            // and gets the prefix, while a value with a scheme is returned as is.
            URI createdURI = new URI(service.termsUrl);
            if (!createdURI.isAbsolute()) {
                // Relative terms paths are resolved against the backend host
                return "https://app.example/" + service.termsUrl;
            }
            return service.termsUrl;
        } catch (URISyntaxException exception) {
            exception.printStackTrace();
        }

        // Reached only on a parse failure; the null then replaces the url in buildUrlExtra.
        return null;
    }

    private void launchWebViewActivity(String url, String title) {
        Intent intent = WebViewActivity.createLaunchIntent(this, title, url);
        startActivity(intent);
    }

    public Action getIndexApiAction() {
        // Built fresh from extraUrl on each call, so start and end name the same URL.
        return Actions.newView("Terms Page", extraUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (extraUrl != null) {
            FirebaseUserActions.getInstance(this).start(getIndexApiAction());
        }
        // Finishing right after the launch takes this screen off the back stack, so back from the
        // web view does not return here.
        finish();
    }

    @Override
    public void onStop() {
        if (extraUrl != null) {
            FirebaseUserActions.getInstance(this).end(getIndexApiAction());
        }
        super.onStop();
    }
}
