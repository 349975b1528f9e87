/*
 * Builds the app's dependency graph as a chain of nested components: Builder needs an
 * ApplicationContextModule to make the singleton component, which makes activity-retained
 * components, which in turn make activity and view-model components, each holding the parents it
 * was built from. Activity components fill the fields of three history screens, asking the
 * singleton component for the history facade and building stores and facades from the application
 * context. Only the activity-retained lifecycle is cached; every other dependency is requested
 * anew on each injection.
 */
package no.evralia.cardboard;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import no.evralia.cardboard.di.HistoryFacadeModule_ProvideHistoryFacadeFactory;
import no.evralia.cardboard.di.HistoryFacadeModule_ProvidesHistoryStoreFactory;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.AddNoteActivity;
import no.evralia.cardboard.main.history.AddNoteActivity_MembersInjector;
import no.evralia.cardboard.main.history.comm.HistoryFacade;
import no.evralia.cardboard.main.history.comm.OrderPaymentReceiptFacade;
import no.evralia.cardboard.main.history.comm.store.HistoryStore;
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity;
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity_MembersInjector;
import no.evralia.cardboard.main.history.list.HistoryActivity;
import no.evralia.cardboard.main.history.list.HistoryActivity_MembersInjector;
import no.evralia.cardboard.main.history.list.HistoryListModel;
import no.evralia.cardboard.main.history.list.HistoryListModel_Factory;
import no.evralia.cardboard.main.history.list.HistoryListModel_MembersInjector;
import no.evralia.cardboard.main.user.UserSettingsFacade;
import no.evralia.cardboard.main.user.UserSettingsStore;

public final class DaggerParkoApplication_HiltComponents_SingletonC {
  /**
   * The private constructor keeps the class from being instantiated, so builder() is the only
   * entry point.
   */
  private DaggerParkoApplication_HiltComponents_SingletonC() {  }

  /**
   * Returns a fresh Builder on each call, so separate graphs can be built, each with its own
   * singleton component.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Holds the one required module until build(); it stays null if applicationContextModule is
     * never called.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once through checkNotNull, so the fault surfaces at this call; calling again
     * replaces the earlier module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ParkoApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when the module was never supplied, before any component
      // exists.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  private static final class ViewWithFragmentCBuilder implements ParkoApplication_HiltComponents.ViewWithFragmentC.Builder {
  }

  private static final class ViewWithFragmentCImpl extends ParkoApplication_HiltComponents.ViewWithFragmentC {
  }

  private static final class FragmentCBuilder implements ParkoApplication_HiltComponents.FragmentC.Builder {
  }

  private static final class FragmentCImpl extends ParkoApplication_HiltComponents.FragmentC {
  }

  private static final class ViewCBuilder implements ParkoApplication_HiltComponents.ViewC.Builder {
  }

  private static final class ViewCImpl extends ParkoApplication_HiltComponents.ViewC {
  }

  /**
   * Collects the two per-view-model inputs; it keeps the singleton and retained components so the
   * view-model component it builds can reach them.
   */
  private static final class ViewModelCBuilder implements ParkoApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ParkoApplication_HiltComponents.ViewModelC build() {
      // Both inputs must be set first, or checkBuilderRequirement throws IllegalStateException.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  private static final class ViewModelCImpl extends ParkoApplication_HiltComponents.ViewModelC {
    private final ViewModelCImpl viewModelCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // No view model is registered, so the map is empty and any lookup by key finds nothing; this
      // matches the empty key set passed in getHiltInternalFactoryFactory.
      return Collections.<String, Provider<ViewModel>>emptyMap();
    }
  }

  /**
   * Created by the retained component once per request; the activity must be given before build().
   */
  private static final class ActivityCBuilder implements ParkoApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ParkoApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity(...) was not called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  private static final class ActivityCImpl extends ParkoApplication_HiltComponents.ActivityC {
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs an empty set of view-model keys with a new ViewModelCBuilder, so the factory finds
      // no Hilt view models; a fresh builder is made on each call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(Collections.<String>emptySet(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public void injectAddNoteActivity(AddNoteActivity addNoteActivity) {
      // Each public inject method delegates to a private helper that sets the fields and returns
      // the instance; the returned value is not used here.
      injectAddNoteActivity2(addNoteActivity);
    }

    @Override
    public void injectHistoryDetailsActivity(HistoryDetailsActivity historyDetailsActivity) {
      injectHistoryDetailsActivity2(historyDetailsActivity);
    }

    @Override
    public void injectHistoryActivity(HistoryActivity historyActivity) {
      injectHistoryActivity2(historyActivity);
    }

    private AddNoteActivity injectAddNoteActivity2(AddNoteActivity instance) {
      // Sets only the history facade, fetched from the singleton component on each call.
      AddNoteActivity_MembersInjector.injectHistoryFacade(instance, singletonCImpl.historyFacade());
      return instance;
    }

    private HistoryDetailsActivity injectHistoryDetailsActivity2(HistoryDetailsActivity instance) {
      HistoryDetailsActivity_MembersInjector.injectHistoryFacade(instance, singletonCImpl.historyFacade());
      return instance;
    }

    /**
     * Field-injects a model that the factory creates without arguments, so its facade arrives
     * after construction rather than through the constructor.
     */
    private HistoryListModel injectHistoryListModel(HistoryListModel instance) {
      HistoryListModel_MembersInjector.injectHistoryFacade(instance, singletonCImpl.historyFacade());
      return instance;
    }

    private HistoryListModel historyListModel() {
      return injectHistoryListModel(HistoryListModel_Factory.newInstance());
    }

    /**
     * These helpers call new on every use, so two injections never share a store or facade; each
     * reads the context from the singleton's module.
     */
    private ClientServicesStore clientServicesStore() {
      return new ClientServicesStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private OrderPaymentReceiptFacade orderPaymentReceiptFacade() {
      return new OrderPaymentReceiptFacade(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private UserSettingsStore userSettingsStore() {
      return new UserSettingsStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private UserSettingsFacade userSettingsFacade() {
      // Builds its own UserSettingsStore first, so each facade gets a store of its own.
      return new UserSettingsFacade(userSettingsStore());
    }

    /**
     * Fields are set in this order; historyListModel() runs last and itself asks the singleton for
     * a history facade, so one HistoryActivity injection triggers one historyFacade() call.
     */
    private HistoryActivity injectHistoryActivity2(HistoryActivity instance) {
      HistoryActivity_MembersInjector.injectClientServicesStore(instance, clientServicesStore());
      HistoryActivity_MembersInjector.injectOrderPaymentReceiptFacade(instance, orderPaymentReceiptFacade());
      HistoryActivity_MembersInjector.injectUserSettingsFacade(instance, userSettingsFacade());
      HistoryActivity_MembersInjector.injectHistoryListModel(instance, historyListModel());
      return instance;
    }
  }

  private static final class ServiceCBuilder implements ParkoApplication_HiltComponents.ServiceC.Builder {
  }

  private static final class ServiceCImpl extends ParkoApplication_HiltComponents.ServiceC {
  }

  private static final class ActivityRetainedCBuilder implements ParkoApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ParkoApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  private static final class ActivityRetainedCImpl extends ParkoApplication_HiltComponents.ActivityRetainedC {
    /**
     * Field initializers run before the constructor body, so this self-reference is ready when
     * initialize() passes it to the provider.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Filled once by initialize() from the constructor; getActivityRetainedLifecycle relies on it
     * being set.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck wraps the provider so the lifecycle is created on the first get() and the same
      // object is returned afterwards, giving one lifecycle per retained component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new activity builder on each request, all sharing this retained component and therefore
      // its single cached lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Chooses what to build by id instead of one class per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Id 0 builds the retained lifecycle; any other id throws AssertionError, and initialize()
        // only ever creates id 0.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  private static final class SingletonCImpl extends ParkoApplication_HiltComponents.SingletonC {
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Kept so every provider method here and in ActivityCImpl can read the application context
     * from it.
     */
    private final ApplicationContextModule applicationContextModule;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
    }

    @Override
    public void injectParkoApplication(ParkoApplication parkoApplication) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    private HistoryStore historyStore() {
      // Not cached: each call asks the module factory again for a store.
      return HistoryFacadeModule_ProvidesHistoryStoreFactory.providesHistoryStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private HistoryFacade historyFacade() {
      // Each call builds a store through historyStore() and passes it with the context, so every
      // injection of HistoryFacade runs both provider methods.
      return HistoryFacadeModule_ProvideHistoryFacadeFactory.provideHistoryFacade(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), historyStore());
    }
  }
}
