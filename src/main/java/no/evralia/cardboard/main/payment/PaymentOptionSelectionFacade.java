/*
 * Supplies payment options for selection. The wrapped facade's cache is preferred, and a network
 * fetch happens only when that cache is empty.
 */
package no.evralia.cardboard.main.payment;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;

public class PaymentOptionSelectionFacade {
    private final PaymentOptionsFacade paymentOptionsFacade;

    public PaymentOptionSelectionFacade(PaymentOptionsFacade paymentOptionsFacade) {
        this.paymentOptionsFacade = paymentOptionsFacade;
    }

    /**
     * Example: a cache of three options returns those three with no request. An empty cache
     * triggers fetchPaymentOptions, whose failure surfaces as RequestExecutorException.
     */
    public List<PaymentOption> getPaymentOptions() throws RequestExecutorException {
        List<PaymentOption> cachedPaymentOptions = paymentOptionsFacade.getCachedPaymentOptions();
        return cachedPaymentOptions.size() == 0 ? paymentOptionsFacade.fetchPaymentOptions() : cachedPaymentOptions;
    }
}
