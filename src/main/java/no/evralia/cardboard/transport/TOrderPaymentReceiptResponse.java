/*
 * Response that wraps a single order receipt marked nullable, so callers must check it first.
 */
package no.evralia.cardboard.transport;

import androidx.annotation.Nullable;

import no.evralia.columbia.transport.TBaseResponse;

@SuppressWarnings("NullAway")
public class TOrderPaymentReceiptResponse extends TBaseResponse {
    @Nullable
    public TOrderPaymentReceipt receipt;
}
