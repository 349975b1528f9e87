package no.evralia.cardboard.transport;

/**
 * Registers (or unregisters) this installation's FCM token for push messages.
 */
public class TPushRegisterRequest {
    public String token;
    public String applicationId;
    public String appVersion;
    public String platform;
}
