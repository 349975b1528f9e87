/*
 * Serializable value that pairs a parking service id and display name, both fixed at construction,
 * with a public clientServices list that starts null.
 */
package no.evralia.cardboard.login.services;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.login.services.client.ClientService;

public class ParkingService implements Serializable {
    private final String id;
    private final String displayName;

    public List<ClientService> clientServices;

    public ParkingService(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
}
