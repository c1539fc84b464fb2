/*
 * Shared write operations for Room DAOs. Inserts replace any row with a clashing primary key and
 * return row ids. Updates and deletes match entities by primary key and return the number of rows
 * affected.
 */
package com.ai.bfly.db;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T t);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(List<T> t);

    @Update
    int updateAll(List<T> t);

    @Delete
    int deleteAll(List<T> t);

    @Delete
    int delete(T t);

    @Update
    int update(T t);
}
