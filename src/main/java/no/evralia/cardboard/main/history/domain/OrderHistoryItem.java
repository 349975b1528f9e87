/*
 * Holds one entry of a user's order history: what was bought, its dates, price, VAT, payment and
 * notes. Items can be built with the full constructor or step by step through the nested Builder,
 * which passes whatever it has collected to that constructor. Identity rests on the id alone:
 * equals and hashCode compare nothing else, so items with the same id count as equal in sets and
 * maps even when the other fields differ.
 */
package no.evralia.cardboard.main.history.domain;

import java.io.Serializable;
import java.util.Date;

import no.evralia.cardboard.permit.domain.PermitCategory;

public class OrderHistoryItem implements Serializable {
    public String id;
    public PermitCategory permitCategory;
    public String name;
    public String description;
    public Date aquiredDate;
    public Date startDate;
    public Date endDate;
    public Double price;
    public Double vat;
    public Payment payment;
    public String note;
    public UserNote userNote;

    /**
     * Set by neither constructor nor the Builder, so it stays false until some caller assigns it.
     */
    public boolean isFirstItemInMonth;

    public OrderHistoryItem(String id, PermitCategory permitCategory, String name, String description, Date aquiredDate, Date startDate, Date endDate, Double price, Double vat, Payment payment, String note, UserNote userNote) {
        this.id = id;
        this.permitCategory = permitCategory;
        this.name = name;
        this.description = description;
        this.aquiredDate = aquiredDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.price = price;
        this.vat = vat;
        this.payment = payment;
        this.note = note;
        this.userNote = userNote;
    }

    /**
     * Leaves every field null, and isFirstItemInMonth false, for code that fills the public fields
     * directly.
     */
    public OrderHistoryItem() {
    }

    /**
     * Builder
     */

    public static class Builder {
        /**
         * Fixed at construction, so a Builder always produces items with the same id.
         */
        private final String builderId;
        private PermitCategory builderCategory;
        private String builderName;

        private String builderDescription;
        private Date builderAquiredDate;
        private Date builderStartDate;
        private Date builderEndDate;
        private Double builderPrice;
        private Double builderVat;
        private Payment builderPayment;
        private String builderNote;
        private UserNote builderUserNote;

        /**
         * The id is the only value a Builder requires; every other field left unset becomes null
         * in the built item.
         */
        public Builder(String id) {
            this.builderId = id;
        }

        public Builder category(PermitCategory category) {
            this.builderCategory = category;
            return this;
        }

        public Builder name(String name) {
            this.builderName = name;
            return this;
        }

        public Builder description(String description) {
            this.builderDescription = description;
            return this;
        }

        public Builder aquiredDate(Date date) {
            this.builderAquiredDate = date;
            return this;
        }

        public Builder startDate(Date date) {
            this.builderStartDate = date;
            return this;
        }

        public Builder endDate(Date date) {
            this.builderEndDate = date;
            return this;
        }

        public Builder price(Double price) {
            this.builderPrice = price;
            return this;
        }

        public Builder vat(Double vat) {
            this.builderVat = vat;
            return this;
        }

        public Builder payment(Payment payment) {
            this.builderPayment = payment;
            return this;
        }

        public Builder note(String note) {
            this.builderNote = note;
            return this;
        }

        public Builder userNote(UserNote note) {
            this.builderUserNote = note;
            return this;
        }


        /**
         * Each call makes a new item from the current builder values, so one builder can yield
         * several items, all equal to each other because they share the id.
         */
        public OrderHistoryItem build() {
            return new OrderHistoryItem(builderId, builderCategory, builderName, builderDescription, builderAquiredDate, builderStartDate, builderEndDate, builderPrice, builderVat, builderPayment, builderNote, builderUserNote);
        }
    }

    /**
     * Methods
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        OrderHistoryItem that = (OrderHistoryItem) o;
        // Two items whose ids are both null also count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, giving 0 for a null id so that null-id items
        // collide as equals requires.
        return id != null ? id.hashCode() : 0;
    }

}
