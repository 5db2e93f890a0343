/*
 * Replies to the page's getToken request when the SkiPlus sign-in flow ends. Each of the three
 * outcomes calls the bridge's getToken callback once, and only success fills the UserInfo, with
 * the id read from UserHelper at that moment.
 */
package fr.zenberel.modules.skiplus

import android.content.Context
import fr.zenberel.modules.skiplus.core.SkiPlusManager
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper

/** Answers the page's getToken: the SkiPlus user id once signed in, none otherwise. */
class GetTokenAuthListener(
    private val context: Context,
    private val bridge: SkiPlusJavascriptInterface,
    private val userId: Int
) : SkiPlusManager.OnAuthListener {

    override fun onSucceed() {
        bridge.callCallback("getToken", SkiPlusJavascriptInterface.UserInfo(UserHelper.getCurrentUserId(context)))
    }

    /**
     * Failure and cancel send the same empty UserInfo, so the page cannot tell them apart.
     */
    override fun onFailed() {
        bridge.callCallback("getToken", SkiPlusJavascriptInterface.UserInfo())
    }

    override fun onCanceled() {
        bridge.callCallback("getToken", SkiPlusJavascriptInterface.UserInfo())
    }
}
