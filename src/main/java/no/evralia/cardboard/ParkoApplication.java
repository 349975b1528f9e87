package no.evralia.cardboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;

import dagger.hilt.android.HiltAndroidApp;
import no.evralia.cardboard.beacon.BeaconPayManager;
import no.evralia.cardboard.notify.NotificationChannelCreator;
import no.evralia.cardboard.push.register.PushData;
import no.evralia.cardboard.push.register.PushFacade;
import no.evralia.cardboard.utils.error.ErrorHandler;

/**
 * Holds the application context for code without one, and sets up error handling, notification
 * channels, push and beacon payment at start.
 */
@HiltAndroidApp
public class ParkoApplication extends Hilt_ParkoApplication {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        ErrorHandler.configureRxJavaErrorHandler();
        // Without Firebase configuration this returns null and Firebase stays off.
        FirebaseApp.initializeApp(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelCreator.INSTANCE.create(context, NotificationManagerCompat.from(context));
            NotificationChannelCreator.INSTANCE.deleteOldNotificationChannels(context);
        }
        if (!FirebaseApp.getApps(context).isEmpty()) {
            // Sends the push token only when a user is logged in.
            new PushFacade(context, new PushData()).registerToken();
        }
        BeaconPayManager.enableBeaconPay(context);
    }
}
