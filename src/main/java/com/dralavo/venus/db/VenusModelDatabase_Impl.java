/*
 * Opens and checks the SQLite file behind VenusModelDatabase. createOpenHelper gives the open
 * helper a version 1 delegate that creates venus_model, stores the schema hash and validates an
 * existing file against the expected columns. The same delegate forwards create, open and
 * destructive-migration events to registered callbacks. The invalidation tracker watches
 * venus_model, clearAllTables empties it, and getVenusModelDao hands out one shared DAO.
 */
package com.dralavo.venus.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of VenusModelDatabase (what Room's code generator makes from the
 * @Database class): one table, venus_model, at schema version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VenusModelDatabase_Impl extends VenusModelDatabase {
  // volatile, so a DAO built under the lock in getVenusModelDao is fully seen by threads that read
  // it without locking.
  public volatile VenusModelDao dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash passed twice after the delegate is compared with the one stored in
    // room_master_table when an existing file opens; a mismatch means the schema changed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `venus_model` (`type` TEXT NOT NULL, `zipUrl` TEXT NOT NULL, `md5` TEXT NOT NULL, `version` TEXT NOT NULL, `fileList` TEXT, PRIMARY KEY(`type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash that later opens compare with the helper's expected hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20842237077f8d6a6b13839c47d6e021')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table during a destructive migration, then lets each callback react to the
        // lost data.
        _db.execSQL("DROP TABLE IF EXISTS `venus_model`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set before the callbacks run, so a callback's
        // onOpen can already use them.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVenusModel = new HashMap<String, TableInfo.Column>(5);
        // Expected columns: type is required TEXT and the first primary key column; zipUrl, md5
        // and version are required TEXT; only fileList may be null. No foreign keys or indices are
        // expected.
        _columnsVenusModel.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenusModel.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenusModel.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenusModel.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenusModel.put("fileList", new TableInfo.Column("fileList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVenusModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVenusModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVenusModel = new TableInfo("venus_model", _columnsVenusModel, _foreignKeysVenusModel, _indicesVenusModel);
        final TableInfo _existingVenusModel = TableInfo.read(_db, "venus_model");
        // Any difference from the file's actual table, such as a missing column or changed
        // nullability, fails validation, and the message carries both descriptions.
        if (! _infoVenusModel.equals(_existingVenusModel)) {
          return new RoomOpenHelper.ValidationResult(false, "venus_model(com.dralavo.venus.db.VenusModelRecord).\n"
                  + " Expected:\n" + _infoVenusModel + "\n"
                  + " Found:\n" + _existingVenusModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "20842237077f8d6a6b13839c47d6e021", "20842237077f8d6a6b13839c47d6e021");
    // The file name comes from the configuration, whose helper factory builds the real open
    // helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only venus_model is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "venus_model");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `venus_model`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint writes the log back into the file. VACUUM then
      // shrinks it, but only when no outer transaction is open, as SQLite cannot VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(VenusModelDao.class, VenusModelDao_Impl.getTypeConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the specs map is not consulted.
    return Arrays.asList();
  }

  @Override
  public VenusModelDao getVenusModelDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the check
    // inside the lock stops two threads from each building one.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new VenusModelDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
