package fr.zenberel.modules.common.utils;

import android.util.Patterns;

/**
 * Checks on texts typed by the user.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isValidMail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }
}
