/*
 * Stores Venus model records in the venus_model table, one row per type. Insert, delete and update
 * each run a prepared statement from one of three adapters inside a transaction. bindRecord fills
 * the five columns in table order for both insert and update. getAll reads every row back into
 * VenusModelRecord objects.
 */
package com.dralavo.venus.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of VenusModelDao (what Room's code generator makes from the @Dao
 * interface): one row per model type in venus_model.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VenusModelDao_Impl implements VenusModelDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<VenusModelRecord> __insertionAdapterOfVenusModelRecord;

  public final EntityDeletionOrUpdateAdapter<VenusModelRecord> __deletionAdapterOfVenusModelRecord;

  public final EntityDeletionOrUpdateAdapter<VenusModelRecord> __updateAdapterOfVenusModelRecord;

  public VenusModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a record whose type is already stored replaces that row, since type is
    // the primary key.
    this.__insertionAdapterOfVenusModelRecord = new EntityInsertionAdapter<VenusModelRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `venus_model` (`type`,`zipUrl`,`md5`,`version`,`fileList`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
        bindRecord(stmt, value);
      }
    };
    // Deletes by type alone; the record's other fields are not compared.
    this.__deletionAdapterOfVenusModelRecord = new EntityDeletionOrUpdateAdapter<VenusModelRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `venus_model` WHERE `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
        stmt.bindString(1, value.getType());
      }
    };
    // The WHERE type is bound from the same record, so update rewrites the row with that type and
    // changes nothing if no such row exists.
    this.__updateAdapterOfVenusModelRecord = new EntityDeletionOrUpdateAdapter<VenusModelRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `venus_model` SET `type` = ?,`zipUrl` = ?,`md5` = ?,`version` = ?,`fileList` = ? WHERE `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
        bindRecord(stmt, value);
        // Parameter 6 is the WHERE placeholder that follows the five SET values.
        stmt.bindString(6, value.getType());
      }
    };
  }

  // fileList is the only nullable column and gets bindNull; the other four are NOT NULL and are
  // bound as strings.
  private static void bindRecord(SupportSQLiteStatement stmt, VenusModelRecord value) {
    stmt.bindString(1, value.getType());
    stmt.bindString(2, value.getZipUrl());
    stmt.bindString(3, value.getMd5());
    stmt.bindString(4, value.getVersion());
    if (value.getFileList() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getFileList());
    }
  }

  @Override
  public void insert(VenusModelRecord venusModelRecord) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVenusModelRecord.insert(venusModelRecord);
      // An exception skips this mark, so endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VenusModelRecord venusModelRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the record's type and runs the delete; a type that is not stored deletes
      // nothing.
      __deletionAdapterOfVenusModelRecord.handle(venusModelRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(VenusModelRecord venusModelRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVenusModelRecord.handle(venusModelRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VenusModelRecord> getAll() {
    // The upper-case name still matches venus_model, as SQLite table names are case-insensitive.
    final String _sql = "SELECT * FROM VENUS_MODEL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name and throw if a column is missing.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
      final List<VenusModelRecord> _result = new ArrayList<VenusModelRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Only fileList is checked for null; the other columns are NOT NULL in the schema and are
        // read directly.
        final String _tmpFileList = _cursor.isNull(_cursorIndexOfFileList) ? null : _cursor.getString(_cursorIndexOfFileList);
        _result.add(new VenusModelRecord(_cursor.getString(_cursorIndexOfType), _cursor.getString(_cursorIndexOfZipUrl),
            _cursor.getString(_cursorIndexOfMd5), _cursor.getString(_cursorIndexOfVersion), _tmpFileList));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters: every column is a plain string.
  public static List<Class<?>> getTypeConverters() {
    return Collections.emptyList();
  }
}
