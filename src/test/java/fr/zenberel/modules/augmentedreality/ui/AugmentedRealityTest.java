/*
 * Runs the module inside MainActivity under Robolectric, with a rotation vector sensor added to
 * the shadow SensorManager. The first test opens the second home row, grants camera and location
 * through the permission panel and creates the camera surface. It then feeds one position and two
 * headings and checks which names DrawSurfaceView places. The second test checks the bearing and
 * screenX math directly.
 */
package fr.zenberel.modules.augmentedreality.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Collections;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.augmentedreality.R;

/** The module asks for the camera, then draws the points ahead of the device over the preview. */
@RunWith(RobolectricTestRunner.class)
public class AugmentedRealityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rotation of a device held upright, its camera facing that heading. */
    private static float[] facing(double heading) {
        // Half the turn angle in radians, negated because a compass heading grows clockwise seen
        // from above while a positive turn about the vertical axis is anticlockwise.
        double half = Math.toRadians(-heading) / 2;
        // The square root of 0.5 is both the cosine and the sine of 45 degrees, the half angle of
        // the 90 degree tilt about x that stands the device upright with the camera facing the
        // horizon.
        double upright = Math.sqrt(0.5);
        // The x, y and z parts of that tilt followed by the turn, with the scalar part left out;
        // heading 90 gives 0.5, -0.5, -0.5.
        return new float[] {(float) (Math.cos(half) * upright), (float) (Math.sin(half) * upright), (float) (Math.sin(half) * upright)};
    }

    @Test
    public void askedPermissionThenPreviewAndPointsAhead() {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        // Row 1 of the home list opens this module.
        modules.performItemClick(null, 1, 1);
        idle();

        View permission = activity.findViewById(R.id.permission);
        assertEquals(View.VISIBLE, permission.getVisibility());
        // Accepting on the panel asks for the permissions; the test grants them on the shadow
        // application and delivers the result itself.
        activity.findViewById(R.id.accept_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.GONE, permission.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data).getVisibility());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) activity.findViewById(R.id.cameraSurfaceView)).getFakeSurfaceHolder();
        // The test calls the holder's callbacks itself, and creating the surface must open camera
        // 0.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0);
        here.setLongitude(6.2);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // At 45.0, 6.2, facing east (heading 90), only one place is ahead.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, facing(90)).build());
        idle();
        DrawSurfaceView draw = activity.findViewById(R.id.drawSurfaceView);
        assertEquals(Collections.singleton("Pic de la Meije"), draw.placePoints().keySet());

        // Turned to heading -60, that place leaves the view and another one enters.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, facing(-60)).build());
        assertTrue(draw.placePoints().keySet().contains("Dôme de la Lauze"));
        assertTrue(!draw.placePoints().containsKey("Pic de la Meije"));
    }

    @Test
    public void bearingAndFieldOfView() {
        // Same longitude and one degree north gives bearing 0; one degree east along the equator
        // gives bearing 90.
        assertEquals(0f, DrawSurfaceView.bearing(45, 6, 46, 6), 0.01f);
        assertEquals(90f, DrawSurfaceView.bearing(0, 6, 0, 7), 0.01f);

        // screenX spreads 60 degrees over the width, so the heading maps to the middle, heading +
        // 30 to the right edge and heading - 30 to the left edge. Anything beyond that, or behind
        // the device, gives NaN.
        assertEquals(500f, DrawSurfaceView.screenX(90, 90, 1000), 0.01f);
        assertEquals(1000f, DrawSurfaceView.screenX(120, 90, 1000), 0.01f);
        assertEquals(0f, DrawSurfaceView.screenX(60, 90, 1000), 0.01f);
        assertTrue(Float.isNaN(DrawSurfaceView.screenX(121, 90, 1000)));
        assertTrue(Float.isNaN(DrawSurfaceView.screenX(270, 90, 1000)));
        // Across north: 350 degrees seen facing 10 is 20 degrees to the left.
        assertEquals(500f - 20f / 30f * 500f, DrawSurfaceView.screenX(350, 10, 1000), 0.01f);
    }
}
