/*
 * Builds the app-wide Dagger component on its first request, through a supplier given to Hilt's
 * ApplicationComponentManager. It injects the application into that component at most once, at the
 * start of onCreate. The component is reached through generatedComponent, which is also what other
 * Hilt entry points ask for.
 */
package no.evralia.cardboard;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of ParkoApplication: owns the singleton component and injects the application before
 * its own onCreate runs.
 */
public abstract class Hilt_ParkoApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * Guard flag, so the injection runs only once per application instance.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerParkoApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_ParkoApplication.this))
                    .build());

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so ParkoApplication's fields are filled by the
        // time its own onCreate body runs after calling super.
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        // A second call, for example from a subclass, finds the flag set and injects nothing.
        if (!injected) {
            injected = true;
            ((ParkoApplication_GeneratedInjector) generatedComponent()).injectParkoApplication(UnsafeCasts.<ParkoApplication>unsafeCast(this));
        }
    }
}
