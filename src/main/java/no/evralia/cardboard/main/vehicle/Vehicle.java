/*
 * Holds one vehicle's identity and editable details, and is Serializable so it can be passed or
 * stored whole. Identity is fixed at construction. The two factories mint a random UUID id and the
 * current time, while the constructor takes both as given. Equality and hashing use only the id,
 * so two vehicles with different names but the same id are equal.
 */
package no.evralia.cardboard.main.vehicle;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

import no.evralia.cardboard.main.vehicle.search.VehicleSearchFacade;

public class Vehicle implements Serializable {
    private final String id;

    private final Long createdAt;

    public String name;
    public String regNumber;
    public String rgbHexColor;
    public String info;

    public Vehicle(String id, Long createdAt, String name, String regNumber, String rgbHexColor, String info)
    {
        this.id = id;
        this.createdAt = createdAt;
        this.name = name;
        this.regNumber = regNumber;
        this.rgbHexColor = rgbHexColor;
        this.info = info;
    }

    public static Vehicle create(String name, String regNumber, String rgbHexColor, String info) {
        String id = UUID.randomUUID().toString();
        Long createdAt = System.currentTimeMillis();
        return new Vehicle(id, createdAt, name, regNumber, rgbHexColor, info);
    }
    public static Vehicle createDefault(Context context, String regNumber) {
        String id = UUID.randomUUID().toString();
        Long createdAt = System.currentTimeMillis();
        // The default vehicle has no name or info, only the number plate and the color from
        // VehicleSearchFacade.
        return new Vehicle(id, createdAt, null, regNumber, VehicleSearchFacade.defaultVehicleColor(context), null);
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        // Two vehicles whose ids are both null compare equal, and their hashCode is 0.
        return id != null ? id.equals(vehicle.id) : vehicle.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
