/*
 * A plain holder for one charging session row, filled by the readEntity methods of DBChargingDao
 * and read by its bindValues.
 */
package no.evralia.cardboard.db;

import java.util.Date;

/**
 * A stored charging session (greenDAO entity of table CHARGINGS); status is the ChargingStatus name, chargingDuration in seconds.
 */
public class DBCharging {

    /**
     * Primary key of the CHARGINGS table. It must be set before insert, because the DAO returns it
     * unchanged after insert instead of using the row ID.
     */
    private String chargeId;
    /**
     * Every field is a reference type, so each can be null; DBChargingDao leaves a null unbound,
     * which stores SQL NULL, and reads NULL back as null.
     */
    private String status;
    private String connectorId;
    private String regNo;
    /**
     * Stored in an INTEGER column as the milliseconds from Date.getTime.
     */
    private Date startTime;
    private Long chargingDuration;
    private Integer feeCents;

    /**
     * Leaves every field null; the full constructor takes its values in the DAO's column order.
     */
    public DBCharging() {
    }

    public DBCharging(String chargeId, String status, String connectorId, String regNo, Date startTime, Long chargingDuration, Integer feeCents) {
        this.chargeId = chargeId;
        this.status = status;
        this.connectorId = connectorId;
        this.regNo = regNo;
        this.startTime = startTime;
        this.chargingDuration = chargingDuration;
        this.feeCents = feeCents;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getChargingDuration() {
        return chargingDuration;
    }

    public void setChargingDuration(Long chargingDuration) {
        this.chargingDuration = chargingDuration;
    }

    public Integer getFeeCents() {
        return feeCents;
    }

    public void setFeeCents(Integer feeCents) {
        this.feeCents = feeCents;
    }

}
