/*
 * Holds one parking record as plain mutable state. The entity is filled either by the no-argument
 * constructor plus setters or by the all-fields constructor, and the getters return the stored
 * values unchanged. DBParkingDao writes each field to its own column of the PARKINGS table and
 * rebuilds instances through the full constructor or the setters, so any field added or reordered
 * here must be mirrored there. Wrapper-typed fields (Double, Long, Integer, Boolean) can be null
 * and are stored as SQL NULL. Primitive fields always carry a value and map to NOT NULL columns.
 */
package no.evralia.cardboard.db;

import java.util.Date;
import java.util.List;

import no.evralia.cardboard.main.parking.change.ParkingRestartCandidatePermit;
import no.evralia.cardboard.main.product.permit.Gate;

/**
 * A stored parking (greenDAO entity of table PARKINGS); storeFront is the StoreFront name.
 */
public class DBParking {

    /**
     * Primary key of the PARKINGS row and the DAO's entity key. It must be non-null before an
     * insert, because the DAO leaves a null id unbound and the key column is declared NOT NULL.
     */
    private String parkingId;
    private String regNumber;
    private String zoneId;
    private String displayZoneId;
    /**
     * Nullable, so "no price stored" (null) stays distinct from a price of 0.0 after a save and
     * load.
     */
    private Double price;
    private String priceContext;
    /**
     * Primitive, so it is 0 when never set and is always written to the database, never as NULL.
     */
    private long secondsPassed;
    /**
     * Boxed, unlike secondsPassed, so a missing value survives a round trip as null instead of
     * becoming 0.
     */
    private Long secondsRemaining;
    private long elapsedTime;
    /**
     * All four Date fields are persisted as millisecond timestamps. Loading creates new Date
     * objects, so a reloaded entity never shares Date instances with the one that was saved.
     */
    private Date startDate;
    private Date endDate;
    private Date absoluteEndDate;
    private Date autoparkStartDate;
    /**
     * Null means no value was stored; otherwise the number round-trips as an INTEGER column.
     */
    private Integer extensionMinutes;
    /**
     * The primitive flags here and at canBeEdited/canBeStopped default to false and are stored as
     * 1 or 0.
     */
    private boolean expiryConfirmed;
    private boolean stopConfirmed;
    private String storeFront;
    /**
     * Three states: null, true and false are each kept distinctly in the database, with null
     * stored as NULL.
     */
    private Boolean canBeExtended;
    private Boolean canBeRestarted;
    /**
     * Persisted as a single TEXT column through a converter in the DAO, so the whole list is
     * rewritten on every save.
     */
    private List<ParkingRestartCandidatePermit> candidateAgreements;
    private boolean canBeEdited;
    private boolean canBeStopped;
    /**
     * Plain strings kept apart from startDate/endDate; nothing in this class keeps the two
     * representations consistent.
     */
    private String startTime;
    private String endTime;
    /**
     * Stored like candidateAgreements, as one converted TEXT column holding the whole list.
     */
    private List<Gate> gates;

    /**
     * Leaves object fields null and primitives at 0 or false. The DAO's readEntity(Cursor,
     * DBParking, int) can then overwrite every field of such an instance.
     */
    public DBParking() {
    }

    /**
     * Parameter order follows the column indexes 0 to 24 that DBParkingDao.readEntity passes in,
     * so reordering parameters breaks loading unless that call is changed too. List arguments are
     * stored as the references given, not copied.
     */
    public DBParking(String parkingId, String regNumber, String zoneId, String displayZoneId, Double price, String priceContext, long secondsPassed, Long secondsRemaining, long elapsedTime, Date startDate, Date endDate, Date absoluteEndDate, Date autoparkStartDate, Integer extensionMinutes, boolean expiryConfirmed, boolean stopConfirmed, String storeFront, Boolean canBeExtended, Boolean canBeRestarted, List<ParkingRestartCandidatePermit> candidateAgreements, boolean canBeEdited, boolean canBeStopped, String startTime, String endTime, List<Gate> gates) {
        this.parkingId = parkingId;
        this.regNumber = regNumber;
        this.zoneId = zoneId;
        this.displayZoneId = displayZoneId;
        this.price = price;
        this.priceContext = priceContext;
        this.secondsPassed = secondsPassed;
        this.secondsRemaining = secondsRemaining;
        this.elapsedTime = elapsedTime;
        this.startDate = startDate;
        this.endDate = endDate;
        this.absoluteEndDate = absoluteEndDate;
        this.autoparkStartDate = autoparkStartDate;
        this.extensionMinutes = extensionMinutes;
        this.expiryConfirmed = expiryConfirmed;
        this.stopConfirmed = stopConfirmed;
        this.storeFront = storeFront;
        this.canBeExtended = canBeExtended;
        this.canBeRestarted = canBeRestarted;
        this.candidateAgreements = candidateAgreements;
        this.canBeEdited = canBeEdited;
        this.canBeStopped = canBeStopped;
        this.startTime = startTime;
        this.endTime = endTime;
        this.gates = gates;
    }

    public String getParkingId() {
        return parkingId;
    }

    public void setParkingId(String parkingId) {
        this.parkingId = parkingId;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getDisplayZoneId() {
        return displayZoneId;
    }

    public void setDisplayZoneId(String displayZoneId) {
        this.displayZoneId = displayZoneId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPriceContext() {
        return priceContext;
    }

    public void setPriceContext(String priceContext) {
        this.priceContext = priceContext;
    }

    public long getSecondsPassed() {
        return secondsPassed;
    }

    public void setSecondsPassed(long secondsPassed) {
        this.secondsPassed = secondsPassed;
    }

    public Long getSecondsRemaining() {
        return secondsRemaining;
    }

    public void setSecondsRemaining(Long secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getAbsoluteEndDate() {
        return absoluteEndDate;
    }

    public void setAbsoluteEndDate(Date absoluteEndDate) {
        this.absoluteEndDate = absoluteEndDate;
    }

    public Date getAutoparkStartDate() {
        return autoparkStartDate;
    }

    public void setAutoparkStartDate(Date autoparkStartDate) {
        this.autoparkStartDate = autoparkStartDate;
    }

    public Integer getExtensionMinutes() {
        return extensionMinutes;
    }

    public void setExtensionMinutes(Integer extensionMinutes) {
        this.extensionMinutes = extensionMinutes;
    }

    public boolean getExpiryConfirmed() {
        return expiryConfirmed;
    }

    public void setExpiryConfirmed(boolean expiryConfirmed) {
        this.expiryConfirmed = expiryConfirmed;
    }

    public boolean getStopConfirmed() {
        return stopConfirmed;
    }

    public void setStopConfirmed(boolean stopConfirmed) {
        this.stopConfirmed = stopConfirmed;
    }

    public String getStoreFront() {
        return storeFront;
    }

    public void setStoreFront(String storeFront) {
        this.storeFront = storeFront;
    }

    public Boolean getCanBeExtended() {
        return canBeExtended;
    }

    public void setCanBeExtended(Boolean canBeExtended) {
        this.canBeExtended = canBeExtended;
    }

    public Boolean getCanBeRestarted() {
        return canBeRestarted;
    }

    public void setCanBeRestarted(Boolean canBeRestarted) {
        this.canBeRestarted = canBeRestarted;
    }

    /**
     * Returns the stored list reference itself. Changing that list alters this entity, and the
     * change is written out on the next save.
     */
    public List<ParkingRestartCandidatePermit> getCandidateAgreements() {
        return candidateAgreements;
    }

    public void setCandidateAgreements(List<ParkingRestartCandidatePermit> candidateAgreements) {
        this.candidateAgreements = candidateAgreements;
    }

    public boolean getCanBeEdited() {
        return canBeEdited;
    }

    public void setCanBeEdited(boolean canBeEdited) {
        this.canBeEdited = canBeEdited;
    }

    public boolean getCanBeStopped() {
        return canBeStopped;
    }

    public void setCanBeStopped(boolean canBeStopped) {
        this.canBeStopped = canBeStopped;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Gate> getGates() {
        return gates;
    }

    public void setGates(List<Gate> gates) {
        this.gates = gates;
    }

}
