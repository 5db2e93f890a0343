package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

/**
 * endTimestamp stays null until set; changing either var alters hashCode, breaking hash-set
 * lookups.
 */
data class Downhill(
    var startTimestamp: Long,
    var endTimestamp: Long? = null
) {

}
