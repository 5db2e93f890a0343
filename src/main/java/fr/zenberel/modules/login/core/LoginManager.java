package fr.zenberel.modules.login.core;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.login.core.model.Profile;

/**
 * Keeps the profile of the signed-in user on the device.
 */
public class LoginManager {

    static final String KEY_PROFILE = "login.profile";

    /** Null when nobody signed in. */
    public Profile loadProfile() {
        return Hawk.get(KEY_PROFILE, null);
    }

    public void saveProfile(Profile profile) {
        Hawk.put(KEY_PROFILE, profile);
    }
}
