/*
 * Serializable record of one history order: its identity, times and texts, VAT and price as
 * nullable Doubles, a payment status, and a nested payment, category and user note.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TOrderHistoryItem implements Serializable {

    public String id;
    public String aquiredAt;
    public String startTime;
    public String endTime;
    public String name;
    public String note;
    public String description;
    public Double vat;
    public Double price;
    public String paymentStatus;
    public TPayment payment;
    public TPermitCategory permitCategory;
    public TUserNote userNote;
}
