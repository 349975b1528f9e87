package no.evralia.cardboard.login.services.client;

/**
 * Parking settings of the service. The defaults apply when the service sends none.
 */
public class SettingsService extends ClientService {
    public enum START_PARKING_DURATION { UNTIL_STOPPED, FIXED_DURATION }

    public enum TIME_SELECTOR_TYPE { DURATION, END_TIME }

    public START_PARKING_DURATION startParkingDuration = START_PARKING_DURATION.UNTIL_STOPPED;
    public TIME_SELECTOR_TYPE timeSelectorType = TIME_SELECTOR_TYPE.DURATION;
    public int extensionPeriodMinutes = 0;

    public SettingsService() {
        super(ClientServiceType.SETTINGS);
    }
}
