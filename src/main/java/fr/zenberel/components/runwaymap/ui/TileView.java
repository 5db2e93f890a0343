package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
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
    }

    private static final ExecutorService TILE_LOADER = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "tile-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final SparseArray<Bitmap> tiles = new SparseArray<>();
    private final List<DrawnPath> paths = new ArrayList<>();
    private MapData mapData;
    private int columns;

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void load(MapData mapData, TilesListener listener) {
        this.mapData = mapData;
        tiles.clear();
        columns = (mapData.getWidth() + mapData.getTileSize() - 1) / mapData.getTileSize();
        int rows = (mapData.getHeight() + mapData.getTileSize() - 1) / mapData.getTileSize();
        int[] pending = {columns * rows};
        boolean[] complete = {true};
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int key = row * columns + col;
                String url = mapData.getTileUrl(col, row);
                TILE_LOADER.execute(() -> {
                    Bitmap tile = fetch(url);
                    post(() -> {
                        if (this.mapData != mapData) {
                            return;
                        }
                        if (tile != null) {
                            tiles.put(key, tile);
                            invalidate();
                        } else {
                            complete[0] = false;
                        }
                        if (--pending[0] == 0) {
                            listener.onTilesLoaded(complete[0]);
                        }
                    });
                });
            }
        }
    }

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

    /** Draws a line through the points, given in map image pixels; the list is copied. */
    public void addPath(List<PointF> points, Paint paint) {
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
        float scale = Math.min((float) getWidth() / mapData.getWidth(), (float) getHeight() / mapData.getHeight());
        canvas.save();
        canvas.translate((getWidth() - mapData.getWidth() * scale) / 2, (getHeight() - mapData.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        int tileSize = mapData.getTileSize();
        for (int i = 0; i < tiles.size(); i++) {
            int key = tiles.keyAt(i);
            Bitmap tile = tiles.valueAt(i);
            canvas.drawBitmap(tile, null, new Rect((key % columns) * tileSize, (key / columns) * tileSize,
                (key % columns) * tileSize + tileSize, (key / columns) * tileSize + tileSize), null);
        }
        for (DrawnPath path : paths) {
            // The stroke keeps its width on screen whatever the scale.
            path.paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4 / scale);
            for (int i = 0; i < path.points.size() - 1; i++) {
                PointF from = path.points.get(i);
                PointF to = path.points.get(i + 1);
                canvas.drawLine(from.x, from.y, to.x, to.y, path.paint);
            }
        }
        canvas.restore();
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
