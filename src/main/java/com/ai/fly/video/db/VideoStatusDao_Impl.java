package com.ai.fly.video.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form Room's compiler gives for VideoStatusDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoStatusDao_Impl implements VideoStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusVideoRecord> __insertionAdapterOfStatusVideoRecord;

  private final EntityDeletionOrUpdateAdapter<StatusVideoRecord> __updateAdapterOfStatusVideoRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfClearAllNewFlag;

  public VideoStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusVideoRecord = new EntityInsertionAdapter<StatusVideoRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `video_status` (`id`,`video`,`cover`,`isNew`,`downloaded`,`deleted`,`time`,`duration`,`width`,`height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusVideoRecord value) {
        stmt.bindLong(1, value.id);
        if (value.video == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.video);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.isNew);
        stmt.bindLong(5, value.downloaded);
        stmt.bindLong(6, value.deleted);
        stmt.bindLong(7, value.time);
        stmt.bindLong(8, value.duration);
        stmt.bindLong(9, value.width);
        stmt.bindLong(10, value.height);
      }
    };
    this.__updateAdapterOfStatusVideoRecord = new EntityDeletionOrUpdateAdapter<StatusVideoRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_status` SET `id` = ?,`video` = ?,`cover` = ?,`isNew` = ?,`downloaded` = ?,`deleted` = ?,`time` = ?,`duration` = ?,`width` = ?,`height` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusVideoRecord value) {
        stmt.bindLong(1, value.id);
        if (value.video == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.video);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.isNew);
        stmt.bindLong(5, value.downloaded);
        stmt.bindLong(6, value.deleted);
        stmt.bindLong(7, value.time);
        stmt.bindLong(8, value.duration);
        stmt.bindLong(9, value.width);
        stmt.bindLong(10, value.height);
        stmt.bindLong(11, value.id);
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM video_status WHERE time < ?";
      }
    };
    this.__preparedStmtOfClearAllNewFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE video_status SET isNew = 0";
      }
    };
  }

  @Override
  public long insert(StatusVideoRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatusVideoRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(StatusVideoRecord record) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfStatusVideoRecord.handle(record);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBefore(long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    _stmt.bindLong(1, time);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public int clearAllNewFlag() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNewFlag.acquire();

    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllNewFlag.release(_stmt);
    }
  }

  @Override
  public List<StatusVideoRecord> getAll() {
    final String _sql = "SELECT * FROM video_status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOf_video = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOf_cover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOf_isNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOf_downloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOf_deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOf_time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOf_duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOf_width = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOf_height = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final List<StatusVideoRecord> _result = new ArrayList<StatusVideoRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusVideoRecord _item = new StatusVideoRecord();
        _item.id = _cursor.getLong(_cursorIndexOf_id);
        if (_cursor.isNull(_cursorIndexOf_video)) {
          _item.video = null;
        } else {
          _item.video = _cursor.getString(_cursorIndexOf_video);
        }
        if (_cursor.isNull(_cursorIndexOf_cover)) {
          _item.cover = null;
        } else {
          _item.cover = _cursor.getString(_cursorIndexOf_cover);
        }
        _item.isNew = _cursor.getInt(_cursorIndexOf_isNew);
        _item.downloaded = _cursor.getInt(_cursorIndexOf_downloaded);
        _item.deleted = _cursor.getInt(_cursorIndexOf_deleted);
        _item.time = _cursor.getLong(_cursorIndexOf_time);
        _item.duration = _cursor.getInt(_cursorIndexOf_duration);
        _item.width = _cursor.getInt(_cursorIndexOf_width);
        _item.height = _cursor.getInt(_cursorIndexOf_height);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusVideoRecord> getRecordsAfter(long time) {
    final String _sql = "SELECT * FROM video_status WHERE time > ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOf_video = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOf_cover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOf_isNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOf_downloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOf_deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOf_time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOf_duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOf_width = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOf_height = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final List<StatusVideoRecord> _result = new ArrayList<StatusVideoRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusVideoRecord _item = new StatusVideoRecord();
        _item.id = _cursor.getLong(_cursorIndexOf_id);
        if (_cursor.isNull(_cursorIndexOf_video)) {
          _item.video = null;
        } else {
          _item.video = _cursor.getString(_cursorIndexOf_video);
        }
        if (_cursor.isNull(_cursorIndexOf_cover)) {
          _item.cover = null;
        } else {
          _item.cover = _cursor.getString(_cursorIndexOf_cover);
        }
        _item.isNew = _cursor.getInt(_cursorIndexOf_isNew);
        _item.downloaded = _cursor.getInt(_cursorIndexOf_downloaded);
        _item.deleted = _cursor.getInt(_cursorIndexOf_deleted);
        _item.time = _cursor.getLong(_cursorIndexOf_time);
        _item.duration = _cursor.getInt(_cursorIndexOf_duration);
        _item.width = _cursor.getInt(_cursorIndexOf_width);
        _item.height = _cursor.getInt(_cursorIndexOf_height);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StatusVideoRecord getById(long id) {
    final List<StatusVideoRecord> _list = getByIdList(id);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private List<StatusVideoRecord> getByIdList(long id) {
    final String _sql = "SELECT * FROM video_status WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOf_video = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOf_cover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOf_isNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOf_downloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOf_deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOf_time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOf_duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOf_width = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOf_height = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final List<StatusVideoRecord> _result = new ArrayList<StatusVideoRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusVideoRecord _item = new StatusVideoRecord();
        _item.id = _cursor.getLong(_cursorIndexOf_id);
        if (_cursor.isNull(_cursorIndexOf_video)) {
          _item.video = null;
        } else {
          _item.video = _cursor.getString(_cursorIndexOf_video);
        }
        if (_cursor.isNull(_cursorIndexOf_cover)) {
          _item.cover = null;
        } else {
          _item.cover = _cursor.getString(_cursorIndexOf_cover);
        }
        _item.isNew = _cursor.getInt(_cursorIndexOf_isNew);
        _item.downloaded = _cursor.getInt(_cursorIndexOf_downloaded);
        _item.deleted = _cursor.getInt(_cursorIndexOf_deleted);
        _item.time = _cursor.getLong(_cursorIndexOf_time);
        _item.duration = _cursor.getInt(_cursorIndexOf_duration);
        _item.width = _cursor.getInt(_cursorIndexOf_width);
        _item.height = _cursor.getInt(_cursorIndexOf_height);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
