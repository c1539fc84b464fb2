/*
 * Maps one venus_model row. The type string is the primary key, so each type holds at most one
 * record, and only fileList may be null.
 */
package com.dralavo.venus.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "venus_model")
data class VenusModelRecord(
        @PrimaryKey @ColumnInfo(name = "type") val type: String,
        @ColumnInfo(name = "zipUrl") val zipUrl: String,
        @ColumnInfo(name = "md5") val md5: String,
        @ColumnInfo(name = "version") val version: String,
        @ColumnInfo(name = "fileList") val fileList: String?
)
