/*
 * Contract for running a caller-built query that yields one integer, in suspend form.
 */
package de.solvaren.tracker.event.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.coroutines.Continuation;

public interface RawQueryDao {
    Object queryCount(SupportSQLiteQuery query, Continuation<? super Integer> continuation);
}
