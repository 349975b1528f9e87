/*
 * Converts in both directions between the list greenDAO holds on an entity and the text stored in
 * its column. Writing builds one JSON object per permit with the keys id, regNo, selected, name
 * and scope. Reading parses the text with Gson and passes those keys to the
 * ParkingRestartCandidatePermit constructor in that order.
 */
package no.evralia.cardboard.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.parking.change.ParkingRestartCandidatePermit;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a parking's restart candidate permits as a JSON array; each is rebuilt through its
 * constructor, so the user's own choice starts again from the server's "selected". Unreadable text
 * reads back as null.
 */
public class CandidatePermitListConverter implements PropertyConverter<List<ParkingRestartCandidatePermit>, String> {

    @Override
    public List<ParkingRestartCandidatePermit> convertToEntityProperty(String databaseValue) {
        // A null column stays a null list, which is distinct from an empty array; an empty array
        // reads back as an empty list.
        if (databaseValue == null) {
            return null;
        }
        try {
            List<ParkingRestartCandidatePermit> permits = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(databaseValue).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                // If the "selected" key is absent, selected reads as false.
                permits.add(new ParkingRestartCandidatePermit(JsonValues.string(json, "id"), JsonValues.string(json, "regNo"),
                        json.has("selected") && json.get("selected").getAsBoolean(),
                        JsonValues.string(json, "name"), JsonValues.string(json, "scope")));
            }
            return permits;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<ParkingRestartCandidatePermit> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Example: one permit with selected true becomes a one-element array whose object carries
        // its five values under the keys read above; an empty list becomes [].
        JsonArray array = new JsonArray();
        for (ParkingRestartCandidatePermit permit : entityProperty) {
            JsonObject json = new JsonObject();
            json.addProperty("id", permit.getId());
            json.addProperty("regNo", permit.getRegNo());
            json.addProperty("selected", permit.getSelected());
            json.addProperty("name", permit.getName());
            json.addProperty("scope", permit.getScope());
            array.add(json);
        }
        return array.toString();
    }
}
