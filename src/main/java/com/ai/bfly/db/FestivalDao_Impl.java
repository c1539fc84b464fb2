/*
 * Implements FestivalDao against the `festival` table using Room statement adapters. A festival's
 * date is its primary key: inserts replace an existing row with that date, while deletes and
 * updates match on it. Each write runs inside its own transaction and is rolled back if the
 * adapter throws. Reads map the columns back onto new Festival objects.
 */
package com.ai.bfly.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ai.bfly.festival.Festival;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FestivalDao_Impl implements FestivalDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Festival> __insertionAdapterOfFestival;

  public final EntityDeletionOrUpdateAdapter<Festival> __deletionAdapterOfFestival;

  public final EntityDeletionOrUpdateAdapter<Festival> __updateAdapterOfFestival;

  public FestivalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert-or-replace adapter used by insert and insertAll. Binding follows the column order in
    // the SQL. A null name or description is stored as NULL, and the two booleans are stored as 1
    // or 0.
    this.__insertionAdapterOfFestival = new EntityInsertionAdapter<Festival>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `festival` (`feast_date`,`feast_name`,`feast_desc`,`feast_custom`,`feast_active`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Festival value) {
        stmt.bindLong(1, value.getDate());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDisplayDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayDescription());
        }
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    new EntityInsertionAdapter<Festival>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `festival` (`feast_date`,`feast_name`,`feast_desc`,`feast_custom`,`feast_active`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Festival value) {
        stmt.bindLong(1, value.getDate());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDisplayDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayDescription());
        }
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    // Delete is keyed on feast_date alone, so any other field that differs from the stored row has
    // no effect.
    this.__deletionAdapterOfFestival = new EntityDeletionOrUpdateAdapter<Festival>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `festival` WHERE `feast_date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Festival value) {
        stmt.bindLong(1, value.getDate());
      }
    };
    this.__updateAdapterOfFestival = new EntityDeletionOrUpdateAdapter<Festival>(__db) {
      @Override
      public String createQuery() {
        // Parameter 6 is the WHERE key and is bound from the same date as parameter 1. The row is
        // therefore found by its current date, and a Festival whose date is not in the table
        // updates nothing.
        return "UPDATE OR ABORT `festival` SET `feast_date` = ?,`feast_name` = ?,`feast_desc` = ?,`feast_custom` = ?,`feast_active` = ? WHERE `feast_date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Festival value) {
        stmt.bindLong(1, value.getDate());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDisplayDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayDescription());
        }
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getDate());
      }
    };
  }

  @Override
  public long insert(Festival festival) {
    // Throws if called while a suspending transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // feast_date is a single INTEGER PRIMARY KEY, which in SQLite is the rowid, so the returned
      // id equals the festival's date.
      long _result = __insertionAdapterOfFestival.insertAndReturnId(festival);
      // Marking success before endTransaction commits the write. If the adapter throws, the
      // finally block ends the transaction unmarked and it rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<Festival> festivals) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, and ids come back in list order. If any
      // insert fails, none of them are kept.
      long[] _result = __insertionAdapterOfFestival.insertAndReturnIdsArray(festivals);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Festival festival) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 when no row has that date.
      int _tmp = __deletionAdapterOfFestival.handle(festival);
      _total +=_tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Festival festival) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no row matches. A constraint conflict aborts the statement with an
      // exception, which rolls the transaction back.
      int _tmp = __updateAdapterOfFestival.handle(festival);
      _total +=_tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Festival> getAllFestivals() {
    // Runs outside an explicit transaction and reads every row with no ordering clause.
    final String _sql = "SELECT * FROM festival";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order from SELECT * does not matter. A
      // missing column throws instead of reading the wrong data.
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "feast_date");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "feast_name");
      final int _cursorIndexOfDisplayDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "feast_desc");
      final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "feast_custom");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "feast_active");
      // The list is presized to the row count; an empty table returns an empty list, not null.
      final List<Festival> _result = new ArrayList<Festival>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Festival _item = new Festival();
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDisplayDescription;
        if (_cursor.isNull(_cursorIndexOfDisplayDescription)) {
          _tmpDisplayDescription = null;
        } else {
          _tmpDisplayDescription = _cursor.getString(_cursorIndexOfDisplayDescription);
        }
        _item.setDescription(_tmpDisplayDescription);
        final boolean _tmpCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCustom);
        // Any nonzero stored integer reads back as true.
        _tmpCustom = _tmp != 0;
        _item.setCustom(_tmpCustom);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll(List<Festival> festivals) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple sums the rows deleted for each entity, so an empty list returns 0 and
      // entities with no matching row add nothing.
      int _tmp = __deletionAdapterOfFestival.handleMultiple(festivals);
      _total +=_tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(List<Festival> festivals) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like deleteAll, this returns the summed count of updated rows, and every update commits or
      // rolls back together.
      int _tmp = __updateAdapterOfFestival.handleMultiple(festivals);
      _total +=_tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The festival mapping needs no type converters.
  public static List<Class<?>> getTypeConverters() {
    return Collections.emptyList();
  }
}
