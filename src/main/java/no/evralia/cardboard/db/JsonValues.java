package no.evralia.cardboard.db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads an optional string member of a stored JSON object: missing or JSON null gives null.
 */
final class JsonValues {

    private JsonValues() {
    }

    static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
