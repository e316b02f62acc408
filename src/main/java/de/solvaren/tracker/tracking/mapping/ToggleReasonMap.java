/*
 * Maps each ToggleTracking.Reason ordinal to a fixed case number from 1 to 4, so a switch that
 * reads this table keeps its meaning if the enum constants are reordered.
 */
package de.solvaren.tracker.tracking.mapping;

import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

// Ordinal lookup table used when switching over ToggleTracking.Reason.
public final class ToggleReasonMap {
  /**
   * Sized from the enum's current length; any constant not assigned below keeps the default 0.
   */
  public static final int[] $SwitchMap$de$solvaren$tracker$internal$core$events$batch$ToggleTracking$Reason = new int[ToggleTracking.Reason.values().length];

  static {
    // For example, whatever PERMISSION's ordinal is, its slot holds 3.
    $SwitchMap$de$solvaren$tracker$internal$core$events$batch$ToggleTracking$Reason[ToggleTracking.Reason.FORCE.ordinal()] = 1;
    $SwitchMap$de$solvaren$tracker$internal$core$events$batch$ToggleTracking$Reason[ToggleTracking.Reason.LOCATION_SERVICE.ordinal()] = 2;
    $SwitchMap$de$solvaren$tracker$internal$core$events$batch$ToggleTracking$Reason[ToggleTracking.Reason.PERMISSION.ordinal()] = 3;
    $SwitchMap$de$solvaren$tracker$internal$core$events$batch$ToggleTracking$Reason[ToggleTracking.Reason.UNKNOWN.ordinal()] = 4;
  }
}
