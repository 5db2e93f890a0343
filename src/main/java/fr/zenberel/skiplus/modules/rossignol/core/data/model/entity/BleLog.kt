/*
 * Room row in the bleLog table; an id of 0 lets Room generate the primary key on insert.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bleLog")
data class BleLog (
    val timestamp: Long,
    val time: Int,
    val count: Int,
    val rssi: Int,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
)
