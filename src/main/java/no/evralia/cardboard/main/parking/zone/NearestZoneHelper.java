/*
 * Relates a device location to parking zones made of polygon regions with optional holes. For each
 * zone it picks the region whose outline edge lies closest and projects the location onto that
 * outline to get the nearest point. It then writes the distance, the point's coordinates and an
 * inside flag back onto the zone object. getZonesNearby filters zones by whether the location is
 * inside a region or within 30 meters of its edge and outside any hole, while applyLatLongsToZones
 * only records those values. Containment and edge tests come from PolyUtil; nearest points come
 * from a local planar projection onto each edge.
 */
package no.evralia.cardboard.main.parking.zone;

import android.location.Location;

import com.tortevio.aquarius.utils.ListUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NearestZoneHelper {
    private static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static Location toLocation(LatLng latLng) {
        final Location loc = new Location("");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    /**
     * Edge tolerance in meters, passed to PolyUtil.isLocationOnEdge.
     */
    private static final int PROXIMITY_TOLERANCE = 30; //meters

    /**
     * Mutates the distance, nearest point and region fields on every zone that has a usable
     * region, including zones it does not return.
     */
    public static List<ParkingZone> getZonesNearby(final Location location, final List<ParkingZone> zones) {
        List<ParkingZone> nearbyZones = new ArrayList<>();
        for (ParkingZone zone : zones) {
            if (zone.hasRegions()) {
                ParkingZoneRegion nearestRegion = getNearestRegionAmongRegions(location, zone.regions);

                if (nearestRegion != null) {
                    final LatLng nearestPoint = findNearestPoint(toLatLng(location), toLatLngList(nearestRegion.outline.coordinates));
                    final LatLng nearestPointToNearestHole = getNearestPointToNearestHole(location, nearestRegion.holes);

                    zone.distance = location.distanceTo(toLocation(nearestPoint));
                    zone.nearestLat = nearestPoint.latitude;
                    zone.nearestLon = nearestPoint.longitude;
                    zone.nearestRegion = nearestRegion;

                    boolean isWithinBounds = PolyUtil.containsLocation(toLatLng(location), toLatLngList(nearestRegion.outline.coordinates), false);
                    // True both inside near the edge and outside within tolerance. Only the
                    // outside case is used below, because the inside case is handled first.
                    boolean isWithinOrNearBounds = PolyUtil.isLocationOnEdge(toLatLng(location), toLatLngList(nearestRegion.outline.coordinates), false, PROXIMITY_TOLERANCE);
                    boolean hasDistance = zone.distance != -1 && zone.distance >= 0;

                    boolean isInHole = false;
                    // Stops at the first hole containing the location; holes with no coordinates
                    // are skipped.
                    if (ListUtils.notNullOrEmpty(nearestRegion.holes)) {
                        for (ParkingZoneRegionPolygon hole : nearestRegion.holes) {
                            if (ListUtils.notNullOrEmpty(hole.coordinates)) {
                                isInHole = PolyUtil.containsLocation(toLatLng(location), toLatLngList(hole.coordinates), false);
                                if (isInHole)
                                    break;
                            }
                        }
                    }

                    // Only a location that coincides exactly with the nearest hole edge point
                    // counts, since the distance must be zero or less.
                    boolean nextToHoleEdge = nearestPointToNearestHole != null
                            && (location.distanceTo(toLocation(nearestPointToNearestHole)) <= 0);

                    zone.userIsWithinRegion = isWithinBounds;

                    // A location strictly inside a region and not in or on a hole returns a
                    // one-zone list at once, ignoring the remaining zones. A location outside but
                    // within tolerance is collected, and the loop continues.
                    if (isWithinBounds && hasDistance && !isInHole
                            && !nextToHoleEdge
                    ) {
                        nearbyZones.add(zone);
                        return nearbyZones;
                    } else if (!isWithinBounds && isWithinOrNearBounds && !isInHole
                            && !nextToHoleEdge
                    ) {
                        nearbyZones.add(zone);
                    }

                }
            }
        }
        // Collected near-edge zones are returned only when there are two or more; a single
        // candidate or none gives an empty list.
        if (nearbyZones.size() > 1) {
            return nearbyZones;
        } else {
            return Collections.emptyList();
        }
    }

    private static LatLng getNearestPointToNearestHole(Location location, List<ParkingZoneRegionPolygon> holes) {
        if (ListUtils.isNullOrEmpty(holes)) {
            return null;
        }
        final ParkingZoneRegionPolygon nearestHole = getNearestRegionPolygonAmongPolygons(location, holes);
        if (nearestHole != null
            && ListUtils.notNullOrEmpty(nearestHole.coordinates)) {
            return findNearestPoint(toLatLng(location), toLatLngList(nearestHole.coordinates));
        }
        return null;
    }

    /**
     * Uses -1 to mean no candidate yet. Holes with null coordinates are skipped, ties keep the
     * earlier hole, and null means no hole had coordinates.
     */
    private static ParkingZoneRegionPolygon getNearestRegionPolygonAmongPolygons(Location location, List<ParkingZoneRegionPolygon> holes) {
        double currentLowestDist = -1;
        ParkingZoneRegionPolygon holeWithNearestEdgePoint = null;
        for (ParkingZoneRegionPolygon hole : holes) {
            if (hole.coordinates != null) {
                final LatLng nearestPoint = findNearestPoint(toLatLng(location), toLatLngList(hole.coordinates));
                final double dist = location.distanceTo(toLocation(nearestPoint));
                if (currentLowestDist == -1 || dist < currentLowestDist) {
                    holeWithNearestEdgePoint = hole;
                    currentLowestDist = dist;
                }
            }
        }
        return holeWithNearestEdgePoint;
    }

    /**
     * Performs the same nearest-region computation as getZonesNearby without any filtering; zones
     * without regions are left untouched.
     */
    static void applyLatLongsToZones(Location location, List<ParkingZone> zones) {
        for (ParkingZone zone : zones) {
            if (zone.hasRegions()) {
                ParkingZoneRegion nearestRegion = getNearestRegionAmongRegions(location, zone.regions);
                if (nearestRegion != null) {

                    final LatLng nearestPoint = findNearestPoint(toLatLng(location), toLatLngList(nearestRegion.outline.coordinates));

                    zone.userIsWithinRegion = PolyUtil.containsLocation(toLatLng(location), toLatLngList(nearestRegion.outline.coordinates), false);
                    zone.nearestLat = nearestPoint.latitude;
                    zone.nearestLon = nearestPoint.longitude;
                    zone.distance = location.distanceTo(toLocation(nearestPoint));
                }
            }
        }
    }

    /**
     * Skips regions that lack an outline or coordinates, returns null when none are usable, and
     * keeps the earlier region on a tie.
     */
    private static ParkingZoneRegion getNearestRegionAmongRegions(Location location, List<ParkingZoneRegion> regions) {
        double currentLowestDist = -1;
        ParkingZoneRegion regionOfNearestEdgePoint = null;
        for (ParkingZoneRegion region : regions) {
            if (region.outline != null && region.outline.coordinates != null) {
                final LatLng nearestPoint = findNearestPoint(toLatLng(location), toLatLngList(region.outline.coordinates));
                final double dist = location.distanceTo(toLocation(nearestPoint));
                if (currentLowestDist == -1 || dist < currentLowestDist) {
                    regionOfNearestEdgePoint = region;
                    currentLowestDist = dist;
                }
            }
        }
        return regionOfNearestEdgePoint;
    }

    /**
     * Picks the edge with the smallest PolyUtil distance and projects onto it. An empty list
     * returns the location itself, and a single point yields that point because its only edge is
     * degenerate.
     */
    private static LatLng findNearestPoint(LatLng location, List<LatLng> coordinates) {
        if (location == null || coordinates == null) return location;

        double bestDist = -1;
        LatLng bestPoint = location;

        // Walk each edge of the closed polygon, wrapping the last point back to the first
        for (int i = 0; i < coordinates.size(); i++) {
            LatLng a = coordinates.get(i);
            // The index wraps so the last vertex connects back to the first, e.g. with three
            // points the edges are 0-1, 1-2 and 2-0.
            LatLng b = coordinates.get(i + 1 >= coordinates.size() ? 0 : i + 1);
            double dist = PolyUtil.distanceToLine(location, a, b);

            if (bestDist == -1 || dist < bestDist) {
                bestPoint = findNearestPoint(location, a, b);
                bestDist = dist;
            }
        }

        return bestPoint;
    }

    // Projects p onto segment a-b, clamping to the segment's end points
    private static LatLng findNearestPoint(final LatLng p, final LatLng a, final LatLng b) {
        // Identical endpoints would make the denominator below zero, so the shared point is
        // returned directly.
        if (a.equals(b)) return a;

        double pLat = Math.toRadians(p.latitude);
        double pLng = Math.toRadians(p.longitude);
        double aLat = Math.toRadians(a.latitude);
        double aLng = Math.toRadians(a.longitude);
        double bLat = Math.toRadians(b.latitude);
        double bLng = Math.toRadians(b.longitude);

        final double dLatB = bLat - aLat;
        final double dLngB = bLng - aLng;
        // u is the fraction along a-b at which p's perpendicular foot lands, computed in a flat
        // latitude/longitude plane. For example, a=(0,0), b=(0,2) and p=(1,1) give u = (1·0 +
        // 1·2)/(0+4) = 0.5, so the result is (0,1). The radian conversion scales every term
        // equally, so u is the same as in degrees.
        final double u = ((pLat - aLat) * dLatB + (pLng - aLng) * dLngB) / (dLatB * dLatB + dLngB * dLngB);

        // A value outside 0..1 means the foot falls beyond an end of the segment, so that end
        // point is returned.
        if (u <= 0) return a;
        if (u >= 1) return b;

        return new LatLng(a.latitude + u * (b.latitude - a.latitude),
                a.longitude + u * (b.longitude - a.longitude));
    }

    /**
     * Always returns a new mutable list, which is empty when coordinates is empty; a null list
     * would throw in toLatLngArray.
     */
    private static List<LatLng> toLatLngList(List<SerializableLatLng> coordinates) {
        LatLng[] latLngs = toLatLngArray(coordinates);
        if (latLngs.length > 0) {
            return new ArrayList<>(Arrays.asList(latLngs));
        }
        return new ArrayList<>();
    }

    private static LatLng[] toLatLngArray(List<SerializableLatLng> coordinates) {
        LatLng[] latLngs = new LatLng[coordinates.size()];
        for (int i = 0; i < coordinates.size(); i++) {
            latLngs[i] = coordinates.get(i).toLatLng();
        }
        return latLngs;
    }
}
