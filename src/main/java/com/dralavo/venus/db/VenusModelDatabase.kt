/*
 * Defines the Room database at schema version 1, with VenusModelRecord as its only entity, and
 * exposes the DAO.
 */
package com.dralavo.venus.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VenusModelRecord::class], version = 1)
abstract class VenusModelDatabase : RoomDatabase() {
    abstract fun getVenusModelDao(): VenusModelDao
}
