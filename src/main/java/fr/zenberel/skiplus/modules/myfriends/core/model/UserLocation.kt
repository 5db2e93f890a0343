/*
 * Holds a position and a time as a Serializable value. For JSON, the DateTime is hidden and
 * exchanged as a millisecond count under "date".
 */
package fr.zenberel.skiplus.modules.myfriends.core.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import org.joda.time.DateTime

/**
 * A position at a time; its date goes to and from the server in milliseconds.
 */
class UserLocation(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    @get:JsonIgnore val date: DateTime
) : Serializable {

    /**
     * Jackson builds instances through this constructor, turning the "date" milliseconds into a
     * DateTime. For example, 1000 becomes one second after the epoch.
     */
    @JsonCreator
    constructor(
        @JsonProperty("latitude") latitude: Double,
        @JsonProperty("longitude") longitude: Double,
        @JsonProperty("altitude") altitude: Double,
        @JsonProperty("date") millis: Long
    ) : this(latitude, longitude, altitude, DateTime(millis))

    /**
     * This getter writes "date" as milliseconds. The DateTime getter is ignored, so there is only
     * one "date" property.
     */
    @get:JsonProperty("date")
    val millis: Long
        get() = date.millis
}
