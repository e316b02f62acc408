/*
 * Data-access contract for the event table in Kotlin suspend form. Each method takes a
 * Continuation and returns either its result or a suspension marker.
 */
package de.solvaren.tracker.event.dao;

import java.util.List;

import de.solvaren.tracker.persistence.entity.EventEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventDao {

    Object insert(EventEntity event, Continuation<? super Long> continuation);

    Object insertAll(List<EventEntity> events, Continuation<? super Unit> continuation);

    Object delete(List<EventEntity> events, Continuation<? super Integer> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    /**
     * Returns at most n events tracked at or before start.
     */
    Object loadEventsBefore(long start, int n, Continuation<? super List<EventEntity>> continuation);
}
