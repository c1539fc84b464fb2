/*
 * Declares Room access to the venus_model table: insert-or-replace keyed by type, a read of every
 * row, and update and delete matched by primary key.
 */
package com.dralavo.venus.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface VenusModelDao {
    /**
     * Because type is the primary key, inserting a record for an existing type overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(venusModelRecord: VenusModelRecord)

    @Query("SELECT * FROM VENUS_MODEL")
    fun getAll(): MutableList<VenusModelRecord>

    @Update
    fun update(venusModelRecord: VenusModelRecord)

    @Delete
    fun delete(venusModelRecord: VenusModelRecord)

}
