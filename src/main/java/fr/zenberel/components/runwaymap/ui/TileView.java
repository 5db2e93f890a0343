/*
 * Splits the map image into a grid of square tiles and fetches each one on a shared pool of
 * threads. The decoded bitmaps are stored on the UI thread, keyed by row * columns + col. Drawing
 * fits the whole image into the view, keeping its aspect, with the focus point or the image centre
 * at the view's centre, then draws the tiles and the path polylines in image pixels. Marker views
 * sit in the parent and are moved by translation to match that transform. Calling load again
 * replaces the map.
 */
package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.zenberel.components.runwaymap.core.model.MapData;

/**
 * Draws a tiled map image fitted into the view, its tiles fetched from the content server, and the
 * paths added over it.
 */
public class TileView extends View {

    /** Called on the UI thread once every tile has been tried; true when all of them came. */
    interface TilesListener {
        void onTilesLoaded(boolean complete);

        /** The share of the tiles tried so far. */
        default void onProgress(int percent) {
        }
    }

    public interface BackgroundClickListener {
        void onBackgroundClick();
    }

    public enum MarkerType { USER, OTHER }

    /**
     * Static, so every TileView shares these four threads, and daemon threads do not keep the
     * process alive.
     */
    private static final ExecutorService TILE_LOADER = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "tile-loader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Keyed by row * columns + col. A missing key is a tile that has not arrived or failed, and
     * its square is left blank.
     */
    private final SparseArray<Bitmap> tiles = new SparseArray<>();
    private final List<DrawnPath> paths = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private MapData mapData;
    private int columns;
    private boolean drawWays = true;
    private boolean opaque;
    /** The image point at the view's centre; the image's centre when none is set. */
    private PointF focus;

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void load(MapData mapData, TilesListener listener) {
        this.mapData = mapData;
        tiles.clear();
        // Ceiling division: width 1000 with tileSize 256 gives (1000 + 255) / 256 = 4 columns, the
        // last one partly past the image.
        columns = (mapData.getWidth() + mapData.getTileSize() - 1) / mapData.getTileSize();
        int rows = (mapData.getHeight() + mapData.getTileSize() - 1) / mapData.getTileSize();
        int total = columns * rows;
        // One-element arrays so the lambdas can change them. Each load gets its own pair, changed
        // only inside code posted to the UI thread.
        int[] pending = {total};
        boolean[] complete = {true};
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int key = row * columns + col;
                String url = mapData.getTileUrl(col, row);
                TILE_LOADER.execute(() -> {
                    Bitmap tile = fetch(url);
                    post(() -> {
                        // A tile from an earlier load that lands after load was called again is
                        // dropped and does not count toward the new progress.
                        if (this.mapData != mapData) {
                            return;
                        }
                        if (tile != null) {
                            tiles.put(key, tile);
                            invalidate();
                        } else {
                            complete[0] = false;
                        }
                        // Decrements first, then reports the share done: with total 4 the first
                        // tile gives 100 * (4 - 3) / 4 = 25 and the last gives 100. onTilesLoaded
                        // comes once, when the count reaches zero.
                        listener.onProgress(100 * (total - --pending[0]) / total);
                        if (pending[0] == 0) {
                            listener.onTilesLoaded(complete[0]);
                        }
                    });
                });
            }
        }
    }

    /**
     * Any exception from the connection or the stream gives null, which load counts as a missing
     * tile. decodeStream also returns null for data it cannot decode.
     */
    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the paths (the ways) or not, over an opaque background or not. */
    public void setDrawWays(boolean drawWays, boolean drawn) {
        this.drawWays = drawWays && drawn;
        invalidate();
    }

    public void forceOpaque(boolean opaque) {
        this.opaque = opaque;
        invalidate();
    }

    /** The paths carry no names: there is no label to draw. */
    public void setDrawWayLabel(boolean draw) {
    }

    /** A tap on the map, not on a marker. */
    public void setBackgroundClickListener(BackgroundClickListener listener) {
        setOnClickListener(view -> listener.onBackgroundClick());
    }

    /** Puts the view over the map at the image point, its anchor (fractions of its size, negative to the left and up) there. */
    public void addMarker(View view, float x, float y, float anchorX, float anchorY, MarkerType type) {
        // The view is added to this view's parent, which must be a ViewGroup, so markers are
        // sibling views of the map and are not drawn by onDraw.
        Marker marker = new Marker(view, x, y, anchorX, anchorY);
        markers.add(marker);
        ((ViewGroup) getParent()).addView(view);
        // The view's width and height are zero until it is laid out, so it is placed again on each
        // layout change to apply the anchor offset.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place(marker));
        place(marker);
    }

    public void moveMarker(View view, float x, float y) {
        for (Marker marker : markers) {
            if (marker.view == view) {
                marker.x = x;
                marker.y = y;
                place(marker);
            }
        }
    }

    public void removeMarker(View view) {
        markers.removeIf(marker -> marker.view == view);
        ((ViewGroup) getParent()).removeView(view);
    }

    /** Shows the image point at the view's centre; null for the image's centre. */
    void setFocus(PointF focus) {
        this.focus = focus;
        placeMarkers();
        invalidate();
    }

    private float scale() {
        // Fits the whole image: a view of 1000 by 500 and an image of 2000 by 2000 give min(0.5,
        // 0.25) = 0.25.
        return Math.min((float) getWidth() / mapData.getWidth(), (float) getHeight() / mapData.getHeight());
    }

    private float translateX() {
        // Puts the focus point at the view's centre: with the numbers above and no focus, 500 -
        // 1000 * 0.25 = 250.
        return getWidth() / 2f - (focus == null ? mapData.getWidth() / 2f : focus.x) * scale();
    }

    private float translateY() {
        return getHeight() / 2f - (focus == null ? mapData.getHeight() / 2f : focus.y) * scale();
    }

    private void place(Marker marker) {
        // Without a map, or with a zero size, scale would divide by zero, so the marker stays
        // where it is until a later call.
        if (mapData == null || mapData.getWidth() == 0 || mapData.getHeight() == 0) {
            return;
        }
        // Translation is relative to the parent, so this view's own left and top are added to the
        // map transform, and the anchor then shifts by a fraction of the marker's size.
        marker.view.setTranslationX(getLeft() + translateX() + marker.x * scale() + marker.anchorX * marker.view.getWidth());
        marker.view.setTranslationY(getTop() + translateY() + marker.y * scale() + marker.anchorY * marker.view.getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        placeMarkers();
    }

    private void placeMarkers() {
        for (Marker marker : markers) {
            place(marker);
        }
    }

    /** Draws a line through the points, given in map image pixels; the list is copied. */
    public void addPath(List<PointF> points, Paint paint) {
        // The caller's paint is copied and set to stroke with anti-aliasing, and its width is set
        // again at each draw.
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setAntiAlias(true);
        paths.add(new DrawnPath(new ArrayList<>(points), stroke));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapData == null || mapData.getWidth() == 0 || mapData.getHeight() == 0) {
            return;
        }
        if (opaque) {
            canvas.drawColor(Color.WHITE);
        }
        float scale = scale();
        canvas.save();
        canvas.translate(translateX(), translateY());
        canvas.scale(scale, scale);
        int tileSize = mapData.getTileSize();
        for (int i = 0; i < tiles.size(); i++) {
            int key = tiles.keyAt(i);
            Bitmap tile = tiles.valueAt(i);
            // With tileSize 256, tile key 6 in 4 columns is column 2, row 1, drawn over image
            // pixels 512 to 768 across and 256 to 512 down.
            canvas.drawBitmap(tile, null, new Rect((key % columns) * tileSize, (key / columns) * tileSize,
                (key % columns) * tileSize + tileSize, (key / columns) * tileSize + tileSize), null);
        }
        for (DrawnPath path : drawWays ? paths : Collections.<DrawnPath>emptyList()) {
            // The stroke keeps its width on screen whatever the scale.
            path.paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4 / scale);
            // Each pair of neighbouring points is one segment, so a path of fewer than two points
            // draws nothing.
            for (int i = 0; i < path.points.size() - 1; i++) {
                PointF from = path.points.get(i);
                PointF to = path.points.get(i + 1);
                canvas.drawLine(from.x, from.y, to.x, to.y, path.paint);
            }
        }
        canvas.restore();
    }

    private static final class Marker {
        final View view;
        final float anchorX;
        final float anchorY;
        float x;
        float y;

        Marker(View view, float x, float y, float anchorX, float anchorY) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    private static final class DrawnPath {
        final List<PointF> points;
        final Paint paint;

        DrawnPath(List<PointF> points, Paint paint) {
            this.points = points;
            this.paint = paint;
        }
    }
}
