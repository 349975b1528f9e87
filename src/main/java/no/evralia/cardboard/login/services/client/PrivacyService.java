/*
 * Client service tagged PRIVACY holding a name, a description and an account-deletion path.
 */
package no.evralia.cardboard.login.services.client;

public class PrivacyService extends ClientService {
    public String name;
    public String description;
    public String pathToDeleteAccount;

    public PrivacyService() {
        super(ClientServiceType.PRIVACY);
    }
}
