/*
 * Builds OrderPaymentReceiptFacade objects for dependency injection by taking a Context from the
 * provider on each get() and passing it to the facade constructor.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;

import javax.inject.Provider;

public final class OrderPaymentReceiptFacade_Factory implements Provider<OrderPaymentReceiptFacade> {
  private Provider<Context> contextProvider;

  public OrderPaymentReceiptFacade_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OrderPaymentReceiptFacade get() {
    return newInstance(contextProvider.get());
  }

  public static OrderPaymentReceiptFacade newInstance(Context context) {
    return new OrderPaymentReceiptFacade(context);
  }
}
