/*
 * Contract for a service-message card: the presenter gets a ServiceMessage and an action listener,
 * and drives the view through setters for text, per-type styling and which buttons show.
 */
package no.evralia.cardboard.main.servicemessage.card;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;

public interface ServiceMessageContract {
    interface View {
        void setServiceMessageTitle(String title);
        void setServiceMessageDescription(String description);
        void setBackgroundForMessageType(ServiceMessageType messageType);
        void setTitleTextColor(ServiceMessageType messageType);
        void setActionButtonText(String text);
        void setActionButtonDefaultText();
        void setSeparatorButtonVisibility(boolean show);
        /**
         * Close and action buttons are toggled in one call, while the separator has its own
         * setter.
         */
        void setButtonVisibilities(boolean showClose, boolean showAction);
    }

    interface Presenter {
        void setServiceMessage(ServiceMessage serviceMessage);
        void executeServiceMessageAction();
        void removeServiceMessageCard();
        void setServiceMessageActionListener(ServiceMessageActionListener listener);
    }
}
