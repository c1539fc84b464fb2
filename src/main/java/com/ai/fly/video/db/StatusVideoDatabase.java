package com.ai.fly.video.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Version 2 added duration, width and height (StatusVideoService migrates from 1).
 */
@Database(entities = {StatusVideoRecord.class}, version = 2, exportSchema = false)
public abstract class StatusVideoDatabase extends RoomDatabase {
    public abstract VideoStatusDao videoStatusDao();
}
