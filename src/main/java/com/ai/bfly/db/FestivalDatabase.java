package com.ai.bfly.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ai.bfly.festival.Festival;

@Database(entities = {Festival.class}, version = 1, exportSchema = false)
public abstract class FestivalDatabase extends RoomDatabase {
    public abstract FestivalDao getFestivalDao();
}
