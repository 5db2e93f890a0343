package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Class representing a [Ski]
 */
@Entity(tableName = "ski")
class Ski(
    @PrimaryKey
    var id: String = "",
    var model: String? = null,
    var size: Int = 0,
    var name: String? = null,
    var hardwareVersion: String? = null,
    var softwareVersion: String? = null
): Serializable
