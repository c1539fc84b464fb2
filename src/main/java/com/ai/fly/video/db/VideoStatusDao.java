package com.ai.fly.video.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface VideoStatusDao {
    @Query("SELECT * FROM video_status")
    List<StatusVideoRecord> getAll();

    @Query("SELECT * FROM video_status WHERE id = :id")
    StatusVideoRecord getById(long id);

    /** Records taken in after the given time, newest first. */
    @Query("SELECT * FROM video_status WHERE time > :time ORDER BY time DESC")
    List<StatusVideoRecord> getRecordsAfter(long time);

    @Insert
    long insert(StatusVideoRecord record);

    @Update
    int update(StatusVideoRecord record);

    @Query("DELETE FROM video_status WHERE time < :time")
    int deleteBefore(long time);

    @Query("UPDATE video_status SET isNew = 0")
    int clearAllNewFlag();
}
