package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Parking settings; the two texts name SettingsService enum constants.
 */
public class TClientServiceSettings implements Serializable {
    public String startParkingDuration;
    public String timeSelectorType;
    public Integer extensionPeriodMinutes;
}
