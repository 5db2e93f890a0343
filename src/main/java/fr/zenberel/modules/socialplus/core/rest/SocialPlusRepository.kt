package fr.zenberel.modules.socialplus.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentsDTO
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemsDTO
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO
import fr.zenberel.modules.socialplus.core.rest.dto.NetworkResultDTO
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO

/**
 * Every request sends the id from Config, read again on each call, so a changed id applies to the
 * next request. The caller's value goes in a separate parameter.
 */
class SocialPlusRepository : BaseRepository<SocialPlusService>(SocialPlusService::class.java,
    ApiServiceBuilder()){

    /**
     * Get a facebook account information
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getFacebookAccountDetail(objectId : String, maxCache: Int,
                                 callback : ApiCache.Callback<FacebookAccountInfoDTO>) {

        // maxCache is passed through unchanged as the maximum acceptable cache time, and the
        // callback gets either the result or the failure.
        makeCallWithResultDTOResponse(
            service.getFacebookAccountDetail(id = Config.getInstance().getId(), objectId = objectId),
            maxCache, callback
        )
    }

    /**
     * Generic call for getting a facebook object information
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getFacebookObjectDetail(objectId : String, maxCache: Int,
                                 callback : ApiCache.Callback<FacebookObjectDetailDTO>) {

        makeCallWithResultDTOResponse(
            service.getFacebookObjectDetail(id = Config.getInstance().getId(), objectId = objectId),
            maxCache, callback
        )
    }

    /**
     * Get a facebook page or a facebook group items
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getFacebookItems(id : String, maxCache: Int, callback : ApiCache.Callback<FacebookItemsDTO>) {

        // The caller's id names the page or group and is sent as objectId. The id argument is
        // always the configured one.
        makeCallWithResultDTOResponse(
            service.getFacebookItems(id = Config.getInstance().getId(), objectId = id),
            maxCache, callback
        )
    }

    /**
     * Get a facebook post comments
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getFacebookComments(nodeId : String, maxCache: Int, callback : ApiCache.Callback<FacebookCommentsDTO>) {

        // Comments are looked up by nodeId, with the configured id still sent alongside it.
        makeCallWithResultDTOResponse(
            service.getFacebookComments(id = Config.getInstance().getId(), nodeId = nodeId),
            maxCache, callback
        )
    }

    /**
     * Get a facebook picture
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getFacebookPicture(objectId: String, width : Int, height : Int, maxCache: Int,
                           callback : ApiCache.Callback<NetworkResultDTO<FacebookImageDTO>>) {

        // objectId is sent as pictureUrl. This callback receives the NetworkResultDTO wrapper
        // itself, while the other calls receive the bare DTO type.
        makeCallWithResultDTOResponse(
            service.getFacebookPicture(id = Config.getInstance().getId(), pictureUrl = objectId,
                width = width, height = height),
            maxCache, callback
        )
    }

    /**
     * Get a twitter timeline item
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getTwitterTimeline(username: String, maxCache: Int,
                           callback : ApiCache.Callback<List<TwitterItemDTO>>) {

        // Twitter calls are keyed by username, and the timeline arrives as a list of
        // TwitterItemDTO.
        makeCallWithResultDTOResponse(
            service.getTwitterTimeline(id = Config.getInstance().getId(), username = username),
            maxCache, callback
        )
    }

    /**
     * Get a twitter account info
     * @param maxCache Maximum acceptable cache time
     * @param callback Callback onSuccess/onFailure
     */
    fun getTwitterAccount(username: String, maxCache: Int,
                           callback : ApiCache.Callback<TwitterAccountDTO>) {

        makeCallWithResultDTOResponse(
            service.getTwitterAccount(id = Config.getInstance().getId(), username = username),
            maxCache, callback
        )
    }
}
