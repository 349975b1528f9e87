package no.evralia.cardboard.main.servicemessage.card;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

/** Handles the buttons of a service-message card. */
public interface ServiceMessageActionListener {
    void executeServiceMessageAction(ServiceMessage serviceMessage);
    void removeServiceMessageCard(ServiceMessage serviceMessage);
}
