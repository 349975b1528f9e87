/*
 * Its constructor hooks inject to the context-available callback; inject fetches the component
 * through componentManager, casts it to HistoryDetailsActivity_GeneratedInjector and passes this
 * activity to it. The component manager is made lazily once and then reused. The view model
 * factory is replaced by Hilt's activity factory wrapping the default one.
 */
package no.evralia.cardboard.main.history.details;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of HistoryDetailsActivity: injects its members from the activity component as soon as the activity
 * has a context, before onCreate.
 */
public abstract class Hilt_HistoryDetailsActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Once set, later inject calls do nothing, so fields are set at most once per instance.
     */
    private boolean injected = false;

    public Hilt_HistoryDetailsActivity() {
        super();
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Overridable hook; componentManager calls it to create the manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Checked again under the lock, with the field volatile, so two threads racing here
            // create only one manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so an inject call made during injection does
            // nothing.
            injected = true;
            ((HistoryDetailsActivity_GeneratedInjector) generatedComponent()).injectHistoryDetailsActivity(UnsafeCasts.<HistoryDetailsActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
