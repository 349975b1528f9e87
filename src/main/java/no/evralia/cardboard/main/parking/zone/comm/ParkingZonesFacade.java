/*
 * Turns the zones endpoint's transport response into ParkingZone domain objects and keeps them in
 * three places: a static in-memory list shared by every instance, the AllParkingZonesStore, and a
 * sorted list of distinct place names in ParkingZonePlacesStore. fetchZones is the only path that
 * refreshes the data. getCachedResponse and getParkingZoneById read memory or the store first.
 * getParkingZoneById falls back to the network when the store has no match. The static converters
 * map zone, region and polygon types one level at a time.
 */
package no.evralia.cardboard.main.parking.zone.comm;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius.utils.ListUtils;
import com.tortevio.aquarius.utils.StringUtils;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegion;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegionPolygon;
import no.evralia.cardboard.main.parking.zone.SerializableLatLng;
import no.evralia.cardboard.main.parking.zone.store.AllParkingZonesStore;
import no.evralia.cardboard.main.parking.zone.store.ParkingZonePlacesStore;
import no.evralia.cardboard.transport.TParkingZone;
import no.evralia.cardboard.transport.TParkingZonePolygon;
import no.evralia.cardboard.transport.TParkingZoneRegion;
import no.evralia.cardboard.transport.TParkingZonesResponse;

public class ParkingZonesFacade {
    private final ZonesService service;
    private final AllParkingZonesStore parkingZonesStore;
    /**
     * Static, so one fetch is visible to every facade instance in the process; callers of
     * getCachedResponse get this same list object, not a copy.
     */
    private static ArrayList<ParkingZone> cachedResponse;
    private final Context context;

    public ParkingZonesFacade(Context context, ZonesService zonesService) {
        this.context = context;
        this.service = zonesService;
        parkingZonesStore = new AllParkingZonesStore(context);
    }

    public List<ParkingZone> getCachedResponse() {
        // Falls back to the persisted store when the in-memory list fails
        // ListUtils.notNullOrEmpty, as after a process restart.
        if(ListUtils.notNullOrEmpty(cachedResponse)){
            return cachedResponse;
        }
        return parkingZonesStore.getAllParkingZones();
    }

    public ArrayList<ParkingZone> fetchZones() throws RequestExecutorException {
        // If the request throws, neither the static list nor the zone store is touched. The
        // place-name store is written during conversion, before this assignment.
        cachedResponse = toParkingZones(new ParkingZonesRequest(context, service).fetchZones());
        parkingZonesStore.save(cachedResponse);
        return cachedResponse;
    }

    private ArrayList<ParkingZone> toParkingZones(TParkingZonesResponse transportResponse) {
        ArrayList<ParkingZone> preparedZones = new ArrayList<>();
        ArrayList<String> availablePlaces = new ArrayList<>();
        // A null response or null zone array yields an empty zone list, and an empty place list is
        // still saved over the previous one.
        if (transportResponse != null && transportResponse.zones != null) {
            for (TParkingZone zone : transportResponse.zones) {
                preparedZones.add(toParkingZone(zone));
                // De-duplication is exact and case-sensitive while the sort below ignores case, so
                // "Oslo" and "oslo" are both kept and end up next to each other.
                if (!availablePlaces.contains(zone.place)) {
                    availablePlaces.add(zone.place);
                }
            }
        }
        Collections.sort(availablePlaces, String::compareToIgnoreCase);
        new ParkingZonePlacesStore(context).saveParkingZonePlaces(availablePlaces);
        return preparedZones;
    }

    /**
     * Public and static so zones can be converted without a facade; blank display ids and names
     * become null through trimToNull.
     */
    public static ParkingZone toParkingZone(TParkingZone transportZone) {
        ParkingZone zone = new ParkingZone();
        zone.zoneId = transportZone.zoneId;
        zone.displayId = StringUtils.trimToNull(transportZone.displayId);
        zone.name = StringUtils.trimToNull(transportZone.name);
        zone.priceInformation = transportZone.priceInformation;
        zone.otherInformation = transportZone.otherInformation;
        zone.realtimeStatus = transportZone.realtimeStatus;
        zone.hasFreeParking = transportZone.freeParking;
        zone.regions = toParkingZoneRegions(transportZone.regions);
        zone.maxDurationMinutes = transportZone.maxDurationMinutes;
        zone.place = transportZone.place;
        return zone;
    }

    private static List<ParkingZoneRegion> toParkingZoneRegions(TParkingZoneRegion[] transportRegions) {
        List<ParkingZoneRegion> regions = new ArrayList<>();
        // A null region array gives an empty list, so the zone's regions are never null from here.
        if (transportRegions != null) {
            for (TParkingZoneRegion transportRegion : transportRegions) {
                regions.add(toParkingZoneRegion(transportRegion));
            }
        }
        return regions;
    }

    private static ParkingZoneRegion toParkingZoneRegion(TParkingZoneRegion transportRegion) {
        ParkingZoneRegion region = new ParkingZoneRegion();
        // Interior polygons become the region's holes and the outer polygon its outline; a null
        // interior array gives no holes.
        region.holes = toParkingZonePolygonList(transportRegion.interiorPolygons);
        region.outline = toParkingZonePolygon(transportRegion.outerPolygon);
        return region;
    }

    private static List<ParkingZoneRegionPolygon> toParkingZonePolygonList(TParkingZonePolygon[] transportPolygons) {
        List<ParkingZoneRegionPolygon> polygons = new ArrayList<>();
        if (transportPolygons != null) {
            for (TParkingZonePolygon transportPolygon : transportPolygons) {
                polygons.add(toParkingZonePolygon(transportPolygon));
            }
        }
        return polygons;
    }

    private static ParkingZoneRegionPolygon toParkingZonePolygon(TParkingZonePolygon transportPolygon) {
        ParkingZoneRegionPolygon polygon = new ParkingZoneRegionPolygon();
        polygon.coordinates = SerializableLatLng.toDomain(transportPolygon.coordinates);
        return polygon;
    }

    /**
     * Store first, network second: a store hit avoids any request. Otherwise every zone is
     * refetched and saved, and the id is looked up again, giving null if the fresh data lacks it.
     */
    public ParkingZone getParkingZoneById(String zoneId) throws RequestExecutorException {
        ParkingZone parkingZone = parkingZonesStore.getParkingZoneById(zoneId);
        if (parkingZone != null) {
            return parkingZone;
        }

        ArrayList<ParkingZone> zones = fetchZones();
        parkingZonesStore.save(zones);
        return parkingZonesStore.getParkingZoneById(zoneId);
    }

    public boolean canSelectZonesFromList() {
        // The same servicePath is the URL ParkingZonesRequest fetches, so a zone list can only be
        // selected when there is a path to load it from.
        return service != null && !TextUtils.isEmpty(service.servicePath);
    }
}
