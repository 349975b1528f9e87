/*
 * Fetches the account status from the server and stores the result locally. The active parking
 * service id goes to AccountPersistor first, then LoginFacade stores the first available parking
 * service from the response. The request runs synchronously on the calling thread, and its
 * RequestExecutorException propagates to the caller.
 */
package no.evralia.cardboard.main.account;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.comm.LoginFacade;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.transport.TAccountStatusResponse;

public class AccountStatusFacade {

    private final Context context;
    private final AccountPersistor accountPersistor;

    public AccountStatusFacade(Context context) {
        this.context = context;
        accountPersistor = new AccountPersistor(context);
    }

    public void verifyAccount() throws RequestExecutorException {
        TAccountStatusResponse response = new VerifyAccountRequest(context).execute();
        // A null response leaves both stored values untouched.
        if (response != null) {
            setActiveParkingService(response);
            ParkingService parkingService = LoginFacade.getFirstAvailableParkingService(response.parkingServices);
            LoginFacade.storeServices(context, parkingService);
        }
    }

    private void setActiveParkingService(TAccountStatusResponse response) {
        accountPersistor.setActiveServiceId(response.activeParkingServiceId);
    }
}
