/*
 * Turns a ServiceMessage into calls on the card view and forwards button taps to an action
 * listener. The view and the listener are held through WeakReferences, so the presenter keeps
 * neither of them alive. setServiceMessage should run before any tap, because the taps pass the
 * stored message along.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

public class ServiceMessagePresenter implements ServiceMessageContract.Presenter {

  private ServiceMessage serviceMessage;
  private WeakReference<ServiceMessageActionListener> weakActionListener;
  private final WeakReference<ServiceMessageContract.View> weakView;

  public ServiceMessagePresenter(ServiceMessageContract.View view) {
    super();
    this.weakView = new WeakReference<>(view);
  }

  public void setServiceMessage(ServiceMessage serviceMessage) {
    this.serviceMessage = serviceMessage;

    // A message with an action URL shows the action button, and the close button is shown only for
    // unpinned messages. Example: a pinned message with a URL calls setButtonVisibilities(false,
    // true).
    if (!TextUtils.isEmpty(serviceMessage.messageActionUrl)) {
      getView().setButtonVisibilities(!serviceMessage.messageIsPinned, true);
      // Without custom action text, the view falls back to its default label.
      if (!TextUtils.isEmpty(serviceMessage.messageActionText)) {
        getView().setActionButtonText(serviceMessage.messageActionText);
      } else {
        getView().setActionButtonDefaultText();
      }
    } else {
      getView().setButtonVisibilities(!serviceMessage.messageIsPinned, false);
    }
    // only allow separator button to be visible if we have an action url or the messageIsPinned is false
    getView().setSeparatorButtonVisibility((serviceMessage.messageActionUrl != null) || !serviceMessage.messageIsPinned);
    getView().setBackgroundForMessageType(serviceMessage.serviceMessageType);
    getView().setTitleTextColor(serviceMessage.serviceMessageType);
    getView().setServiceMessageTitle(serviceMessage.messageTitle);
    getView().setServiceMessageDescription(serviceMessage.messageDescription);
  }

  public void executeServiceMessageAction() {
    // weakActionListener is assigned only by setServiceMessageActionListener, so that must be
    // called before a tap. If the listener has since been garbage-collected, the tap does nothing.
    if (weakActionListener.get() != null) {
      weakActionListener.get().executeServiceMessageAction(serviceMessage);
    }
  }

  public void removeServiceMessageCard() {
    if (weakActionListener.get() != null) {
      // Passes the stored message, so the listener decides how the card is removed.
      weakActionListener.get().removeServiceMessageCard(serviceMessage);
    }
  }

  private ServiceMessageContract.View getView() {
    return this.weakView.get();
  }

  public void setServiceMessageActionListener(ServiceMessageActionListener selectServiceMessageActionListener) {
    weakActionListener = new WeakReference<>(selectServiceMessageActionListener);
  }
}
