/*
 * Holds one payment method as plain mutable fields. It has a no-argument constructor, a
 * constructor taking every field in declaration order, and a getter and setter per field with no
 * checks or conversions. Nothing is validated, so any field may be null, including the boxed
 * Boolean allowMultiple, and callers must treat null as unknown rather than false.
 */
package no.evralia.cardboard.db;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;

/**
 * A payment method the user can add (greenDAO entity of table PAYMENT_METHODS).
 */
public class DBPaymentMethod {

    private String paymentMethodId;
    private String paymentMethodName;
    private String sourceName;
    private String agreementUrl;
    private PaymentOptionCategory category;
    /**
     * Boxed Boolean, so it has three states; unboxing it in an if or in a comparison with a
     * primitive throws a NullPointerException when it is unset.
     */
    private Boolean allowMultiple;

    public DBPaymentMethod() {
    }

    /**
     * Arguments are positional in field order; the first four are adjacent Strings, so swapping
     * any of them still compiles.
     */
    public DBPaymentMethod(String paymentMethodId, String paymentMethodName, String sourceName, String agreementUrl, PaymentOptionCategory category, Boolean allowMultiple) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodName = paymentMethodName;
        this.sourceName = sourceName;
        this.agreementUrl = agreementUrl;
        this.category = category;
        this.allowMultiple = allowMultiple;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public PaymentOptionCategory getCategory() {
        return category;
    }

    public void setCategory(PaymentOptionCategory category) {
        this.category = category;
    }

    public Boolean getAllowMultiple() {
        return allowMultiple;
    }

    public void setAllowMultiple(Boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

}
