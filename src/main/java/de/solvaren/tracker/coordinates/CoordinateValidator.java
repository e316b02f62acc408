/*
 * Checks that a latitude lies in [-90, 90] and a longitude in [-180, 180], both ends inclusive;
 * NaN fails both checks.
 */
package de.solvaren.tracker.coordinates;

public final class CoordinateValidator {
  public static final boolean isValidLatitude(double latitude) {
    return latitude >= -90.0 && latitude <= 90.0;
  }
  
  public static final boolean isValidLongitude(double longitude) {
    return longitude >= -180.0 && longitude <= 180.0;
  }
}
