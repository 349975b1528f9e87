/*
 * Keeps the locally stored payment methods in a greenDAO table, converting between the domain
 * PaymentMethod and the DBPaymentMethod row. setPaymentMethods replaces the whole table with the
 * given list, and getPaymentMethods reads it back sorted by name in descending order. Each call
 * fetches the DAO from the shared session provider, so the store holds no state of its own.
 */
package no.evralia.cardboard.main.payment.store;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBPaymentMethod;
import no.evralia.cardboard.db.DBPaymentMethodDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.payment.PaymentMethod;

public class PaymentMethodStore {

    private static DBPaymentMethodDao getDao() {
        return GreenDaoSessionProvider.getSession().getDBPaymentMethodDao();
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        // The table is cleared first, so a null or empty list leaves it empty. Otherwise rows are
        // written one at a time.
        deleteAll();
        if (paymentMethods != null) {
            for (PaymentMethod pm : paymentMethods) {
                addOrUpdate(pm);
            }
        }
    }

    private void addOrUpdate(PaymentMethod pm) {
        getDao().insertOrReplace(toDbPaymentMethod(pm));
    }


    private DBPaymentMethod toDbPaymentMethod(PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            return new DBPaymentMethod(paymentMethod.methodId, paymentMethod.methodName, paymentMethod.sourceName, paymentMethod.agreementUrl, paymentMethod.category, paymentMethod.allowMultiple
            );
        }
        return null;
    }

    private void deleteAll() {
        getDao().deleteAll();
    }

    public List<PaymentMethod> getPaymentMethods() {
        // Sorting is descending by name, so a method named "B" is listed before one named "A".
        List<DBPaymentMethod> dbPaymentMethods = getDao().queryBuilder().orderDesc(DBPaymentMethodDao.Properties.PaymentMethodName).list();
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        if (dbPaymentMethods != null) {
            for (DBPaymentMethod pm : dbPaymentMethods) {
                paymentMethods.add(toDomainPaymentMethod(pm));
            }
        }
        return paymentMethods;
    }

    private PaymentMethod toDomainPaymentMethod(DBPaymentMethod pm) {
        if (pm != null) {
            // A null allowMultiple column is read as false, so the domain object always gets a
            // definite boolean.
            return new PaymentMethod(pm.getPaymentMethodId(), pm.getCategory(), pm.getPaymentMethodName(), pm.getSourceName(), pm.getAgreementUrl(), pm.getAllowMultiple() != null ? pm.getAllowMultiple() : false);
        }
        return null;
    }

}
