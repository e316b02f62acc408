/*
 * Static math helpers: the haversine of two points from their latitudes and longitude difference
 * in radians, the central angle it implies, a 3-vector's length, and truncation to two decimals.
 */
package de.solvaren.tracker.util.format;

import kotlin.jvm.JvmStatic;

public final class GeoMath {
   public static final GeoMath INSTANCE = new GeoMath();

   private final double havSin(double theta) {
      double sin = Math.sin(theta / 2.0D);
      return sin * sin;
   }

   @JvmStatic
   public static final double haversine(double lat1, double lat2, double deltaLon) {
      return INSTANCE.havSin(lat1 - lat2) + INSTANCE.havSin(deltaLon) * Math.cos(lat1) * Math.cos(lat2);
   }

   @JvmStatic
   public static final double centralAngle(double haversine) {
      return 2.0D * Math.asin(Math.sqrt(haversine));
   }

   @JvmStatic
   public static final float magnitude(float x, float y, float z) {
      return (float)Math.sqrt(x * x + y * y + z * z);
   }

   @JvmStatic
   public static final float roundToCentimeters(float value) {
      // Truncates toward zero rather than rounding: 1.239 becomes 123.9, then 123, then 1.23.
      value *= 100;
      return (int)value / 100f;
   }

   private GeoMath() {
   }
}
