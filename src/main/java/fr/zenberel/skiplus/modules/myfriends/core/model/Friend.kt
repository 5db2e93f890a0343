/*
 * Serializable friend model that Jackson fills through the no-argument constructor and mutable
 * properties, or that code builds with the full constructor. Its three display names are
 * recomputed from firstName and lastName on each read, and equality depends only on id.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.Locale

/**
 * This class represents user you are friend with.
 */
class Friend : Serializable {

    /**
     * The JSON keys are all lowercase, while the properties use camel case.
     */
    @JsonProperty("firstname")
    var firstName = ""

    @JsonProperty("lastname")
    var lastName = ""

    var id = 0L

    var shareWith = false

    var location: UserLocation? = null

    constructor()

    constructor(id: Long, firstName: String, lastName: String, shareWith: Boolean, location: UserLocation?) {
        this.id = id
        this.firstName = firstName
        this.lastName = lastName
        this.shareWith = shareWith
        this.location = location
    }

    /**
     * Anne Martin gives AM and Anne alone gives A; an empty first name gives an empty string even
     * when a last name is set.
     */
    val initials: String
        get() {
            var initials = ""
            if (firstName.isNotEmpty()) {
                initials = firstName.substring(0, 1)
                initials += if (lastName.isNotEmpty()) lastName.substring(0, 1) else ""
            }
            return initials.uppercase(Locale.getDefault())
        }

    val mediumName: String
        get() {
            // Keeps at most two letters of the last name, in uppercase, so Anne Martin becomes
            // Anne MA; trim drops the space when either part is empty.
            val shortLastName = when (lastName.length) {
                0 -> ""
                1 -> lastName.substring(0, 1).uppercase(Locale.getDefault())
                else -> lastName.substring(0, 2).uppercase(Locale.getDefault())
            }
            return "$firstName $shortLastName".trim()
        }

    val fullName: String
        get() = "$firstName $lastName".trim()

    /**
     * Friends with the same id are equal whatever their names or location, and hashCode uses the
     * same id so sets and maps stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Friend
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
