package no.evralia.cardboard.main.servicemessage.comm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;
import no.evralia.jumbotron.transport.TJumbotronMessage;
import no.evralia.jumbotron.transport.TJumbotronMessageType;
import no.evralia.jumbotron.transport.TJumbotronMessagesResponse;

public class ServiceMessageResponseMarshaller {

    public static List<ServiceMessage> fromTransport(TJumbotronMessagesResponse response) {
        // A null response or a null message list yields an empty, modifiable list rather than
        // null, so callers can iterate without checks.
        if (response == null || response.messages == null)
            return new ArrayList<>();

        List<ServiceMessage> messages = new ArrayList<>();
        for (TJumbotronMessage tJumbotronMessage : response.messages) {
            messages.add(toDomainServiceMessage(tJumbotronMessage));
        }

        return messages;
    }

    private static ServiceMessage toDomainServiceMessage(TJumbotronMessage tJumbotronMessage) {
        ServiceMessage serviceMessage = new ServiceMessage(tJumbotronMessage.id, tJumbotronMessage.subject,
                tJumbotronMessage.text, toDate(tJumbotronMessage.createdAt), tJumbotronMessage.pinned);
        serviceMessage.serviceMessageType = toDomainMessageType(tJumbotronMessage.type);

        serviceMessage.messageCategory = tJumbotronMessage.category;
        serviceMessage.messageUpdatedAt = toDate(tJumbotronMessage.updatedAt);
        serviceMessage.messageActionUrl = tJumbotronMessage.actionUrl;
        serviceMessage.messageActionText = tJumbotronMessage.actionText;

        return serviceMessage;
    }

    private static Date toDate(String dateString) {
        Date date = null;
        if (dateString != null) {
            // Text must begin with year-month-day followed by 24-hour time with seconds, read in
            // the device's default time zone. If it does not, the stack trace is printed and the
            // result stays null, as it does for null input.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                date = df.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    private static ServiceMessageType toDomainMessageType(TJumbotronMessageType tJumbotronMessageType) {
        // Null input and any transport constant not listed below both give a null type. AD is the
        // only value whose name changes, becoming ADVERTISEMENT.
        ServiceMessageType type = null;
        if (tJumbotronMessageType == null)
            return type;
        switch (tJumbotronMessageType) {
            case AD:
                type = ServiceMessageType.ADVERTISEMENT;
                break;
            case CRITICAL:
                type = ServiceMessageType.CRITICAL;
                break;
            case IMPORTANT:
                type = ServiceMessageType.IMPORTANT;
                break;
            case INFORMATION:
                type = ServiceMessageType.INFORMATION;
                break;
        }
        return type;
    }
}
