/*
 * Callback type whose only method, tick(), takes no arguments and returns nothing.
 */
package de.solvaren.tracker.timer;

public interface ClockTickListener {

  public abstract void tick();
}
