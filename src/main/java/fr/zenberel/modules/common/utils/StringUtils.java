/*
 * Checks e-mail addresses against the platform's address pattern and turns HTML text into styled
 * text.
 */
package fr.zenberel.modules.common.utils;

import android.text.Spanned;
import android.util.Patterns;

import androidx.core.text.HtmlCompat;

/**
 * Checks on texts typed by the user.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isValidMail(String mail) {
        // Null is treated as invalid rather than throwing. The whole string must match, not just a
        // part of it.
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
