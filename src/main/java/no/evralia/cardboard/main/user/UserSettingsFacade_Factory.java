/*
 * Supplies UserSettingsFacade instances for dependency injection. get pulls a UserSettingsStore
 * from the held provider on every call and passes it to newInstance. Each call therefore builds a
 * new facade, even if the provider returns a shared store.
 */
package no.evralia.cardboard.main.user;

import javax.inject.Provider;

public final class UserSettingsFacade_Factory implements Provider<UserSettingsFacade>
{
    private Provider<UserSettingsStore> userSettingsStoreProvider;

    public UserSettingsFacade_Factory( Provider<UserSettingsStore> userSettingsStoreProvider )
    {
        this.userSettingsStoreProvider = userSettingsStoreProvider;
    }

    @Override
    public UserSettingsFacade get()
    {
        return newInstance( userSettingsStoreProvider.get() );
    }

    public static UserSettingsFacade newInstance( UserSettingsStore userSettingsStore )
    {
        return new UserSettingsFacade( userSettingsStore );
    }
}
