package no.evralia.cardboard.main.user;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() builds a new UserSettingsStore from the provided Context.
 */
public final class UserSettingsStore_Factory implements Provider<UserSettingsStore>
{
    private Provider<Context> contextProvider;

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
