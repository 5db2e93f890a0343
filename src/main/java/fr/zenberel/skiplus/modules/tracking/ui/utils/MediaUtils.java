package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fr.zenberel.modules.common.utils.DimensUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images made from views.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Lays the view out at the given size in dp and writes it as a PNG in the cache; null when it
     * could not be written.
     */
    public static File getFileFromView(View view, int widthDp, int heightDp) {
        int width = (int) DimensUtils.convertDpToPx(view.getContext(), widthDp);
        int height = (int) DimensUtils.convertDpToPx(view.getContext(), heightDp);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(view.getContext().getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Logger.warn("Image of a view", e);
            return null;
        }
    }
}
