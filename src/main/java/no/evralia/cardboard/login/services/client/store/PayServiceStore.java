/*
 * Saves the pay client service by handing its payment methods to a PaymentMethodStore and
 * recording availability and the agreement URL in shared preferences. Reading returns a PayService
 * carrying only the agreement URL, or null if no save has happened.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;

public class PayServiceStore extends ClientServiceStore {

    public PayServiceStore(Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        PayService data = (PayService) clientService;

        saveMethodsToDb(data.paymentMethods);
        // Availability is written as true on every save. Since get checks only this flag, any
        // earlier save makes get return a non-null PayService.
        sharedPrefs.edit().putBoolean("KEY_CCPAY_AVAILABLE", true).putString("KEY_AGREEMENT_URL", data.agreementUrl).apply();
    }

    private void saveMethodsToDb(List<PaymentMethod> paymentMethods) {
        PaymentMethodStore paymentMethodStore = new PaymentMethodStore();
        paymentMethodStore.setPaymentMethods(paymentMethods);
    }

    @Override
    public ClientService get() {
        // Payment methods are not reloaded here, so the returned PayService leaves paymentMethods
        // unset.
        boolean available = sharedPrefs.getBoolean("KEY_CCPAY_AVAILABLE", false);
        if (available) {
            PayService data = new PayService();
            data.agreementUrl = sharedPrefs.getString("KEY_AGREEMENT_URL", null);

            return data;
        } else {
            return null;
        }
    }
}
