package fr.zenberel.modules.augmentedreality.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the points of interest over the camera preview where they lie, seen from the device's
 * position and heading: those within the camera's field of view, at their direction across the
 * screen.
 */
public class DrawSurfaceView extends View {

    /** The horizontal field of view of the camera, in degrees. */
    static final float FIELD_OF_VIEW = 60f;

    /** A place shown over the camera. */
    public static class Point {
        final String name;
        final double latitude;
        final double longitude;

        public Point(String name, double latitude, double longitude) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points = new ArrayList<>();
    private Location location;
    private float azimuth;

    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(0xFFFF6F00);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setPoints(List<Point> points) {
        this.points = points;
        invalidate();
    }

    public void setLocation(Location location) {
        this.location = location;
        invalidate();
    }

    /** The direction the camera faces, in degrees from north. */
    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
        invalidate();
    }

    /** The initial bearing from the first position to the second, in degrees from north. */
    static float bearing(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        float[] results = new float[2];
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        return results[1];
    }

    /** Where a point at that bearing stands across a screen that wide, or NaN out of the field of view. */
    static float screenX(float bearing, float azimuth, int width) {
        float delta = ((bearing - azimuth) % 360 + 540) % 360 - 180;
        if (Math.abs(delta) > FIELD_OF_VIEW / 2) {
            return Float.NaN;
        }
        return width / 2f + delta / (FIELD_OF_VIEW / 2) * width / 2f;
    }

    /** The names of the points in view, with their place across the screen. */
    Map<String, Float> placePoints() {
        Map<String, Float> placed = new LinkedHashMap<>();
        if (location == null) {
            return placed;
        }
        for (Point point : points) {
            float x = screenX(bearing(location.getLatitude(), location.getLongitude(), point.latitude, point.longitude), azimuth, getWidth());
            if (!Float.isNaN(x)) {
                placed.put(point.name, x);
            }
        }
        return placed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 10 * getResources().getDisplayMetrics().density;
        float y = getHeight() / 2f;
        for (Map.Entry<String, Float> point : placePoints().entrySet()) {
            canvas.drawCircle(point.getValue(), y, radius, markerPaint);
            canvas.drawText(point.getKey(), point.getValue() - textPaint.measureText(point.getKey()) / 2, y - 2 * radius, textPaint);
        }
    }
}
