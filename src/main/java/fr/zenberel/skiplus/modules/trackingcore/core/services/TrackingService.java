/*
 * onCreate marks this object as the running instance, opens the user's statistic for today and a
 * new TrackingFile row, and then starts one-second fused location updates and, when skis are
 * stored, the ski sensor service. Each fix goes through onNewLocation and then save, which
 * rewrites both the statistic row and the whole JSON file. onStartCommand only keeps the sync
 * worker class. onDestroy stops the updates, saves once more, enqueues that worker and broadcasts
 * the stop.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.j256.ormlite.dao.Dao;

import org.androidannotations.annotations.EService;
import org.joda.time.LocalDate;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.NotificationUtils;
import fr.zenberel.skiplus.modules.rossignol.core.SkimeterService;
import fr.zenberel.skiplus.modules.rossignol.core.algo.DownhillLogger;
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GpsManager;
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository;
import fr.zenberel.skiplus.modules.trackingcore.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * Records the ski day of the signed-in user from the GPS: the positions of this recording in its
 * tracking file, and the day's statistic (distance, vertical drop, top speed and altitude, runs
 * down, time, station). The ski sensor records alongside when a ski is associated; once stopped, the
 * sync worker given at start sends the day.
 */
@EService
public class TrackingService extends Service {

    /**
     * Extra of the start intent: the ListenableWorker class that onDestroy enqueues once.
     */
    public static final String SYNC_WORKER_EXTRA = "SYNC_WORKER_EXTRA";
    /**
     * The broadcast action is the package name plus this suffix; RUNNING_EXTRA carries true after
     * onCreate and false in onDestroy.
     */
    static final String STATUS_CHANGE = "INTENT_TRACKING_STATUS_CHANGE";
    static final String RUNNING_EXTRA = "INTENT_TRACKING_STATUS_RUNNING_EXTRA";
    private static final int NOTIFICATION_ID = 42;

    /**
     * Set first in onCreate and cleared in onDestroy only while it still points at this object;
     * isTrackingServiceRunning just tests it for null.
     */
    private static TrackingService instance;

    /**
     * Every fix in arrival order; each save serializes the whole list.
     */
    private final List<TrackingPosition> track = new ArrayList<>();
    private long startDate;
    /**
     * Seconds already in today's statistic when this recording opened. save adds the elapsed time
     * to this fixed base, so repeated saves never count the same seconds twice.
     */
    private int durationBefore;
    /**
     * Null when no user is signed in or when the store failed first; fixes then stay in memory and
     * save never runs.
     */
    private Statistic statistic;
    /**
     * startDate in whole seconds, so 90500 ms gives 90. The TrackingFile row and the JSON file
     * both carry this value, which is how the two match.
     */
    private long trackingDate;
    private Location lastLocation;
    private Class<? extends ListenableWorker> syncWorker;
    /**
     * Lets onDestroy stop the ski sensor only if onCreate started it.
     */
    private boolean withSkiSensor;
    private FusedLocationProviderClient locationClient;
    private DownhillLogger downhills;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            for (Location location : result.getLocations()) {
                onNewLocation(location);
            }
        }
    };

    public static TrackingService getInstance() {
        return instance;
    }

    public static boolean isTrackingServiceRunning(Context context) {
        return instance != null;
    }

    public static void deleteInstance() {
        instance = null;
    }

    /** When this recording started (ms). */
    public long getStartDate() {
        return startDate;
    }

    /** The last fix of this recording, or null before the first one. */
    public Location getLastLocation() {
        return lastLocation;
    }

    /** The time recorded earlier today (ms). */
    public long getElapsedTimeToday() {
        // durationBefore is in seconds, and the 1000L factor makes the product a long, so 3600 s
        // gives 3600000 ms.
        return durationBefore * 1000L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startDate = System.currentTimeMillis();
        trackingDate = startDate / 1000;
        startForeground(NOTIFICATION_ID, notification());
        // A SQLException is only logged and the service keeps running; statistic stays null if the
        // failure came before the statistic was found or made.
        try {
            openDay();
        } catch (SQLException e) {
            Logger.warn("Tracking store", e);
        }
        downhills = new DownhillLogger(downhill -> {
            // Only a downhill with an end timestamp counts as a run; the null check covers a
            // recording with no user, where statistic is null.
            if (downhill.getEndTimestamp() != null && statistic != null) {
                statistic.setNbDown(statistic.getNbDown() + 1);
            }
        });
        // Without fine location permission no client is made, so no fix arrives and onDestroy
        // skips removing updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // One fix per second at high accuracy, delivered on the main looper, which is also the
            // thread of onDestroy, so the two never run at once.
            locationClient.requestLocationUpdates(LocationRequest.create().setInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.getMainLooper());
        }
        withSkiSensor = !new SkiRepository(this).getSkis().isEmpty();
        if (withSkiSensor) {
            SkimeterService.Companion.startService(this);
        }
        broadcastStatus(true);
    }

    /** Today's statistic of the signed-in user (made if none), and a tracking file for this recording. */
    private void openDay() throws SQLException {
        User user = UserHelper.getCurrentUser(this);
        if (user == null) {
            return;
        }
        TrackingDBHelper store = TrackingDBHelper.getInstance(this);
        // LocalDate uses the default time zone; the statistic is found by this day, month and
        // year.
        LocalDate today = new LocalDate(startDate);
        statistic = store.searchStatisticWithIdUserAndDate(user.getId(), today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());
        if (statistic == null) {
            statistic = new Statistic(user, null, today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());
            store.getDao(Statistic.class).create(statistic);
        }
        durationBefore = statistic.getDuration();
        Dao<TrackingFile, Integer> files = store.getDao(TrackingFile.class);
        // A new row is made for each recording under trackingDate, even on a day that already has
        // one.
        files.create(new TrackingFile(statistic, trackingDate));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null on a sticky restart and may lack the extra; syncWorker then keeps its
        // current value.
        if (intent != null && intent.hasExtra(SYNC_WORKER_EXTRA)) {
            @SuppressWarnings("unchecked")
            Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) intent.getSerializableExtra(SYNC_WORKER_EXTRA);
            syncWorker = worker;
        }
        // After the system kills the service, START_STICKY recreates it, and the new onCreate
        // opens a new recording.
        return START_STICKY;
    }

    /** Adds the fix to the track and to the day: distance, drop on the way down, tops, runs, station. */
    void onNewLocation(Location location) {
        // The fix is stored before the statistic check, so the track holds every fix even without
        // a user; its time is cut to seconds, so 90500 ms gives 90.
        track.add(new TrackingPosition(location.getLatitude(), location.getLongitude(), location.getAltitude(),
            location.getSpeed(), location.getTime() / 1000));
        if (statistic == null) {
            return;
        }
        // The first fix adds neither distance nor drop, only the tops and the station.
        if (lastLocation != null) {
            statistic.setDistance(statistic.getDistance() + lastLocation.distanceTo(location));
            // Only descents count: going from 2100 m to 2080 m adds 20 m, and a climb adds
            // nothing.
            double drop = lastLocation.getAltitude() - location.getAltitude();
            if (drop > 0) {
                statistic.setDenivele(statistic.getDenivele() + drop);
                // Points are the whole hundreds of the total drop, so 250 m gives 2.
                statistic.setPointsDenivele((int) (statistic.getDenivele() / 100));
            }
        }
        statistic.setMaxSpeed(Math.max(statistic.getMaxSpeed(), location.getSpeed()));
        statistic.setMaxAltitude(Math.max(statistic.getMaxAltitude(), location.getAltitude()));
        // The logger gets the time in milliseconds, unlike the seconds kept in the track.
        downhills.analyseLocation(new GpsManager.Location(location.getTime(), location.getLatitude(),
            location.getLongitude(), location.getSpeed(), location.getAltitude()));
        if (statistic.getStation() == null) {
            Station station = TrackingDBHelper.getInstance(this).searchStationByLocation(location.getLatitude(), location.getLongitude());
            statistic.setStation(station);
        }
        lastLocation = location;
        save();
    }

    private void save() {
        // For example, durationBefore 3600 and 90 s since onCreate gives 3690.
        statistic.setDuration(durationBefore + (int) ((System.currentTimeMillis() - startDate) / 1000));
        // Every save marks the statistic unsent again, since it changed.
        statistic.setSent(false);
        TrackingDBHelper.getInstance(this).updateStatistic(statistic);
        try {
            TrackingFileHelper.writeTrackingFile(this, new Tracking(trackingDate, track));
        } catch (IOException e) {
            Logger.warn("Tracking file", e);
        }
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        downhills.stop();
        // The last save covers the time between the final fix and the stop.
        if (statistic != null) {
            save();
        }
        if (withSkiSensor) {
            SkimeterService.Companion.stopService(this);
        }
        // Enqueued once per stop, and only when onStartCommand received a worker class.
        if (syncWorker != null) {
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(syncWorker).build());
        }
        // Left alone when a newer service has already replaced it.
        if (instance == this) {
            instance = null;
        }
        broadcastStatus(false);
        stopForeground(true);
        super.onDestroy();
    }

    private void broadcastStatus(boolean running) {
        sendBroadcast(new Intent(getPackageName() + STATUS_CHANGE).setPackage(getPackageName()).putExtra(RUNNING_EXTRA, running));
    }

    private Notification notification() {
        // Posts to the foreground channel, which AppStartTest checks exists once the application
        // has started.
        return new NotificationCompat.Builder(this, NotificationUtils.FOREGROUND_CHANNEL_ID)
            .setSmallIcon(R.drawable.sp_trackingcore_notification_tracking)
            .setContentTitle(getString(R.string.sp_trackingcore_notification_title))
            .setOngoing(true)
            .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
