/*
 * Runs PermissionDialog and the geofence-driven start of tracking in a Robolectric MainActivity
 * with GPS enabled and three stations stored. Permission requests are answered by hand through
 * answer, which replays the system's result delivery. Granted location access leads to geofences
 * around the stations, read back from a static list on GeofencingClient; goTo then feeds GPS
 * positions, and entering an open station shows up as a started TrackingService_. StationWrapper's
 * centre, radius and opening hours are also checked directly.
 */
package fr.zenberel.skiplus.modules.backgroundtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.location.GeofencingClient;
import com.j256.ormlite.dao.Dao;

import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.skiplus.modules.backgroundtracking.core.model.StationWrapper;
import fr.zenberel.skiplus.modules.backgroundtracking.ui.PermissionDialog;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Location;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

/** The permission dialog enables background tracking: entering an open station starts the day. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTrackingTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        // The geofence list is static, so it is emptied before each test or the counts would add
        // up across tests.
        GeofencingClient.getGeofences().clear();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // GPS is enabled so the positions simulated in goTo are delivered.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Station 13 opens at second 0 and closes at 86399, the last second of the day; station 14
        // is open only from second 1 to second 2.
        station(13, 45.0, 6.15, 0, 86399);
        station(14, 45.1, 6.15, 1, 2);
        // Station 15 is stored without any corner, so it has no shape to watch.
        TrackingDBHelper.getInstance(activity).addStation(new Station(15, "Too small", false, 0, 86399));
    }

    /** A square station around that centre, 0.02 degrees wide, open between those seconds of the day. */
    private void station(int id, double latitude, double longitude, int open, int close) throws Exception {
        Station station = new Station(id, "Station " + id, false, open, close);
        TrackingDBHelper store = TrackingDBHelper.getInstance(activity);
        store.addStation(station);
        Dao<Location, Integer> corners = store.getDao(Location.class);
        // Corners at ±0.01 degrees around the centre, so their mean is the centre itself.
        corners.create(new Location(station, latitude - 0.01, longitude - 0.01));
        corners.create(new Location(station, latitude - 0.01, longitude + 0.01));
        corners.create(new Location(station, latitude + 0.01, longitude + 0.01));
        corners.create(new Location(station, latitude + 0.01, longitude - 0.01));
    }

    private PermissionDialog show() {
        PermissionDialog dialog = PermissionDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "permissions");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** As the system answers a permission request. */
    private void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            // Granted on the application shadow first, so later permission checks see the access
            // as held.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls Activity's hidden dispatchRequestPermissionsResult by reflection, with the
        // platform's own extra names, so the answer travels the same path as a real one and
        // reaches the dialog.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
            ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
            ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goTo(double latitude, double longitude) {
        // Runs whatever the looper has scheduled within the next 15 seconds of its clock before
        // the position is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with both the wall clock and the elapsed-realtime clock, so the position reads
        // as current on either.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothPermissionsWatchTheStationsAndAnOpenOneStartsTheDay() {
        PermissionDialog dialog = show();
        TextView description = dialog.requireView().findViewById(R.id.description);
        assertEquals(activity.getString(R.string.lp_backgroundtracking_permissions_location_description), description.getText().toString());
        dialog.requireView().findViewById(R.id.accept_btn).performClick();
        // After the first grant the dialog stays open and switches its text to the background
        // step.
        answer(true);
        assertTrue(description.getText().toString().startsWith("Pour démarrer"));
        dialog.requireView().findViewById(R.id.accept_btn).performClick();
        // The second request puts background location first.
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("permissions"));
        // The station whose shape has two corners is not watched.
        assertEquals(2, GeofencingClient.getGeofences().size());

        goTo(45.0, 6.15);
        // getNextStartedService takes from a queue, so the later null means no further start after
        // this one.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(TrackingService_.class.getName(), started.getComponent().getClassName());

        // Station 14's lifts are closed.
        goTo(45.1, 6.15);
        // Entering station 14 starts nothing, its opening window being only seconds 1 to 2 of the
        // day.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void aRefusalClosesTheDialog() {
        show().requireView().findViewById(R.id.accept_btn).performClick();
        answer(false);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("permissions"));
        // A refusal registers no geofence at all.
        assertTrue(GeofencingClient.getGeofences().isEmpty());
    }

    @Test
    public void onAndroid11WithFineLocationHeldTheDialogAsksForBackgroundAccess() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int sdk = android.os.Build.VERSION.SDK_INT;
        // SDK_INT is static, so it is restored in finally to keep later tests off API 30 even when
        // an assertion fails.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 30);
        try {
            PermissionDialog dialog = show();
            TextView description = dialog.requireView().findViewById(R.id.description);
            // With fine location already held, the dialog opens straight on the background step.
            assertTrue(description.getText().toString().startsWith("Pour démarrer"));
            dialog.requireView().findViewById(R.id.accept_btn).performClick();
            assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aStationsCircleAndHours() {
        StationWrapper wrapper = StationWrapper.Companion.loadStationWrapper(activity, 13);
        assertEquals(45.0, wrapper.getCenterLatitude(), 1e-9);
        assertEquals(6.15, wrapper.getCenterLongitude(), 1e-9);
        float[] corner = new float[1];
        android.location.Location.distanceBetween(45.0, 6.15, 45.01, 6.16, corner);
        // Expected radius: the distance from the centre to the corner at (45.01, 6.16), within 1
        // m.
        assertEquals(corner[0], wrapper.getRadius(), 1f);
        // Station 15 has no corners, so no wrapper is built.
        assertNull(StationWrapper.Companion.loadStationWrapper(activity, 15));

        StationWrapper closedAtNight = StationWrapper.Companion.loadStationWrapper(activity, 14);
        assertTrue(closedAtNight.isOpen(new LocalTime(0, 0, 1)));
        assertTrue(closedAtNight.isOpen(new LocalTime(0, 0, 2)));
        // Both bounds are inclusive: seconds 1 and 2 are open, second 3 is closed.
        assertFalse(closedAtNight.isOpen(new LocalTime(0, 0, 3)));
    }
}
