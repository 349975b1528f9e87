/*
 * Client service tagged CUSTOM_MENU that wraps a single CustomMenu; the constructor fixes the
 * type.
 */
package no.evralia.cardboard.login.services.client;

import no.evralia.cardboard.custom_menu.CustomMenu;

public class CustomMenuService extends ClientService {
    public CustomMenu customMenu;

    public CustomMenuService() {
        super(ClientServiceType.CUSTOM_MENU);
    }
}
