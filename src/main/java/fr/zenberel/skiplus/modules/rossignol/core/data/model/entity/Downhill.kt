/*
 * Room row keyed by start timestamp; the mutable endTimestamp defaults to null when not given.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "downhill")
data class Downhill(
    @PrimaryKey
    var startTimestamp: Long,
    var endTimestamp: Long? = null
) {

}
