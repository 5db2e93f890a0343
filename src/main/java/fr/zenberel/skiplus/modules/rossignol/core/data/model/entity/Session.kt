/*
 * Room entity for a session keyed by its start time; endTimestamp stays null until set.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "session")
data class Session(
    @PrimaryKey
    var startTimestamp: Long,
    var endTimestamp: Long? = null
)
