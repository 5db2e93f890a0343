/*
 * Exercises the ski day detail fragment and the helpers behind it in a Robolectric MainActivity,
 * with a server started per test and a fresh tracking store. setUp registers an account on the
 * server, mirrors it as a local User and makes it current; storeTheDay then writes a statistic,
 * two tracking files (one saved on the phone, the other only sent to the server), a won badge and
 * its challenge. open shows the fragment for a given day and settle pumps the looper while loading
 * runs on other threads. Private pieces, the point-thinning method and a chart's data, are reached
 * through reflection.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.db.chart.model.LineSet;
import com.j256.ormlite.dao.Dao;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockDistanceAndDurationBinding;
import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockVerticalDropAndRunsBinding;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockDistanceAndDurationDelegate;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockVerticalDropAndRunsDelegate;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.stubs.StubServer;

/** The ski day's detail screen: its blocks, badges and challenges, map and share; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Seconds since the epoch, five hours apart on the tested day in the default time zone; they
     * key the day's two tracking files.
     */
    private static final long MORNING = new DateTime(2026, 1, 10, 9, 0).getMillis() / 1000;
    private static final long AFTERNOON = new DateTime(2026, 1, 10, 14, 0).getMillis() / 1000;

    private StubServer server;
    private MainActivity activity;
    private TrackingDBHelper store;
    private int userId;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Taken after the reset above, so it is the store created for this test's activity.
        store = TrackingDBHelper.getInstance(activity);
        // The SkiPlus account the day belongs to, its terms accepted.
        userId = TrackingRestService.call("POST", "/login", Map.of("email", "anna@example.fr", "cguAcceptDate", 1)).body.get("id").asInt();
        // The id the server returned is reused locally, so the statistic, the files and the server
        // sends all refer to one user.
        User user = new User();
        user.setId(userId);
        store.addUser(user);
        UserHelper.setCurrentUserId(userId, activity);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of 20 ms, under a second, giving the statistic, the downloaded track and the
        // server's answers time to reach the UI thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Six fixes from the given time, a minute apart, climbing 10 m and speeding up 1 m/s each. */
    private static List<TrackingPosition> fixes(long start) {
        List<TrackingPosition> track = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Worked: position i sits at altitude 2000 + 10i with speed 10 + i, i × 60 s after
            // start, so the six span five minutes, 2000 to 2050 m and speeds 10 to 15.
            track.add(new TrackingPosition(45.0 + i * 0.001, 6.1, 2000 + i * 10, 10 + i, start + i * 60));
        }
        return track;
    }

    /** The day in the store: the morning's file on the phone, the afternoon's only on the server, a badge won. */
    private void storeTheDay() throws Exception {
        // Keyed by the same day, month and year that open(10) asks for; the figures set below are
        // the ones the screen test reads back.
        Statistic day = new Statistic(store.searchUserWithId(userId), null, 10, 1, 2026);
        day.setDistance(12500);
        day.setMaxSpeed(20);
        day.setDenivele(2345.6);
        day.setMaxAltitude(3200);
        day.setNbDown(7);
        day.setDuration(3 * 3600 + 300);
        day.setPointsBadges(30);
        day.setPointsDenivele(23);
        store.getDao(Statistic.class).create(day);
        Dao<TrackingFile, Integer> files = store.getDao(TrackingFile.class);
        files.create(new TrackingFile(day, MORNING));
        files.create(new TrackingFile(day, AFTERNOON));
        // Only the morning track is written on the phone; the afternoon one is sent to the server
        // and has to be fetched when the screen opens.
        TrackingFileHelper.writeTrackingFile(activity, new Tracking(MORNING, fixes(MORNING)));
        assertTrue(new TrackingRestService(activity).sendTracking(userId, new Tracking(AFTERNOON, fixes(AFTERNOON))).isOk());

        Badge badge = new Badge(3, "Premier 2000", "alt", "2000", 0, 0, 10, 1, null);
        badge.setObtained(true);
        // Won two minutes after the morning track starts, inside its five minutes.
        badge.setDateObtained(MORNING + 120);
        store.addBadge(badge);
        Challenge challenge = new Challenge(4, "Les sommets", 1, true, 100, null);
        store.addChallenge(challenge);
        store.getDao(BadgeChallenge.class).create(new BadgeChallenge(badge, challenge));
        // Percentages are recomputed after the badge–challenge link exists, giving the 100 % shown
        // for one won badge out of one.
        store.computePercentage();
    }

    private DetailActivityFragment open(int day) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt(DetailActivityFragment.DATE_YEAR_KEY, 2026);
        args.putInt(DetailActivityFragment.DATE_MONTH_KEY, 1);
        args.putInt(DetailActivityFragment.DATE_DAY_KEY, day);
        DetailActivityFragment fragment = new DetailActivityFragment();
        fragment.setArguments(args);
        // Loading runs asynchronously after the fragment is shown, hence the settle before
        // returning.
        activity.showFragment(fragment);
        settle();
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content);
    }

    @Test
    public void theScreenShowsTheStoredDayItsTrackAndItsBadges() throws Exception {
        storeTheDay();
        DetailActivityFragment fragment = open(10);
        View root = fragment.requireView();

        assertEquals("Journée du 10/01/2026", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, fragment.binding.bottomSheet.getVisibility());
        assertEquals(View.GONE, fragment.binding.progress.getVisibility());
        // Worked: 12500 m shows as 13, 20 × 3.6 = 72 for top speed, 3 × 3600 + 300 = 11100 s shows
        // as 3:05:00, 2345.6 rounds to 2346, and the score is 30 + 23 = 53.
        assertEquals("13", text(root, R.id.distance_value));
        assertEquals("72", text(root, R.id.max_speed_value));
        assertEquals("3:05:00", text(root, R.id.duration_value));
        assertEquals("2346", text(root, R.id.vertical_drop_value));
        assertEquals("7", text(root, R.id.down_value));
        assertEquals("3200", text(root, R.id.altitude_max_value));
        assertEquals("53", text(root, R.id.score_value));
        assertEquals("53", text(root, R.id.best_score_value));
        // Both files' fixes, the afternoon's fetched from the server: the charts show the day.
        assertTrue(TrackingFileHelper.getTrackingFile(activity, AFTERNOON).exists());
        // The afternoon file now exists on the phone after being downloaded; the chart cursors
        // show the first position, 10 × 3.6 = 36 km/h and 2000 m.
        assertEquals(View.VISIBLE, fragment.binding.blockDistanceAndDuration.graphContainer.getVisibility());
        assertEquals("36 km/h", fragment.binding.blockDistanceAndDuration.graphCursorValue.getText().toString());
        assertEquals("2000 m", fragment.binding.blockElevationAndDown.graphCursorValue.getText().toString());
        ActivityMapFragment map = (ActivityMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_container);
        // Six morning positions plus six afternoon ones.
        assertEquals(12, map.track.size());
        assertEquals("Les sommets · 100 %", ((TextView) fragment.binding.blockBadges.challenges.getChildAt(0)).getText().toString());

        // Clicking the first badge replaces the screen with that badge's fragment; popping the
        // back stack restores the detail fragment, which is then read afresh from the container.
        fragment.binding.blockBadges.badges.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertTrue(shown() instanceof BadgeFragment_);
        assertEquals("Premier 2000", text(shown().requireView(), fr.zenberel.skiplus.modules.challenge.R.id.name));
        assertEquals("Obtenu", text(shown().requireView(), fr.zenberel.skiplus.modules.challenge.R.id.state));
        assertEquals("Premier 2000", activity.getSupportActionBar().getTitle().toString());

        activity.getSupportFragmentManager().popBackStack();
        settle();
        DetailActivityFragment back = (DetailActivityFragment) shown();
        back.binding.blockBadges.challenges.getChildAt(0).performClick();
        settle();
        assertTrue(shown() instanceof ChallengeFragment_);
        // One linked badge, obtained, so 1 / 1 and 100 %.
        assertEquals("1 / 1 badges · 100 %", text(shown().requireView(), fr.zenberel.skiplus.modules.challenge.R.id.progress));
    }

    @Test
    public void withoutAStatisticTheSpinnerEndsAndTheSheetStaysHidden() throws Exception {
        // Nothing is stored for day 11, so loading must still end with the progress hidden and the
        // sheet not shown.
        DetailActivityFragment fragment = open(11);

        assertEquals(View.GONE, fragment.binding.progress.getVisibility());
        assertNotEquals(View.VISIBLE, fragment.binding.bottomSheet.getVisibility());
    }

    @Test
    public void shareWritesTheDayAsAnImage() throws Exception {
        // Each test has its own files folder: the provider's paths are found again.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        storeTheDay();
        DetailActivityFragment fragment = open(10);

        // Returns true once the item is handled; the chooser started next carries the actual send
        // intent in EXTRA_INTENT.
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(fr.zenberel.modules.common.R.id.menuShare)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The drop is rounded as on screen, 2345.6 to 2346.
        assertEquals("Ma journée de ski : 2346m de dénivelé", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-zero available() shows the image was really written and can be read back through
        // the provider's URI.
        assertTrue(activity.getContentResolver().openInputStream(image).available() > 0);
    }

    /** The points the charts keep of a day, for the speed or the altitude. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<TrackingPosition> remarkable(List<TrackingPosition> day, String type) throws Exception {
        // The nested enum is found by its binary name; the method is static, hence the null
        // receiver passed to invoke.
        Class typeClass = Class.forName(DetailActivityFragment.class.getName() + "$TYPE_VALUE");
        Method method = DetailActivityFragment.class.getDeclaredMethod("getRemarkablePosition", List.class, typeClass);
        method.setAccessible(true);
        return (List<TrackingPosition>) method.invoke(null, day, Enum.valueOf(typeClass, type));
    }

    @Test
    public void aLongDayKeepsAHundredPointsAtMostAndItsEnd() throws Exception {
        List<TrackingPosition> day = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            // Worked: 250 positions ten seconds apart, altitude 1500 + i rising at every step,
            // speed i except position 3, whose speed is -1.
            day.add(new TrackingPosition(45, 6, 1500 + i, i == 3 ? -1 : i, i * 10));
        }

        List<TrackingPosition> altitudes = remarkable(day, "ALTITUDE");
        List<TrackingPosition> speeds = remarkable(day, "SPEED");

        assertTrue(altitudes.size() <= 100);
        // Each group keeps its highest point; the last group, the end of the day, is kept too.
        assertSame(day.get(249), altitudes.get(altitudes.size() - 1));
        // Altitude rises at every step, so a group's highest point is its last one: 1502 means the
        // first group holds positions 0 to 2.
        assertEquals(1502, altitudes.get(0).getAlt(), 0);
        // A negative speed is no reading: it is left out.
        assertTrue(speeds.stream().allMatch(p -> p.getS() >= 0));
        // The last position is kept for speed as well as for altitude.
        assertSame(day.get(249), speeds.get(speeds.size() - 1));
        // A short day is kept whole.
        assertEquals(6, remarkable(fixes(MORNING), "SPEED").size());
    }

    @Test
    public void anotherDayOnTheAltitudeChartHasItsFirstPointMarked() {
        Statistic day = new Statistic(store.searchUserWithId(userId), null, 10, 1, 2026);
        BlockVerticalDropAndRunsDelegate delegate = new BlockVerticalDropAndRunsDelegate(
            DetailActivityBlockVerticalDropAndRunsBinding.inflate(LayoutInflater.from(activity)), true);

        delegate.update(day, fixes(MORNING));
        // The first entry's colour is read from the private LineSet field named data after one
        // day's update; after a second day's update it must be the same, so the first point stays
        // marked.
        int marked = ReflectionHelpers.<LineSet>getField(delegate, "data").getEntry(0).getColor();
        delegate.update(day, fixes(AFTERNOON));

        assertEquals(marked, ReflectionHelpers.<LineSet>getField(delegate, "data").getEntry(0).getColor());
    }

    @Test
    public void imperialUnitsConvertEveryFigure() throws Exception {
        storeTheDay();
        Statistic day = store.searchStatisticWithIdUserAndDate(userId, 10, 1, 2026);
        LayoutInflater inflater = LayoutInflater.from(activity);
        DetailActivityBlockDistanceAndDurationBinding distance = DetailActivityBlockDistanceAndDurationBinding.inflate(inflater);
        DetailActivityBlockVerticalDropAndRunsBinding drop = DetailActivityBlockVerticalDropAndRunsBinding.inflate(inflater);

        // The false flags go with the imperial labels expected below; the empty track leaves the
        // drop block with its figures only.
        new BlockDistanceAndDurationDelegate(distance, false).update(day, fixes(MORNING), false);
        new BlockVerticalDropAndRunsDelegate(drop, false).update(day, Collections.emptyList());

        assertEquals("Distance (mi)", distance.distanceLabel.getText().toString());
        // Worked: 12500 m ÷ 1609.344 ≈ 7.77 mi, shown as 8.
        assertEquals("8", distance.distanceValue.getText().toString());
        // Speed hidden: no figure and no chart.
        assertEquals(View.GONE, distance.maxSpeedGroup.getVisibility());
        assertEquals(View.GONE, distance.graphContainer.getVisibility());
        // Worked: 2345.6 m × 3.28084 ≈ 7695.5 ft, shown as 7696; 3200 m × 3.28084 ≈ 10498.7 ft,
        // shown as 10499.
        assertEquals("7696", drop.verticalDropValue.getText().toString());
        assertEquals("10499", drop.altitudeMaxValue.getText().toString());
    }
}
