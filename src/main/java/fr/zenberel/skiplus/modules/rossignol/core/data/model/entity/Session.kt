package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

/**
 * endTimestamp defaults to null; a session may hold only its start.
 */
data class Session(
    var startTimestamp: Long,
    var endTimestamp: Long? = null
)
