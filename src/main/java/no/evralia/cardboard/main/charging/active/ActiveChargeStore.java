/*
 * Caches active charges in the local greenDAO table behind DBChargingDao, converting between
 * ActiveCharge and DBCharging field by field. A read loads every row and returns the rows sorted
 * with the injected ChargingComparator. A write inserts or replaces one row, and a delete removes
 * one row by charge id.
 */
package no.evralia.cardboard.main.charging.active;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.db.DBCharging;
import no.evralia.cardboard.db.DBChargingDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.ChargingStatus;

public class ActiveChargeStore {

    private final ChargingComparator chargingComparator;

    public ActiveChargeStore(ChargingComparator chargingComparator) {
        this.chargingComparator = chargingComparator;
    }

    /**
     * insertOrReplace keeps one row per key, so saving a charge whose charge id already exists
     * overwrites that row.
     */
    public void addOrUpdate(ActiveCharge charge) {
        getDao().insertOrReplace(toDbCharging(charge));
    }

    public void delete(ActiveCharge charge) {
        getDao().deleteByKey(charge.getChargeId());
    }

    public List<ActiveCharge> getAll() {
        return getSortedCharges();
    }

    private List<ActiveCharge> getSortedCharges() {
        List<ActiveCharge> charges = getActiveChargeList();
        // A fresh list is built and sorted on each call, so callers may modify it without
        // affecting the store.
        Collections.sort(charges, chargingComparator);
        return charges;
    }

    private static DBChargingDao getDao() {
        return GreenDaoSessionProvider.getSession().getDBChargingDao();
    }

    private List<ActiveCharge> getActiveChargeList() {
        List<DBCharging> dbChargingList = getDao().loadAll();
        List<ActiveCharge> domainChargingList = new ArrayList<>();
        // A null result from loadAll yields an empty list, the same as an empty table.
        if (dbChargingList != null) {
            for (DBCharging dbCharging : dbChargingList) {
                domainChargingList.add(toDomainCharging(dbCharging));
            }
        }
        return domainChargingList;
    }

    private ActiveCharge toDomainCharging(DBCharging dbCharging) {
        // Status is stored as its toString text and read back with valueOf, so the text must equal
        // an enum constant name. Any other text throws IllegalArgumentException here.
        ActiveCharge.Builder builder = new ActiveCharge.Builder(dbCharging.getChargeId(), ChargingStatus.valueOf(dbCharging.getStatus()));
        builder.setConnectorId(dbCharging.getConnectorId());
        builder.setRegNo(dbCharging.getRegNo());
        builder.setStartTime(dbCharging.getStartTime());
        builder.setChargingDuration(dbCharging.getChargingDuration());
        builder.setFeeCents(dbCharging.getFeeCents());
        return builder.build();
    }

    private DBCharging toDbCharging(ActiveCharge charge) {
        DBCharging dbCharging = new DBCharging();
        dbCharging.setChargeId(charge.getChargeId());
        dbCharging.setStatus(charge.getStatus().toString());
        dbCharging.setConnectorId(charge.getConnectorId());
        dbCharging.setRegNo(charge.getRegNo());
        dbCharging.setStartTime(charge.getStartTime());
        dbCharging.setChargingDuration(charge.getChargingDuration());
        dbCharging.setFeeCents(charge.getFeeCents());
        return dbCharging;
    }
}
