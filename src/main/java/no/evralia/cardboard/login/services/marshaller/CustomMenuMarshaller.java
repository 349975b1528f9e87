/*
 * Converts a transport custom menu into the domain CustomMenu. Each transport item becomes a
 * CustomMenuItem with the same text and url, and the items keep their array order.
 */
package no.evralia.cardboard.login.services.marshaller;

import java.util.ArrayList;

import no.evralia.cardboard.custom_menu.CustomMenu;
import no.evralia.cardboard.custom_menu.CustomMenuItem;
import no.evralia.cardboard.transport.TClientServiceCustomMenu;
import no.evralia.cardboard.transport.TCustomMenuItem;

public class CustomMenuMarshaller {

    public static CustomMenu toDomain(TClientServiceCustomMenu menu) {
        return new CustomMenu(domainifyCustomMenuItems(menu.items));
    }

    /**
     * Expects a non-null array. An empty array yields an empty list, and a null element fails as
     * soon as its fields are read.
     */
    private static ArrayList<CustomMenuItem> domainifyCustomMenuItems(TCustomMenuItem items[]) {
        ArrayList<CustomMenuItem> result = new ArrayList<>();
        for (TCustomMenuItem item : items) {
            result.add(domainifyMenuItem(item));
        }
        return result;
    }

    private static CustomMenuItem domainifyMenuItem(TCustomMenuItem item) {
        return new CustomMenuItem(item.text, item.url);
    }
}
