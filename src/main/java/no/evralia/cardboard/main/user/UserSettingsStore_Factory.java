/*
 * Supplies UserSettingsStore instances for dependency injection from a Context provider. create
 * and the constructor are two equivalent ways to build the factory. get asks the provider for a
 * Context each time and builds a fresh store through newInstance, which can also be called
 * directly with a known Context.
 */
package no.evralia.cardboard.main.user;

import android.content.Context;

import javax.inject.Provider;

public final class UserSettingsStore_Factory implements Provider<UserSettingsStore>
{
    private Provider<Context> contextProvider;

    public UserSettingsStore_Factory( Provider<Context> contextProvider )
    {
        this.contextProvider = contextProvider;
    }

    public static UserSettingsStore_Factory create( Provider<Context> contextProvider )
    {
        return new UserSettingsStore_Factory( contextProvider );
    }

    @Override
    public UserSettingsStore get()
    {
        return newInstance( contextProvider.get() );
    }

    public static UserSettingsStore newInstance( Context context )
    {
        return new UserSettingsStore( context );
    }
}
