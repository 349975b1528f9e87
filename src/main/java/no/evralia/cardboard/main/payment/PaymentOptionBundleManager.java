/*
 * Wraps a payment option in a Bundle under one fixed key and reads it back. A null option is
 * stored as null; a null bundle or a missing key reads back as null.
 */
package no.evralia.cardboard.main.payment;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class PaymentOptionBundleManager {

    private static final String KEY_PAYMENT_OPTION = "KEY_PAYMENT_OPTION";

    private PaymentOptionBundleManager() {
    }

    public static Bundle createBundle(@Nullable PaymentOption paymentOption) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PAYMENT_OPTION, paymentOption);
        return bundle;
    }

    @Nullable
    public static PaymentOption extractPaymentOption(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return (PaymentOption) bundle.getSerializable(KEY_PAYMENT_OPTION);
    }
}
