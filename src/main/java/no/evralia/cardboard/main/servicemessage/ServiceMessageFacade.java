/*
 * Fetches service messages, keeps a local cache and a list of messages the user dismissed, and
 * returns messages with the dismissed ones filtered out. getFilteredServiceMessages tries the
 * network request first and falls back to the cached store when the request fails, while
 * getFilteredServiceMessagesFromCache skips the network entirely. Both rx methods wrap the work in
 * Observable.fromCallable, so nothing runs until subscription and the subscriber picks the thread.
 * A stored updatedAt timestamp and a fixed one-minute interval let callers schedule the next
 * refresh.
 */
package no.evralia.cardboard.main.servicemessage;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.evralia.cardboard.main.servicemessage.comm.ServiceMessageRequest;
import no.evralia.cardboard.main.servicemessage.comm.ServiceMessageResponseMarshaller;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.store.RemovedServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore;

public class ServiceMessageFacade {

  private final ServiceMessageUpdatedAtStore updatedAtStore;
  /**
   * Minimum gap between refreshes, in milliseconds: 60000, one minute.
   */
  private final Long millisBetweenUpdates = 60000L;
  private RemovedServiceMessageStore removedStore;
  private ServiceMessageStore store;
  private Context context;

  public ServiceMessageFacade(Context context, ServiceMessageStore store, RemovedServiceMessageStore removedStore, ServiceMessageUpdatedAtStore updatedAtStore) {
    this.context = context;
    this.store = store;
    this.removedStore = removedStore;
    this.updatedAtStore = updatedAtStore;
  }

  public void removeServiceMessage(ServiceMessage message) {
    // Dismissing only records the message in removedStore. It stays in the cache and is hidden
    // later by filterServiceMessages.
    this.removedStore.add(message);
  }

  public void saveServiceMessage(ServiceMessage message) {
    this.store.insertOrReplace(message);
  }

  public void deleteAllStoredServiceMessages() {
    this.store.deleteAll();
    // The dismissed list is dropped too, so a message dismissed earlier shows again if it comes
    // back after this call.
    this.removedStore.deleteFile();
  }

  public void setUpdatedAt(Long updatedAtMillis) {
    this.updatedAtStore.setUpdatedAt(updatedAtMillis);
  }

  public Long getTimeToNextUpdate() {
    // Example: updatedAt 1000 and now 31000 gives 1000 + 60000 - 31000 = 30000 ms to wait. With
    // now at 70000 the result is negative and is clamped to 0 below.
    Long timeToWait = (this.updatedAtStore.getUpdatedAt() + millisBetweenUpdates) - System.currentTimeMillis();
    return timeToWait < 0L ? 0L : timeToWait;
  }

  public Long getMillisBetweenUpdates() {
    return this.millisBetweenUpdates;
  }

  private List<ServiceMessage> getServiceMessageList() throws RequestExecutorException {
    return ServiceMessageResponseMarshaller.fromTransport(new ServiceMessageRequest(this.context).execute());
  }

  public Observable<List<ServiceMessage>> rxGetFilteredServiceMessages() {
    return Observable.fromCallable(this::getFilteredServiceMessages);
  }

  public Observable<List<ServiceMessage>> rxGetFilteredServiceMessagesFromCache() {
    return Observable.fromCallable(this::getFilteredServiceMessagesFromCache);
  }

  private List<ServiceMessage> getFilteredServiceMessages() throws RequestExecutorException {
    List<ServiceMessage> serviceMessages = null;

    try {
      serviceMessages = this.getServiceMessageList();
    } catch (RequestExecutorException e) {
      // A failed request is only logged. serviceMessages stays null, which selects the cached
      // fallback below.
      e.printStackTrace();
    }
    // if serviceMessages are empty, remove all serviceMessages.
    if (serviceMessages != null && serviceMessages.size() == 0) {
      // An empty reply clears both the cache and the dismissed list.
      this.deleteAllStoredServiceMessages();
    }
    // if serviceMessages from the backend are null, then use the cached serviceMessages
    if (serviceMessages == null) {
      serviceMessages = this.store.getServiceMessages();
    } else {
      // With a non-null fetched list the old cache is cleared. The fetched list is returned but
      // not stored by this method.
      this.store.deleteAll();
    }

    return this.filterServiceMessages(serviceMessages);
  }

  private List<ServiceMessage> getFilteredServiceMessagesFromCache() throws RequestExecutorException {
    return this.filterServiceMessages(this.store.getServiceMessages());
  }

  private List<ServiceMessage> filterServiceMessages(List<ServiceMessage> serviceMessages) {
    List<ServiceMessage> removedServiceMessageList = this.removedStore.getAll();
    List<ServiceMessage> serviceMessageList = new ArrayList<>();
    // If either list is null the result is empty, even when messages were fetched.
    if (serviceMessages != null && removedServiceMessageList != null) {
      for (ServiceMessage serviceMessage : serviceMessages) {
        Boolean hasBeenRemoved = Boolean.valueOf(false);
        Iterator iterator = removedServiceMessageList.iterator();

        while (iterator.hasNext()) {
          ServiceMessage removedServiceMessage = (ServiceMessage) iterator.next();
          // Dismissal is matched with ServiceMessage.equals, so that method decides what counts as
          // the same message.
          if (serviceMessage.equals(removedServiceMessage)) {
            hasBeenRemoved = Boolean.valueOf(true);
            break;
          }
        }

        if (!hasBeenRemoved) {
          serviceMessageList.add(serviceMessage);
        }
      }
    }

    return serviceMessageList;
  }

}
