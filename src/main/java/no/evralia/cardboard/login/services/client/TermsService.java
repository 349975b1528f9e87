/*
 * Client service tagged TERMS carrying only the terms URL.
 */
package no.evralia.cardboard.login.services.client;

public class TermsService extends ClientService {
    public String termsUrl;

    public TermsService() {
        super(ClientServiceType.TERMS);
    }
}
