/*
 * Sends every call through request, which runs it on a background thread under "/users/{id}" for
 * the current user and delivers success or error on the UI thread. Answers that carry a friends
 * list go through keep, which stores the list and its expiration in the shared cache that
 * getFriendsList serves until it expires. Codes waiting to be added are kept in Hawk storage, and
 * addFriendsWithPendingCodes sends all of them. Each instance has its own cache.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest

import android.content.Context
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.orhanobut.hawk.Hawk
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.ThreadUtils
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper
import org.joda.time.DateTime

/**
 * The SkiPlus user's friends, share code and position, on the SkiPlus server. Answers come on the UI
 * thread; the friends list is kept until it expires.
 */
class MyFriendsRepository(private val context: Context) {

    class MyFriends(val friends: List<Friend>)

    companion object {
        /** Codes of friends to add, kept until the next friends load adds them. */
        const val PENDING_CODES_KEY = "myfriends.pendingCodes"

        /**
         * With FAIL_ON_UNKNOWN_PROPERTIES off, fields the server adds to friend entries do not
         * break convertValue.
         */
        private val MAPPER = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    /**
     * Only keep writes these two fields, and keep runs inside success callbacks on the UI thread.
     */
    private var myFriends: MyFriends? = null
    private var expirationDate: DateTime? = null

    fun getFriendsList(force: Boolean, onSuccess: (MyFriends, DateTime) -> Unit, onError: (() -> Unit)?) {
        val cached = myFriends
        val expiry = expirationDate
        // The cache is served only when not forced, present and expiring in the future. For
        // example, with expiry five minutes ahead it is served; one minute past expiry, it
        // triggers a new request.
        if (!force && cached != null && expiry != null && expiry.isAfterNow) {
            onSuccess(cached, expiry)
            return
        }
        // keep(it) is evaluated first as the argument and sets expirationDate, so the non-null
        // assertion holds.
        request("GET", "/friends", null, { onSuccess(keep(it), expirationDate!!) }, { onError?.invoke() })
    }

    /** Adds the friends of the pending codes, then calls [done]; nothing when there are none. */
    fun addFriendsWithPendingCodes(done: () -> Unit) {
        val codes: List<String> = Hawk.get(PENDING_CODES_KEY, emptyList())
        if (codes.isEmpty()) {
            return
        }
        // The codes are deleted before any request is made, so a code whose add fails is not kept
        // for another try.
        Hawk.delete(PENDING_CODES_KEY)
        var left = codes.size
        codes.forEach { code ->
            addFriend(code) {
                // The counter drops on every answer, whatever its status, and answers arrive on
                // the UI thread, so done runs exactly once. For example, with three codes it runs
                // after the third answer.
                if (--left == 0) done()
            }
        }
    }

    fun removeFriend(friendId: Long, onSuccess: (MyFriends) -> Unit, onError: (() -> Unit)? = null) {
        // The answer is taken as the new friends list, which replaces the cache and resets its
        // expiration.
        request("DELETE", "/friends/$friendId", null, { onSuccess(keep(it)) }, { onError?.invoke() })
    }

    fun updateShare(friendId: Long, shareWith: Boolean, onSuccess: (MyFriends) -> Unit) {
        // No error callback is passed, so a failed update leaves the cache as it was and tells the
        // caller nothing.
        request("POST", "/friends/$friendId/share", mapOf("shareWith" to shareWith), { onSuccess(keep(it)) }, null)
    }

    /** The user's share code; a new one when [renew]. */
    fun getShareCode(renew: Boolean, onSuccess: (String) -> Unit, onError: () -> Unit) {
        // POST asks the server for a new code and GET reads the current one, under the same path.
        request(if (renew) "POST" else "GET", "/code", null, { onSuccess(it.path("code").asText()) }, { onError() })
    }

    /** Adds the owner of the code; [onResult] gets the server's status (200 when added). */
    fun addFriend(code: String, onResult: (Int) -> Unit) {
        // Whitespace is removed first, so "AB 12" is sent as "AB12". onResult also serves as the
        // error callback and gets the HTTP status, or 0 when the call threw.
        request("POST", "/friends", mapOf("code" to code.filterNot { it.isWhitespace() }), { onResult(200) }, onResult)
    }

    fun sendUserLocation(location: UserLocation) {
        // No callbacks are given: the result is neither read nor reported.
        request("POST", "/location", location, {}, null)
    }

    private fun keep(answer: JsonNode): MyFriends {
        // asLong gives 0 when the field is missing, so the expiry falls at the epoch and the next
        // getFriendsList calls the server again.
        expirationDate = DateTime(answer.path("expirationDate").asLong())
        return MyFriends(MAPPER.convertValue(answer.path("friends"), Array<Friend>::class.java).toList()).also { myFriends = it }
    }

    private fun request(method: String, path: String, body: Any?, onSuccess: (JsonNode) -> Unit, onError: ((Int) -> Unit)?) {
        // The user id is read on the calling thread, before the background work starts.
        val userId = UserHelper.getCurrentUserId(context)
        ThreadUtils.executeOnBackground({
            // Any exception from the call is logged and turned into a null result, which then
            // reaches the error branch.
            val result = try {
                TrackingRestService.call(method, "/users/$userId$path", body)
            } catch (e: Exception) {
                Logger.warn("Friends $method $path", e)
                null
            }
            ThreadUtils.executeOnUi {
                // A success without a body gets an empty object node, so path lookups still work.
                // A failure passes the status code, or 0 when there was no result.
                if (result != null && result.isOk) onSuccess(result.body ?: MAPPER.createObjectNode())
                else onError?.invoke(result?.code ?: 0)
            }
        }, 0)
    }
}
