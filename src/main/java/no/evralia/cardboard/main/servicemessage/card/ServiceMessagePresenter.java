package no.evralia.cardboard.main.servicemessage.card;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

/**
 * Holds the view and the listener weakly so the presenter does not keep them alive.
 */
public class ServiceMessagePresenter implements ServiceMessageContract.Presenter {

  private ServiceMessage serviceMessage;
  private WeakReference<ServiceMessageActionListener> weakRemoveListener;
  private final WeakReference<ServiceMessageContract.View> weakActivity;

  public ServiceMessagePresenter(ServiceMessageContract.View activity) {
    super();
    this.weakActivity = new WeakReference<>(activity);
  }

  public void setServiceMessage(ServiceMessage serviceMessage) {
    this.serviceMessage = serviceMessage;

    if (!TextUtils.isEmpty(serviceMessage.messageActionUrl)) {
      // The close button is hidden for pinned messages. The action button shows only when an
      // action URL is present.
      getActivity().setButtonVisibilities(!serviceMessage.messageIsPinned, true);
      if (!TextUtils.isEmpty(serviceMessage.messageActionText)) {
        // Custom action text wins, otherwise the view's default string is used.
        getActivity().setActionButtonText(serviceMessage.messageActionText);
      } else {
        getActivity().setActionButtonDefaultText();
      }
    } else {
      getActivity().setButtonVisibilities(!serviceMessage.messageIsPinned, false);
    }
    // only allow separator button to be visible if we have an action url or the messageIsPinned is false
    getActivity().setSeparatorButtonVisibility((serviceMessage.messageActionUrl != null) || !serviceMessage.messageIsPinned);
    getActivity().setBackgroundForMessageType(serviceMessage.serviceMessageType);
    getActivity().setTitleTextColor(serviceMessage.serviceMessageType);
    getActivity().setServiceMessageTitle(serviceMessage.messageTitle);
    getActivity().setServiceMessageDescription(serviceMessage.messageDescription);
  }

  public void executeServiceMessageAction() {
    // If the listener has been collected, the tap is ignored.
    if (weakRemoveListener.get() != null) {
      weakRemoveListener.get().executeServiceMessageAction(serviceMessage);
    }
  }

  public void removeServiceMessageCard() {
    if (weakRemoveListener.get() != null) {
      weakRemoveListener.get().removeServiceMessageCard(serviceMessage);
    }
  }

  private ServiceMessageContract.View getActivity() {
    return this.weakActivity.get();
  }

  public void setServiceMessageActionListener(ServiceMessageActionListener selectServiceMessageActionListener) {
    weakRemoveListener = new WeakReference<>(selectServiceMessageActionListener);
  }
}
