/*
 * Marker subtype of BaseEvent that adds no members of its own.
 */
package de.solvaren.tracker.internal.core.events;

public interface TrackerEvent extends BaseEvent {

}
