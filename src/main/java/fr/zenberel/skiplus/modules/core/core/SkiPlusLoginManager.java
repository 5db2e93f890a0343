/*
 * Builds a request body from the profile, the configured resort id and an optional terms
 * acceptance date. It posts that body to /login on a background thread and turns the answer into
 * exactly one callback on the UI thread: the parsed User on success, onCGUAcceptanceNeeded on
 * status 403, and onFailed on any other status or an I/O error. A caller that gets
 * onCGUAcceptanceNeeded can call login again with an acceptance date.
 */
package fr.zenberel.skiplus.modules.core.core;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.skiplus.modules.core.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

/**
 * Signs a profile into the SkiPlus server. The answer comes on the UI thread.
 */
public class SkiPlusLoginManager {

    /**
     * One mapper is shared by all calls. It only converts answers into User, so no configuration
     * changes between uses.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public interface LoginCallback {
        void onSucceed(User user);

        void onFailed();

        /** The server wants the terms of use accepted first. */
        void onCGUAcceptanceNeeded();
    }

    private final Context context;

    public SkiPlusLoginManager(Context context) {
        this.context = context;
    }

    /** With an acceptance date, the terms count as accepted then. */
    public void login(Profile profile, DateTime cguAcceptDate, LoginCallback callback) {
        // A HashMap accepts null values, so profile fields that are null and a missing acceptance
        // date are put into the body as null.
        Map<String, Object> body = new HashMap<>();
        body.put("email", profile.getEmail());
        body.put("providerType", profile.getProviderType());
        body.put("providerUserId", profile.getProviderUserId());
        body.put("firstname", profile.getFirstname());
        body.put("lastname", profile.getLastname());
        body.put("language", profile.getLanguage());
        body.put("resortId", ClientConfig.getInstance().skiplusResortId);
        // Joda's DateTime.toString gives the ISO 8601 form of the date with its offset.
        body.put("cguAcceptDate", cguAcceptDate == null ? null : cguAcceptDate.toString());
        ThreadUtils.executeOnBackground(() -> {
            try {
                TrackingRestService.Result result = TrackingRestService.call("POST", "/login", body);
                if (result.isOk()) {
                    // Parsing errors are JsonProcessingException, a subclass of IOException, so a
                    // malformed body ends in the catch below and in onFailed.
                    User user = MAPPER.treeToValue(result.body, User.class);
                    ThreadUtils.executeOnUi(() -> callback.onSucceed(user));
                } else if (result.code == 403) {
                    ThreadUtils.executeOnUi(callback::onCGUAcceptanceNeeded);
                } else {
                    ThreadUtils.executeOnUi(callback::onFailed);
                }
            } catch (IOException e) {
                Logger.warn("SkiPlus login", e);
                // Even after an error, the callback still runs on the UI thread, so callers never
                // have to switch threads themselves.
                ThreadUtils.executeOnUi(callback::onFailed);
            }
        }, 0);
    }
}
