/*
 * Persists the user's payment options in a greenDAO table and maps them back to PaymentOption
 * domain objects. setPaymentOptions replaces all rows, while addOrUpdate and delete change single
 * rows. getPaymentOptions returns every stored row in query order. The nested DefaultPaymentOption
 * is flattened into two boolean columns on write and rebuilt from them on read.
 */
package no.evralia.cardboard.main.payment.store;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBPaymentOption;
import no.evralia.cardboard.db.DBPaymentOptionDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.payment.DefaultPaymentOption;
import no.evralia.cardboard.main.payment.PaymentOption;

public class PaymentOptionStore {

    private static DBPaymentOptionDao getDao() {
        return GreenDaoSessionProvider.getSession().getDBPaymentOptionDao();
    }

    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        // The table is wiped before writing, so a null list clears all stored options.
        deleteAll();
        if (paymentOptions != null) {
            for (PaymentOption po : paymentOptions) {
                addOrUpdate(po);
            }
        }
    }

    public void addOrUpdate(PaymentOption po) {
        getDao().insertOrReplace(toDbPaymentOption(po));
    }

    private DBPaymentOption toDbPaymentOption(PaymentOption paymentOption) {
        if (paymentOption != null) {
            // Both flags default to false when the option carries no DefaultPaymentOption. A round
            // trip therefore turns a missing object into one whose flags are both false.
            boolean defaultPaymentOption = false;
            boolean canBeSetAsDefaultPaymentOption = false;
            if (paymentOption.defaultPaymentOption != null) {
                defaultPaymentOption = paymentOption.defaultPaymentOption.isDefault();
                canBeSetAsDefaultPaymentOption = paymentOption.defaultPaymentOption.getCanBeSetAsDefault();
            }
            return new DBPaymentOption(paymentOption.getReferenceId(), paymentOption.sourceName, paymentOption.caption, paymentOption.expiryDate, paymentOption.deletable, paymentOption.category, paymentOption.userNote, defaultPaymentOption, canBeSetAsDefaultPaymentOption);
        }
        return null;
    }

    public void delete(PaymentOption po) {
        // po must be non-null, because its reference ID is read directly. The row is removed by
        // that ID alone.
        getDao().deleteByKey(po.getReferenceId());
    }

    private void deleteAll() {
        getDao().deleteAll();
    }

    public List<PaymentOption> getPaymentOptions() {
        // No ordering is set, so rows come back in the database's default order.
        List<DBPaymentOption> dbPaymentOptions = getDao().queryBuilder().list();
        List<PaymentOption> paymentOptions = new ArrayList<>();
        if (dbPaymentOptions != null) {
            for (DBPaymentOption dpo : dbPaymentOptions) {
                paymentOptions.add(toDomainPaymentOption(dpo));
            }
        }
        return paymentOptions;
    }

    private PaymentOption toDomainPaymentOption(DBPaymentOption dpo) {
        if (dpo != null) {
            return new PaymentOption(dpo.getReferenceId(), dpo.getSourceName(), dpo.getCaption(), dpo.getExpiryDate(), dpo.getDeletable(), dpo.getCategory(), dpo.getUserNote(), toDomainDefaultPaymentOption(dpo));
        }
        return null;
    }

    private DefaultPaymentOption toDomainDefaultPaymentOption(DBPaymentOption dpo) {
        return new DefaultPaymentOption(dpo.getIsDefault() != null ? dpo.getIsDefault() : false, dpo.getCanBeSetAsDefault() != null ? dpo.getCanBeSetAsDefault() : false);
    }

}
