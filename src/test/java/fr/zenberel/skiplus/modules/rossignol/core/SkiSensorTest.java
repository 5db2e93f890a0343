/*
 * Tests the ski-sensor module under Robolectric, with a fresh database singleton and a stub server
 * for each test. One test drives the live recording service with simulated GPS fixes, gyroscope
 * events and Bluetooth scan packets, then checks the stored rows with raw SQL counts. The others
 * save runs directly to check analysis, upload, sharing a day's log, sending at app start, how the
 * live view model follows sessions, downhill detection by altitude and the merging of runs into
 * downhills. settle pumps the main looper while background work finishes, and count reads one
 * number from the database.
 */
package fr.zenberel.skiplus.modules.rossignol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.skiplus.modules.rossignol.core.algo.DownhillLogger;
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski;
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GpsManager;
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository;
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository;
import fr.zenberel.skiplus.modules.rossignol.core.repository.SessionRepository;
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository;
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils;
import fr.zenberel.skiplus.modules.rossignol.core.viewmodel.LiveTrackingViewModel;
import fr.zenberel.skiplus.modules.rossignol.R;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.stubs.StubServer;

/** The ski sensor records runs, downhills, a session and its packets; the runs are analysed, sent and shared. */
@RunWith(RobolectricTestRunner.class)
public class SkiSensorTest {

    /**
     * Ski id saved by the recording test and carried by every run built here.
     */
    private static final String SKI_ID = "0102030405060708";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared before and after each test, so no test sees another test's rows
        // or a database bound to an earlier application.
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
        server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * Runs a query that yields one number, such as COUNT(*), and returns it; the query must return
     * at least one row for getLong to succeed.
     */
    private long count(String sql) {
        try (Cursor cursor = SkimeterDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase().query(sql)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Eighty rounds of a 25 ms sleep and a main looper idle, about 2 s. Unlike idleFor, idle runs
     * only what is due now and does not move the looper clock.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A packet of the ski sensor: its id, then its turn counter and time. */
    private static ScanResult packet(BluetoothAdapter adapter, long offsetMs, int count) {
        // Twenty bytes, the rest left zero: bytes 4 to 11 hold 1 to 8, bytes 14 and 15 hold the
        // counter's high and low byte, and byte 17 holds the offset in whole seconds. For example,
        // count 9 gives 0 and 9, and an offset of 6000 ms gives 6.
        byte[] bytes = new byte[20];
        for (int i = 0; i < 8; i++) {
            bytes[4 + i] = (byte) (i + 1);
        }
        bytes[14] = (byte) (count >> 8);
        bytes[15] = (byte) count;
        bytes[17] = (byte) (offsetMs / 1000);
        // The raw bytes are turned into a record through ScanRecord's parser, which is not public
        // API, so it is called by reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
            ReflectionHelpers.ClassParameter.from(byte[].class, bytes));
        // A fixed device address, signal strength -60 and the current elapsed time.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Latitude moves with altitude: 2000 m gives 45.02 and 1900 m gives 45.019, so fixes that
     * descend are also apart in distance. Speed is 10 m/s.
     */
    private static Location at(long time, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.0 + altitude / 100000);
        location.setLongitude(6.1);
        location.setAltitude(altitude);
        location.setSpeed(10f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void aRecordingShowsEachFinishedRunInTheLivePanel() throws Exception {
        // The ski is saved under SKI_ID before the service is created.
        new SkiRepository(app).setSki(new Ski(SKI_ID, "Hero", 170, "Mes skis", null, null));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        // The live tracking panel is kept so the last downhill can be read after the recording.
        View panel = Robolectric.buildActivity(NewTrackingActivity_.class).setup().get()
            .findViewById(fr.zenberel.skiplus.modules.tracking.R.id.rossignol_live_tracking);

        // The sensor dates its packets on the clock that runs here; the fixes take the same one.
        long clock = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        ServiceController<SkimeterService> service = Robolectric.buildService(SkimeterService.class).create();
        // The first scan callback registered by the service is taken, so packets can be fed to it
        // by hand.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Fixes drop from 2000 to 1880, then climb 70 m to 1960.
        double[] altitudes = {2000, 1980, 1930, 1900, 1880, 1950, 1960};
        // Counter values are 0, 3, 6 and 9 for i below 4, then 0, 1 and 2, so the drop from 9 to 0
        // ends the first run with nine turns. Each packet's offset is i times 2000 ms, matching
        // the fix spacing.
        for (int i = 0; i < altitudes.length; i++) {
            // Two seconds between fixes, as the GPS gives them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Adding elapsed time to clock gives each fix a wall time in step with the looper's
            // elapsed clock, which moves 2 s at each step.
            shadowOf(locations).simulateLocation(at(clock + SystemClock.elapsedRealtime(), altitudes[i]));
            shadowOf(Looper.getMainLooper()).idle();
            // Gyroscope readings alternate sign at each step and are stamped with the current
            // elapsed time.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {0f, i % 2 == 0 ? 1f : -1f, i % 2 == 0 ? 2f : -2f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            // The counter climbs through the first run, then starts again: a second run.
            scan.onScanResult(ScanSettingsAll.MATCHES, packet(adapter, i * 2000L, i < 4 ? i * 3 : i - 4));
        }
        settle();

        // The first run, finished when the counter started again, is analysed and joins its downhill.
        assertEquals(1, count("SELECT COUNT(*) FROM analysed_run WHERE numberOfTurns = 9"));
        // Once the analysed run reaches the panel, the panel's last downhill shows a level and a
        // score.
        View last = panel.findViewById(R.id.last_downhill);
        assertFalse(((TextView) last.findViewById(R.id.level_title)).getText().toString().isEmpty());
        assertFalse(((TextView) last.findViewById(R.id.score)).getText().toString().isEmpty());

        // Destroying the service must leave one valid, unanalysed run with distance, the downhill
        // and the session closed with end times, and one BLE log row per packet, seven in all.
        service.destroy();
        assertEquals(1, count("SELECT COUNT(*) FROM not_analysed_run WHERE isValid = 1 AND distance > 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM downhill WHERE endTimestamp IS NOT NULL"));
        assertEquals(1, count("SELECT COUNT(*) FROM session WHERE endTimestamp IS NOT NULL"));
        assertEquals(altitudes.length, count("SELECT COUNT(*) FROM bleLog"));
    }

    /** ScanSettings.CALLBACK_TYPE_ALL_MATCHES. */
    private static final class ScanSettingsAll {
        static final int MATCHES = 1;
    }

    /**
     * Saves a 30-second run of 30 fixes, one per second, each dropping 10 m and 0.0003 degrees of
     * latitude, with gyroscope measures of alternating sign. The start and end SkiData are (start,
     * 0, 0) and (start + 29 000, 20, 29); the analysis is expected to find 20 turns.
     */
    private static void saveRun(RunRepository runs, long start) {
        List<GpsManager.Location> path = new ArrayList<>();
        List<fr.zenberel.skiplus.modules.rossignol.core.datamanager.GyroscopeManager.Measure> turns = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            path.add(new GpsManager.Location(start + i * 1000L, 45.0 - i * 0.0003, 6.1, 12f, 2000 - i * 10));
            turns.add(new fr.zenberel.skiplus.modules.rossignol.core.datamanager.GyroscopeManager.Measure(start + i * 1000L, i % 2 == 0 ? 1f : -1f, i % 2 == 0 ? 3f : -3f));
        }
        runs.saveRun(SKI_ID, path, turns,
            new fr.zenberel.skiplus.modules.rossignol.core.datamanager.SkiSensorManager.SkiData(start, 0, 0),
            new fr.zenberel.skiplus.modules.rossignol.core.datamanager.SkiSensorManager.SkiData(start + 29_000, 20, 29));
    }

    @Test
    public void runsAreAnalysedSentAndShared() throws Exception {
        RunRepository runs = new RunRepository(app);
        // Ten in the morning of a fixed day, so the day row and the log file name carry that day.
        long start = new LocalDate(2026, 12, 18).toDateTimeAtStartOfDay().plusHours(10).getMillis();
        saveRun(runs, start);
        // Analysis must empty not_analysed_run and add one scored analysed run and its day row.
        runs.analyseAllRuns();
        settle();

        assertEquals(0, count("SELECT COUNT(*) FROM not_analysed_run"));
        assertEquals(1, count("SELECT COUNT(*) FROM analysed_run WHERE numberOfTurns = 20 AND score > 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM day WHERE date = '2026-12-18'"));

        // Sending uploads the analysed run to the stub with its turn count and marks it
        // sendToServer.
        runs.sendRuns();
        settle();
        assertEquals(1, server.getSkimeter().getStoredRuns().size());
        assertEquals(20, server.getSkimeter().getStoredRuns().get(0).get("nbTurns").asInt());
        assertEquals(1, count("SELECT COUNT(*) FROM analysed_run WHERE sendToServer = 1"));

        // Sharing writes the day's BLE log as a CSV in the cache's rossignol folder and opens a
        // chooser.
        runs.shareDayBleLog(new LocalDate(2026, 12, 18));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(new File(new File(app.getCacheDir(), "rossignol"), "ble_2026-12-18.csv").exists());
    }

    @Test
    public void theRunsAnalysedAtAStartAreSentInThatStartOnce() throws Exception {
        RunRepository runs = new RunRepository(app);
        long start = new LocalDate(2026, 12, 18).toDateTimeAtStartOfDay().plusHours(10).getMillis();
        // One run already analysed and ending 50 minutes before the start, then one raw run saved
        // at the start.
        runs.saveRun(analysed(start - 3_600_000, start - 3_000_000, 40f));
        saveRun(runs, start);
        settle();

        // The module factory's app-create hook is what analyses and sends these runs here.
        Config.getInstance().getFactory(ModuleType.SKI_PLUS_ROSSIGNOL).onAppCreate(app);
        settle();
        // The run analysed at this start goes with the one analysed before, each once.
        assertEquals(2, server.getSkimeter().getStoredRuns().size());
        assertEquals(2, count("SELECT COUNT(*) FROM analysed_run WHERE sendToServer = 1"));
    }

    @Test
    public void theLivePanelFollowsTheCurrentSessionUntilItsModelIsCleared() throws Exception {
        long start = new LocalDate(2026, 12, 18).toDateTimeAtStartOfDay().plusHours(10).getMillis();
        SessionRepository sessions = new SessionRepository(app);
        DownhillRepository downhills = new DownhillRepository(app);
        sessions.saveSession(new Session(start, null));
        downhills.saveDownhill(new Downhill(start + 1000, start + 60_000));
        new RunRepository(app).saveRun(analysed(start + 2000, start + 50_000, 40f));
        ViewModelStore store = new ViewModelStore();
        // The factory singleton is used with a private store, so the test can clear the model
        // itself.
        LiveTrackingViewModel model = new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(LiveTrackingViewModel.class);
        List<List<DownhillDetails>> shown = new ArrayList<>();
        // Every emitted list is recorded; the last one shows the newest state.
        model.getCurrentSessionDownhills().observeForever(shown::add);
        settle();
        // The open session shows one downhill joined with its run.
        assertEquals(1, shown.get(shown.size() - 1).size());

        // A new session: the earlier one's downhills, changed afterwards, are shown no more.
        sessions.saveSession(new Session(start + 3_600_000, null));
        // From here on, the newer session is the current one.
        settle();
        shown.clear();
        // This downhill starts before the new session, so changing it may cause emissions, but
        // each must be empty.
        downhills.saveDownhill(new Downhill(start + 500, start + 70_000));
        settle();
        assertFalse(shown.isEmpty());
        assertTrue(shown.stream().allMatch(List::isEmpty));

        // Once the model is cleared, a new session reaches the panel no more.
        store.clear();
        shown.clear();
        sessions.saveSession(new Session(start + 7_200_000, null));
        settle();
        assertTrue(shown.isEmpty());
    }

    @Test
    public void aDownhillOpensAndClosesSixtyMetresAway() {
        List<Downhill> detected = new ArrayList<>();
        DownhillLogger logger = new DownhillLogger(detected::add);
        // From 2000 m, the fix at 1940 is 60 m lower, so a downhill opens at time 0, the peak.
        // From the low point of 1900, the fix at 1960 is 60 m up, so it closes at time 4. The
        // fixes at 1941 and 1959 are only 59 m away, so neither triggers.
        double[] altitudes = {2000, 1960, 1941, 1940, 1900, 1959, 1960};
        for (int i = 0; i < altitudes.length; i++) {
            // Fix i is stamped with time i, so timestamps equal indexes.
            logger.analyseLocation(new GpsManager.Location(i, 45, 6, 0f, altitudes[i]));
        }
        // Opened at the peak's time by the fix 60 m lower, closed at the low point's time 60 m up.
        assertEquals(2, detected.size());
        // Two callbacks: the downhill first open with no end, then closed.
        assertEquals(0, detected.get(0).getStartTimestamp());
        assertNull(detected.get(0).getEndTimestamp());
        assertEquals(Long.valueOf(4), detected.get(1).getEndTimestamp());
    }

    @Test
    public void runsJoinTheDownhillsTheyFallIn() {
        // The run from 100 to 200 lies in the downhill from 50 to 300, and the run from 1100 to
        // 1200 in the one from 1000 to 1300; the downhill from 5000 to 6000 has no run. The score
        // of 60 beats 40, so the second is the best.
        Run.Analysed good = analysed(100, 200, 40f);
        Run.Analysed better = analysed(1100, 1200, 60f);
        List<DownhillDetails> merged = RunUtils.INSTANCE.mergeDownhillsAndRuns(
            List.of(new Downhill(50, 300L), new Downhill(1000, 1300L), new Downhill(5000, 6000L)), List.of(good, better));
        // The downhill without a run is left out; the best score is flagged.
        assertEquals(2, merged.size());
        assertFalse(merged.get(0).isBest());
        assertTrue(merged.get(1).isBest());
    }

    private static Run.Analysed analysed(long start, long end, float score) {
        // Only start, end and score vary; the level and the other fields are fixed values.
        return new Run.Analysed(0, start, end, SKI_ID, 100f, 2000f, 1900f, false, Level.INTERMEDIATE, score,
            10, 2f, 1f, 30f, 1f, 1f, 1f, 0f, 1f, 1f, 1f);
    }
}
