/*
 * Room DAO for Festival rows; getAllFestivals reads the whole festival table at once.
 */
package com.ai.bfly.db

import androidx.room.Dao
import androidx.room.Query
import com.ai.bfly.festival.Festival

@Dao
interface FestivalDao : BaseDao<Festival> {
    @Query("SELECT * FROM festival")
    fun getAllFestivals(): List<Festival>?
}
