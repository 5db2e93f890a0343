/*
 * Each test clears the tracking and meter database singletons, starts a stub server whose URL goes
 * into the server-setting property, saves a signed-in profile, enables the GPS provider and sets
 * up a fresh WorkManager, so every test starts from the state set here. Page tests open the
 * SkiPlus web page, take the JavaScript interface registered as SkiPlus, call it, and read the
 * last JavaScript the page evaluated to see its answer. Robolectric only records a service start,
 * so the tests build the tracking service from the recorded intent themselves. They then feed GPS
 * fixes two seconds apart and check the stored day, the server's copy, badges, notification and
 * the tracking screen's figures.
 */
package fr.zenberel.modules.skiplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.modules.skiplus.core.SkiPlusManagerTest;
import fr.zenberel.skiplus.modules.core.FloatingTimerDelegate;
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;
import fr.zenberel.stubs.StubServer;

/** The SkiPlus page starts, follows and stops the day's tracking through the bridge; the day is sent. */
@RunWith(RobolectricTestRunner.class)
public class SkiPlusTrackingTest {

    /**
     * The Robolectric application, shared by the setup, the permission grants, the system-service
     * shadows and the started-service checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Reset to null so getInstance builds a new helper on this test's database instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
        server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        // A saved profile with an email and a Google provider type; the dialog and terms tests
        // load this profile and change it.
        Profile profile = new Profile();
        profile.setEmail("anna@example.fr");
        profile.setProviderType("GOOGLE");
        new LoginManager().saveProfile(profile);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // What the manifest's startup provider does in the app.
        WorkManagerImpl.setDelegate(null);
        // The previous default instance is cleared too, because WorkManager.initialize throws when
        // an instance already exists.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    @After
    public void tearDown() {
        // Drops the tracking service singleton, so the next test does not find a day still
        // running; the meter database reference is cleared again as well.
        TrackingService.deleteInstance();
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * Sleeps 25 ms and drains the main looper, 80 times, about 2 s of real time. This gives work
     * running off the main thread time to finish, and whatever it posts to the main looper then
     * runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A GPS fix at longitude 6.15; only latitude, altitude and speed vary, with speed in metres
     * per second as Location defines it. Both timestamps are taken from the current clocks, which
     * the looper's idleFor moves forward between fixes.
     */
    private static Location at(double latitude, double altitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(6.15);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** What the bridge last told the page. */
    private static String answer(WebView page) {
        // Only the latest evaluated script is kept, so each check must come before the next bridge
        // call answers.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The SkiPlus page, opened from the home. */
    private static WebView openSkiPlus(MainActivity activity) {
        // Every entry labelled SkiPlus is clicked; one idle of the main looper then lets the web
        // view fragment fill the content container.
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        for (int i = 0; i < modules.getCount(); i++) {
            if ("SkiPlus".equals(modules.getItemAtPosition(i))) {
                modules.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseWebViewFragment) activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content)).getWebView();
    }

    /** As a WebView calls the bridge: on a thread of its own, without a Looper. */
    private static void fromBridgeThread(Runnable call) throws InterruptedException {
        // join ensures the call has returned, with anything it posted already queued, before the
        // main looper is drained.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row holds latitude, altitude and speed. Before each fix the main looper's clock moves 2
     * s, so the fixes are two seconds apart, and the idle afterwards runs whatever the location
     * listeners posted.
     */
    private static void simulateFixes(double[][] fixes) {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (double[] fix : fixes) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            shadowOf(gps).simulateLocation(at(fix[0], fix[1], (float) fix[2]));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePageStartsFollowsAndStopsTheDay() throws Exception {
        // Location is granted before the page exists, so startTracking finds the permission
        // already given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        WebView page = openSkiPlus(activity);
        // The page is loaded from the stub server's URL, the one placed in the property.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.getUrl()));
        SkiPlusJavascriptInterface bridge = (SkiPlusJavascriptInterface) shadowOf(page).getJavascriptInterface("SkiPlus");

        bridge.startTracking();
        settle();
        assertTrue(answer(page).contains("'startTracking', {\"tracking\":true}"));
        // The start is only recorded, so the test creates the service from the same intent and
        // delivers one start command; after that, the floating timer view shows on the activity.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService_.class.getName(), started.getComponent().getClassName());
        ServiceController<TrackingService_> service = Robolectric.buildService(TrackingService_.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View timer = activity.findViewById(fr.zenberel.skiplus.modules.core.R.id.floating_view);
        assertEquals(View.VISIBLE, timer.getVisibility());

        // Down the slopes of the stub's resort, with a short climb that adds no drop; 65 km/h at the end.
        simulateFixes(new double[][] {{45.000, 2000, 5}, {45.004, 1950, 15}, {45.008, 1960, 3}, {45.012, 930, 18.06}});
        int user = UserHelper.getCurrentUserId(app);
        LocalDate today = LocalDate.now();
        Statistic day = TrackingDBHelper.getInstance(app).searchStatisticWithIdUserAndDate(user, today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());
        // Drop counts only the way down: (2000 - 1950) + (1960 - 930) = 50 + 1030 = 1080, with the
        // 10 m climb skipped.
        assertEquals(1080, day.getDenivele(), 0.01);
        // Three latitude steps of 0.004°, about 445 m each at roughly 111.2 km per degree, give
        // about 1334 m, within 20 m of 1330.
        assertEquals(1330, day.getDistance(), 20);
        // The highest speed is the last fix's 18.06 m/s, 65 km/h, and the highest altitude is the
        // first fix's 2000 m.
        assertEquals(18.06f, day.getMaxSpeed(), 0.01f);
        assertEquals(2000, day.getMaxAltitude(), 0.01);
        assertEquals(13, day.getStation().getId());
        // The track file, found by the service's start date divided by 1000, holds all 4 fixes.
        assertEquals(4, TrackingFileHelper.readTrackingFile(app, TrackingService.getInstance().getStartDate() / 1000).getTrack().size());

        // getTracking answers with the running flag and the day's stats, the drop written as the
        // double 1080.0.
        bridge.getTracking();
        settle();
        assertTrue(answer(page).contains("'getTracking', {\"tracking\":true,\"stats\":[{"));
        assertTrue(answer(page).contains("\"elevation\":1080.0"));

        // Stopping answers the page at once; destroying the service the test built then hides the
        // floating timer.
        bridge.stopTracking();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(page).contains("{\"tracking\":false}"));
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, timer.getVisibility());
        // Polls up to 100 settle rounds, about 2 s each, until the stub server holds a statistic
        // for the user.
        for (int i = 0; i < 100 && server.getSkiPlus().getStatistics(user).isEmpty(); i++) {
            settle();
        }
        assertEquals(1, server.getSkiPlus().getStatistics(user).size());
        assertEquals(1080, server.getSkiPlus().getStatistics(user).get(0).get("denivele").asInt());
        // The day in the resort wins its first-day, 1000 m and 60 km/h badges, sent to the server
        // too, and the notification names their challenge.
        TrackingDBHelper store = TrackingDBHelper.getInstance(app);
        assertTrue(store.searchBadgeWithId(1).isSent());
        assertTrue(store.searchBadgeWithId(2).isObtained());
        assertTrue(store.searchBadgeWithId(3).isObtained());
        assertEquals("Découverte : nouveau badge", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // getToken answers with the current user's id.
        bridge.getToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(page).contains("'getToken', {\"userId\":" + user + "}"));
    }

    @Test
    public void theTimerLetsItsScreensGoWhenTheLastOneCloses() {
        // A fresh delegate, so no screen attached in an earlier test is still held.
        ReflectionHelpers.setStaticField(FloatingTimerDelegate.class, "INSTANCE", null);
        FloatingTimerDelegate timer = FloatingTimerDelegate.getInstance();
        timer.attach(Robolectric.buildActivity(MainActivity_.class).setup().get());
        ActivityController<MainActivity_> second = Robolectric.buildActivity(MainActivity_.class).setup();
        timer.attach(second.get());
        // The status broadcast with the running extra set, sent while both screens are attached.
        // Its action is the package name followed directly by the suffix, with no separator.
        Intent running = new Intent(app.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE").putExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", true);
        app.sendBroadcast(running);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the second controller is destroyed, the first activity is left alone, and the
        // assertions below still expect no receiver, no pending chrono update and no screen held.
        second.destroy();
        // Nothing listens for the day's status, the chrono stops and the timer holds no screen.
        assertTrue(shadowOf(app).getReceiversForIntent(running).isEmpty());
        // Private fields read by reflection: the handler that runs the chrono and its update
        // runnable.
        Handler handler = ReflectionHelpers.getField(timer, "mFloatingHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(timer, "mUpdateChrono")));
        assertNull(ReflectionHelpers.getField(timer, "activity"));
    }

    @Test
    public void aRefusedLocationAnswersFalseAndTheScreenStartsTheDay() throws Exception {
        // Location is not granted here, so startTracking asks for it. The web fragment is built
        // directly, with a page URL and the SkiPlus module type, instead of being opened from the
        // home list.
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        BaseWebViewFragment web = (BaseWebViewFragment) fr.zenberel.modules.common.ui.BaseWebViewFragment_.builder()
            .url("https://skiplus.example/web/index.html").moduleType(fr.zenberel.modules.common.modules.ModuleType.SKI_PLUS).build();
        activity.showFragment(web);
        shadowOf(Looper.getMainLooper()).idle();
        SkiPlusJavascriptInterface bridge = (SkiPlusJavascriptInterface) shadowOf(web.getWebView()).getJavascriptInterface("SkiPlus");
        bridge.startTracking();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial is delivered straight to the activity's result method with the request's own
        // code and names, and the page is told that tracking is false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(web.getWebView()).contains("'startTracking', {\"tracking\":false}"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission now granted, the tracking screen's start button starts the service.
        // The test again builds the service from the recorded intent, after which the end button
        // shows.
        NewTrackingActivity screen = Robolectric.buildActivity(NewTrackingActivity_.class).setup().get();
        screen.findViewById(fr.zenberel.skiplus.modules.tracking.R.id.startButton).performClick();
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(TrackingService_.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(TrackingService_.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(fr.zenberel.skiplus.modules.tracking.R.id.endButton).getVisibility());

        // The figures follow the fixes while the screen is open: one run down, 100 m of drop.
        simulateFixes(new double[][] {{45.000, 2000, 5}, {45.004, 1930, 15}, {45.008, 1900, 10}, {45.012, 1970, 3}});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Expected strings go through String.format in the default locale, so they use that
        // locale's decimal separator. Distance: three 0.004° steps, about 1.33 km, shown as 1.3.
        // Drop: (2000 - 1930) + (1930 - 1900) = 100, with the final 70 m climb not counted.
        // Highest speed: 15 m/s × 3.6 = 54 km/h. Current altitude: the last fix, 1970.
        assertEquals(String.format("%.1f", 1.3), text(screen, fr.zenberel.skiplus.modules.tracking.R.id.distanceTextView));
        assertEquals(String.format("%.1f", 100.0), text(screen, fr.zenberel.skiplus.modules.tracking.R.id.deniveleTextView));
        assertEquals(String.format("%.1f", 2000.0), text(screen, fr.zenberel.skiplus.modules.tracking.R.id.maxAltitudeTextView));
        assertEquals(String.format("%.1f", 1970.0), text(screen, fr.zenberel.skiplus.modules.tracking.R.id.altitudeTextView));
        assertEquals(String.format("%.1f", 54.0), text(screen, fr.zenberel.skiplus.modules.tracking.R.id.maxSpeedTextView));
        assertEquals("1", text(screen, fr.zenberel.skiplus.modules.tracking.R.id.nbDownTextView));
        // Ending the day swaps the buttons back, so the start button shows again.
        screen.findViewById(fr.zenberel.skiplus.modules.tracking.R.id.endButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(fr.zenberel.skiplus.modules.tracking.R.id.startButton).getVisibility());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBridgeCalledFromThePagesThreadShowsItsDialogs() throws Exception {
        // Location is granted but the GPS provider is switched off, and the saved profile loses
        // its email. The bridge's start call then meets the GPS dialog, and the token call meets
        // the email dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Profile profile = new LoginManager().loadProfile();
        profile.setEmail(null);
        new LoginManager().saveProfile(profile);
        WebView page = openSkiPlus(Robolectric.buildActivity(MainActivity_.class).setup().get());
        SkiPlusJavascriptInterface bridge = (SkiPlusJavascriptInterface) shadowOf(page).getJavascriptInterface("SkiPlus");

        // GPS off: its dialog, whose cancel answers the page.
        fromBridgeThread(bridge::startTracking);
        // Pressing the GPS dialog's negative button makes the page's startTracking answer false.
        SkiPlusManagerTest.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(page).contains("'startTracking', {\"tracking\":false}"));

        // No email: it is asked for, then the sign-in answers the page.
        fromBridgeThread(bridge::getToken);
        // An address is typed into the email dialog's field and its positive button pressed;
        // settle gives the sign-in time before the answer with the user id is read.
        AlertDialog ask = SkiPlusManagerTest.dialog();
        SkiPlusManagerTest.field(ask.getWindow().getDecorView()).setText("anna@example.fr");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(answer(page).contains("'getToken', {\"userId\":" + UserHelper.getCurrentUserId(app) + "}"));
    }

    @Test
    public void theTrackingScreenReadsTheTermsThenAsksAgain() throws Exception {
        // With the provider type changed to SKIPLUS, the start click shows a dialog whose neutral
        // button opens the terms.
        Profile profile = new LoginManager().loadProfile();
        profile.setProviderType("SKIPLUS");
        new LoginManager().saveProfile(profile);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewTrackingActivity screen = Robolectric.buildActivity(NewTrackingActivity_.class).setup().get();
        screen.findViewById(fr.zenberel.skiplus.modules.tracking.R.id.startButton).performClick();
        settle();
        AlertDialog question = SkiPlusManagerTest.dialog();
        question.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog terms = SkiPlusManagerTest.dialog();
        // The terms dialog's message is the module's terms text.
        assertEquals(screen.getString(R.string.lp_skiplus_cgu_detail), ((TextView) terms.findViewById(android.R.id.message)).getText().toString());

        // Accepting the terms brings up a new question dialog rather than keeping the terms one;
        // its positive button starts the tracking service.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SkiPlusManagerTest.dialog() != terms && SkiPlusManagerTest.dialog().isShowing());
        SkiPlusManagerTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(TrackingService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
