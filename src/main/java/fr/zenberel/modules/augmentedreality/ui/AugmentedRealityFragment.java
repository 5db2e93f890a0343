/*
 * Runs the camera screen of the augmented reality module. After the views are bound, it loads the
 * points of its own source from the config, hands them to the draw view, and shows either the data
 * view or the permission panel. While resumed with the camera permission, it feeds the draw view
 * with the heading from the rotation vector sensor. If fine location is granted too, it also
 * passes on location updates every second. Tracking starts in onResume or after a grant, and stops
 * in onPause.
 */
package fr.zenberel.modules.augmentedreality.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;

/**
 * The camera preview with the module's points drawn over it, following the device's position and
 * heading; without the camera permission, a panel asks for it.
 */
@EFragment(R.layout.lp_augmented_reality_fragment)
public class AugmentedRealityFragment extends AbstractModuleFragment implements SensorEventListener {

    /**
     * updatePermission shows data and permission one at a time.
     */
    @ViewById
    FrameLayout data;
    @ViewById
    LinearLayout permission;
    @ViewById
    Button accept_permission;
    @ViewById(R.id.drawSurfaceView)
    DrawSurfaceView mDrawView;
    @ViewById
    CameraSurfaceView cameraSurfaceView;

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. Whatever
     * the answer, the panel and tracking are recomputed from the current grants.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestMultiplePermissions(), granted -> updatePermission());

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // Skips results that arrive when no draw view is bound.
            if (mDrawView != null) {
                mDrawView.setLocation(result.getLastLocation());
            }
        }
    };

    /**
     * Scratch buffers reused by every sensor event: the 3x3 rotation matrix, its remapped form,
     * and azimuth, pitch and roll in radians.
     */
    private final float[] rotation = new float[9];
    private final float[] remapped = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Set only while location updates run, so stopTracking knows whether there are updates to
     * remove.
     */
    private FusedLocationProviderClient locationClient;

    @AfterViews
    void afterViews() {
        // Asks for camera and fine location together. Only the camera decides the panel; location
        // only adds the position.
        accept_permission.setOnClickListener(v -> permissionLauncher.launch(
            new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}));
        mDrawView.setPoints(loadPoints());
        updatePermission();
    }

    private List<DrawSurfaceView.Point> loadPoints() {
        List<DrawSurfaceView.Point> points = new ArrayList<>();
        for (Source source : Config.getInstance().getSources()) {
            // Only a source whose id equals this fragment's sourceId contributes. Its data must
            // hold a "points" array of objects with name, latitude and longitude. A matching
            // source without data or points adds nothing, and the list stays empty.
            JsonNode nodes = source.getId() == sourceId && source.getData() != null ? source.getData().get("points") : null;
            if (nodes != null) {
                for (JsonNode node : nodes) {
                    points.add(new DrawSurfaceView.Point(node.get("name").asText(),
                        node.get("latitude").asDouble(), node.get("longitude").asDouble()));
                }
            }
        }
        return points;
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
    }

    private void updatePermission() {
        // The permission result can come when no views are bound; then there is nothing to update.
        if (permission == null) {
            return;
        }
        boolean granted = isGranted(Manifest.permission.CAMERA);
        permission.setVisibility(granted ? View.GONE : View.VISIBLE);
        data.setVisibility(granted ? View.VISIBLE : View.GONE);
        // A grant that comes while not resumed leaves starting to onResume.
        if (granted && isResumed()) {
            startTracking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGranted(Manifest.permission.CAMERA)) {
            startTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    private void startTracking() {
        // Clears any earlier registration, so a start from onResume followed by one after a grant
        // leaves a single sensor listener and a single location request.
        stopTracking();
        SensorManager sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation vector sensor, the draw view keeps its last azimuth, 0 at first.
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
            // Asks for updates every 1000 ms at high accuracy. They are delivered on the main
            // looper, so the callback can touch the view.
            locationClient.requestLocationUpdates(LocationRequest.create().setInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.getMainLooper());
        }
    }

    private void stopTracking() {
        ((SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationClient = null;
        }
    }

    /** The heading of the camera, the device held upright. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // The device's Z axis becomes the new Y axis, so the azimuth stays meaningful with the
        // device held upright rather than flat.
        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
        SensorManager.getOrientation(remapped, orientation);
        if (mDrawView != null) {
            // getOrientation gives radians in -π..π, which become degrees in -180..180. screenX
            // wraps any difference back into -180..180.
            mDrawView.setAzimuth((float) Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
