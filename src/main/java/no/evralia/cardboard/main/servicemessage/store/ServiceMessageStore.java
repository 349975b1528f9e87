/*
 * Stores service messages in a greenDAO table and converts between the domain ServiceMessage and
 * the DBServiceMessage row. Every operation fetches the DAO from the shared session provider at
 * call time, so that session must be ready before any method runs. Writes map each field onto the
 * row. Reads map each row back to a domain object, with the type carried as a string and turned
 * back by a switch.
 */
package no.evralia.cardboard.main.servicemessage.store;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBServiceMessage;
import no.evralia.cardboard.db.DBServiceMessageDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;

public class ServiceMessageStore {

    /**
     * The DAO is looked up on each call rather than cached, so the store always uses whatever
     * session the provider holds at that moment.
     */
    private static DBServiceMessageDao getDao() {
        return GreenDaoSessionProvider.getSession().getDBServiceMessageDao();
    }

    public List<ServiceMessage> getServiceMessages() {
        // An empty table gives an empty list, and a null from loadAll is also turned into an empty
        // list.
        List<DBServiceMessage> dbServiceMessageList = getDao().loadAll();
        List<ServiceMessage> serviceMessageList = new ArrayList<>();
        if (dbServiceMessageList != null) {
            for (DBServiceMessage dbServiceMessage : dbServiceMessageList) {
                serviceMessageList.add(toDomainServiceMessage(dbServiceMessage));
            }
        }

        return serviceMessageList;
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public void insertOrReplace(ServiceMessage serviceMessage) {
        // A row whose key matches is replaced instead of causing a failure. The returned row id is
        // only logged, and the log labels the title as "status".
        long insertOrReplaceId = getDao().insertOrReplace(toDbServiceMessage(serviceMessage));
        Log.i("ServiceMessageStore", "insertOrReplace = " + insertOrReplaceId + " status = "
                + serviceMessage.messageTitle);
    }

    private DBServiceMessage toDbServiceMessage(ServiceMessage serviceMessage) {
        DBServiceMessage dbServiceMessage = new DBServiceMessage();

        dbServiceMessage.setMessageId(serviceMessage.messageId);
        // The stored string must equal one of the case labels in toServiceMessageType, or the type
        // reads back as null.
        dbServiceMessage.setServiceMessageType(serviceMessage.serviceMessageType != null ? serviceMessage.serviceMessageType.toString() : null);
        dbServiceMessage.setMessageCategory(serviceMessage.messageCategory);
        dbServiceMessage.setMessageIsPinned(serviceMessage.messageIsPinned);
        dbServiceMessage.setMessageCreatedAt(serviceMessage.messageCreatedAt);
        dbServiceMessage.setMessageUpdatedAt(serviceMessage.messageUpdatedAt);
        dbServiceMessage.setMessageActionUrl(serviceMessage.messageActionUrl);
        dbServiceMessage.setMessageActionText(serviceMessage.messageActionText);
        dbServiceMessage.setMessageTitle(serviceMessage.messageTitle);
        dbServiceMessage.setMessageDescription(serviceMessage.messageDescription);

        return dbServiceMessage;
    }

    private ServiceMessage toDomainServiceMessage(DBServiceMessage serviceMessage) {
        ServiceMessage msg = new ServiceMessage(serviceMessage.getMessageId(), serviceMessage.getMessageTitle(),
                serviceMessage.getMessageDescription(), serviceMessage.getMessageCreatedAt(),
                serviceMessage.getMessageIsPinned());

        msg.serviceMessageType = toServiceMessageType(serviceMessage.getServiceMessageType());
        msg.messageCategory = serviceMessage.getMessageCategory();
        msg.messageUpdatedAt = serviceMessage.getMessageUpdatedAt();
        msg.messageActionUrl = serviceMessage.getMessageActionUrl();
        msg.messageActionText = serviceMessage.getMessageActionText();

        return msg;
    }

    private ServiceMessageType toServiceMessageType(String serviceMessageType) {
        if (serviceMessageType == null) {
            return null;
        }

        // Any string other than these four names reads back as null rather than throwing, as
        // Enum.valueOf would.
        switch (serviceMessageType) {
            case "ADVERTISEMENT":
                return ServiceMessageType.ADVERTISEMENT;
            case "CRITICAL":
                return ServiceMessageType.CRITICAL;
            case "IMPORTANT":
                return ServiceMessageType.IMPORTANT;
            case "INFORMATION":
                return ServiceMessageType.INFORMATION;
            default:
                return null;
        }
    }
}
