package fr.zenberel.modules.common.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Image loading setup.
 */
public final class ImageUtils {

    private static boolean picassoReady;

    private ImageUtils() {
    }

    /** Makes the app's Picasso the one that Picasso.get() returns; the first call sets it. */
    public static synchronized void initPicasso(Context context) {
        if (!picassoReady) {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
            picassoReady = true;
        }
    }
}
