/*
 * Implements RawQueryDao with Room. queryCount runs the caller's query through
 * CoroutinesRoom.execute outside a transaction and reads one integer from the first column of the
 * first row.
 */
package de.solvaren.tracker.event.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class RawQueryDaoImpl implements RawQueryDao {
  private final RoomDatabase __db;

  public RawQueryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Object queryCount(final SupportSQLiteQuery query, final Continuation<? super Integer> arg1)
      {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, unlike the EventDaoImpl methods. The signal lets
    // coroutine cancellation stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Integer _result;
          // Only the first row and column are read. SELECT COUNT(*) FROM event gives one row,
          // while a query with no rows, or with NULL in that cell, returns null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, arg1);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
