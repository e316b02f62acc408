/*
 * Receives an exception passed on by ErrorReporter once it has been logged.
 */
package de.solvaren.tracker.crypto;

public interface ErrorListener {
  void onError(Exception e);
}
