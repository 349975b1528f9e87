/*
 * Persists one automatic-receipt flag in shared preferences and rebuilds an
 * AutomaticReceiptService from it.
 */
package no.evralia.cardboard.login.services.client.store;

import android.annotation.SuppressLint;
import android.content.Context;

import no.evralia.cardboard.login.services.client.AutomaticReceiptService;
import no.evralia.cardboard.login.services.client.ClientService;

public class AutomaticReceiptServiceStore extends ClientServiceStore {

    public AutomaticReceiptServiceStore(Context context) {
        super(context);
    }

    /**
     * commit writes synchronously, and the cast throws ClassCastException for any other
     * ClientService type.
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void save(ClientService clientService) {
        AutomaticReceiptService data = (AutomaticReceiptService) clientService;
        sharedPrefs.edit().putBoolean("KEY_AUTOMATIC_RECEIPT", data.hasAutomaticReceipt).commit();
    }

    @Override
    public ClientService get() {
        // A missing key reads as false, so get returns a non-null service even before any save.
        boolean hasAutomaticReceipt = sharedPrefs.getBoolean("KEY_AUTOMATIC_RECEIPT", false);
        AutomaticReceiptService data = new AutomaticReceiptService();
        data.hasAutomaticReceipt = hasAutomaticReceipt;

        return data;
    }
}
