/*
 * Converts a list of Gate objects to and from a JSON text column using Gson.
 * convertToDatabaseValue writes each gate's id and name as an object in one array, and
 * convertToEntityProperty rebuilds the gates in array order. Null maps to null in both directions,
 * while an empty list round-trips as "[]", so an empty list and null stay distinct.
 */
package no.evralia.cardboard.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.product.permit.Gate;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a parking's gates as a JSON array of {"id","name"} objects; unreadable text reads back as
 * null.
 */
public class GateListConverter implements PropertyConverter<List<Gate>, String> {

    @Override
    public List<Gate> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The catch covers Gson's parse errors and the IllegalStateException that getAsJsonArray
        // or getAsJsonObject throws when the text is not an array of objects.
        try {
            List<Gate> gates = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(databaseValue).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                gates.add(new Gate(JsonValues.string(json, "id"), JsonValues.string(json, "name")));
            }
            return gates;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Gate> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (Gate gate : entityProperty) {
            JsonObject json = new JsonObject();
            json.addProperty("id", gate.getId());
            json.addProperty("name", gate.getName());
            array.add(json);
        }
        return array.toString();
    }
}
