/*
 * Computes the great-circle distance in meters between two coordinates. Degrees are converted to
 * radians, GeoMath turns the latitudes and the longitude difference into a haversine value and
 * then a central angle, and that angle is scaled by the Earth radius.
 */
package de.solvaren.tracker.tracking.events.geo;

import de.solvaren.tracker.util.format.GeoMath;

public final class GeoDistance {

  private static <T extends Coordinate> double angle(T fromLocation, T toLocation) {

    return (centralAngle(
            Math.toRadians(fromLocation.getLatitude()),
            Math.toRadians(fromLocation.getLongitude()),
            Math.toRadians(toLocation.getLatitude()),
            Math.toRadians(toLocation.getLongitude()))
    );
  }

  private static <T extends Coordinate> double distanceMeters(T fromLocation, T toLocation) {
    // Worked example: a central angle of 0.001 radians gives 0.001 × 6371009 ≈ 6371 meters.
    double angle = angle(fromLocation, toLocation);

    // mean earth radius in meters
    return angle * 6371009.0d;
  }

  public static <T extends Coordinate> double distance(T fromLocation, T toLocation) {
    return distanceMeters(fromLocation, toLocation);
  }

  private static double centralAngle(double fromLat, double fromLng, double toLat, double toLng) {

    // GeoMath gets both latitudes but only the longitude difference, computed as from minus to.
    return GeoMath.centralAngle(GeoMath.haversine(fromLat, toLat, fromLng - toLng));
  }
}
