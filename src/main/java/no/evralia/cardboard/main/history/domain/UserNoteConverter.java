/*
 * greenDAO converter between UserNote and database text, using Gson's JsonObject and JsonParser
 * with the same two keys both ways. A null value maps to null in either direction.
 */
package no.evralia.cardboard.main.history.domain;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a UserNote as JSON text, e.g. {"text":"Work","editable":true}; unreadable text reads back
 * as null.
 */
public class UserNoteConverter implements PropertyConverter<UserNote, String> {

    @Override
    public UserNote convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(databaseValue).getAsJsonObject();
            // A missing or JSON-null text gives a null text, matching how convertToDatabaseValue
            // writes a null text.
            String text = json.has("text") && !json.get("text").isJsonNull() ? json.get("text").getAsString() : null;
            // A missing editable reads as false.
            boolean editable = json.has("editable") && json.get("editable").getAsBoolean();
            return new UserNote(text, editable);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(UserNote entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("text", entityProperty.getText());
        json.addProperty("editable", entityProperty.getEditable());
        return json.toString();
    }
}
