/*
 * Declares the abstract component types of the app's Hilt graph, nested from application scope
 * down to activity and view-model scope. Each class collects, through the interfaces it
 * implements, the injectors and entry points its scope offers. The generated Dagger class supplies
 * the method bodies. The Builder interfaces let a parent component create its child scopes through
 * Hilt's component managers.
 */
package no.evralia.cardboard;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import no.evralia.cardboard.main.history.AddNoteActivity_GeneratedInjector;
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity_GeneratedInjector;
import no.evralia.cardboard.main.history.list.HistoryActivity_GeneratedInjector;

/**
 * The component hierarchy that DaggerParkoApplication_HiltComponents_SingletonC implements. Only
 * the history screens are injected; the fragment, view and service components are empty.
 */
public final class ParkoApplication_HiltComponents {
    private ParkoApplication_HiltComponents() {
    }

    /**
     * Application scope: it injects ParkoApplication and offers the builder of the
     * activity-retained component, so each activity's chain of components starts here.
     */
    public abstract static class SingletonC implements ParkoApplication_GeneratedInjector,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            SingletonComponent, GeneratedComponent {
    }

    /**
     * Outlives configuration changes; it hands out activity component builders and the retained
     * lifecycle that view models are tied to.
     */
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Per activity: it injects the three history screens and provides the default view-model
     * factories used when they request a view model.
     */
    public abstract static class ActivityC implements ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            AddNoteActivity_GeneratedInjector,
            HistoryDetailsActivity_GeneratedInjector,
            HistoryActivity_GeneratedInjector,
            GeneratedComponent {
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Scope of Hilt view models, reached through HiltViewModelFactory's entry point when a factory
     * creates one.
     */
    public abstract static class ViewModelC implements ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Its Builder extends no Hilt builder type, so no fragment component can be created from an
     * activity.
     */
    public abstract static class FragmentC implements GeneratedComponent {
        interface Builder {
        }
    }

    public abstract static class ViewC implements GeneratedComponent {
        interface Builder {
        }
    }

    public abstract static class ViewWithFragmentC implements GeneratedComponent {
        interface Builder {
        }
    }

    public abstract static class ServiceC implements GeneratedComponent {
        interface Builder {
        }
    }
}
