package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import java.io.Serializable

/**
 * Class representing a [Ski]
 */
class Ski(
    var id: String = "",
    var model: String? = null,
    var size: Int = 0,
    var name: String? = null,
    var hardwareVersion: String? = null,
    var softwareVersion: String? = null
): Serializable
