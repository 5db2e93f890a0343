/*
 * Runs the tracking screen. The start button checks the location permission, then checks the GPS
 * off the main thread, then signs the user in and starts TrackingService; the end button drops the
 * service's instance and stops it. Each change, whether from a button or from the status broadcast
 * the activity listens to, goes through showState. showState swaps the buttons and either posts
 * the one-second chrono tick or shows the statistics once. While running, the tick reads the
 * service's start date and elapsed time and re-reads today's Statistic row every second. The
 * receiver registered after views are bound and the queued tick are both released in onDestroy.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

import java.util.Locale;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.modules.skiplus.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.rossignol.ui.view.RossignolLiveTrackingView;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.worker.TrackingSyncWorker;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

/**
 * The tracking screen: starts and ends the day's recording, and shows today's statistics with the
 * chrono and the ski sensor's live panel.
 */
@EActivity(R.layout.fragment_tracking)
public class NewTrackingActivity extends AppCompatActivity {

    @Extra("sourceIdArg")
    long sourceId;
    /**
     * Launch extra; when it is absent it stays null and the activity keeps its default title.
     */
    @Extra("moduleTitleArg")
    String overriddenTitle;

    @ViewById
    Button startButton;
    @ViewById
    Button endButton;
    @ViewById
    TextView explainationText;
    @ViewById
    TableLayout dataView;
    @ViewById
    ImageView recImage;
    @ViewById(R.id.rossignol_live_tracking)
    RossignolLiveTrackingView rossignolLiveTrackingView;
    @ViewById
    TextView distanceTextView, altitudeTextView, maxAltitudeTextView, maxSpeedTextView, nbDownTextView, deniveleTextView;
    @ViewById
    TextView distanceUnitTextView, altitudeUnitTextView, deniveleUnitTextView, maxSpeedUnitTextView, maxAltitudeUnitTextView;
    @ViewById
    TextView distanceLabelTextView, altitudeLabelTextView, maxSpeedLabelTextView, nbDownLabelTextView, deniveleLabelTextView, maxAltitudeLabelTextView;
    @ViewById
    TextView timer;
    @ViewById
    View maxSpeedCell;

    /**
     * Runs on the main looper so the tick may touch views; it holds at most one pending tick
     * because showState removes callbacks before posting.
     */
    private final Handler chrono = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TrackingService service = TrackingService.getInstance();
            if (service != null && timer != null) {
                // Time recorded today is the current session since the service's start date plus
                // what earlier sessions today already recorded. For example, a start 90000 ms ago
                // with 600000 ms already recorded gives 690000 ms, which both TimeUtils formatters
                // then render and join.
                long duration = System.currentTimeMillis() - service.getStartDate() + service.getElapsedTimeToday();
                timer.setText(TimeUtils.formatTimeHourMinutes(duration) + TimeUtils.formatTimeSecondesMillis(duration));
                showStatistics();
                // Re-posts itself only while both the service instance and the timer view exist;
                // once endButtonClicked deletes the instance, the next tick does nothing and the
                // loop ends.
                chrono.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Any broadcast on the status action refreshes the whole screen; the intent's content is not
     * read.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState();
        }
    };

    /**
     * Registered in a field initialiser so it exists before the activity starts, as the result API
     * requires. A refusal does nothing, and the user has to press start again.
     */
    private final ActivityResultLauncher<String> locationPermission = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                checkStartTracking();
            }
        });

    @AfterViews
    void afterViews() {
        if (overriddenTitle != null) {
            setTitle(overriddenTitle);
        }
        // Unit labels are set once from the setting read here, while showStatistics reads the
        // setting again on each call for the values.
        boolean metric = SettingsManager_.getInstance_(this).isDistanceUnitMetric();
        distanceUnitTextView.setText(DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, metric));
        altitudeUnitTextView.setText(DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, metric));
        maxAltitudeUnitTextView.setText(DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, metric));
        deniveleUnitTextView.setText(DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, metric));
        maxSpeedUnitTextView.setText(DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, metric));
        // The action is the package name with a suffix appended, and the receiver is not exported,
        // so only broadcasts from inside the app reach it. It stays registered until onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, statusReceiver, new IntentFilter(getPackageName() + "INTENT_TRACKING_STATUS_CHANGE"),
            ContextCompat.RECEIVER_NOT_EXPORTED);
        rossignolLiveTrackingView.setData();
        // Brings the screen in line with a recording that may already be running when the activity
        // opens.
        checkIfTrackingServiceIsLaunched();
    }

    @Override
    protected void onDestroy() {
        // Removing the tick first keeps it from running against a destroyed activity once the
        // receiver is gone.
        chrono.removeCallbacks(tick);
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Click
    void startButtonClicked() {
        // Fine location must be granted before the GPS check; when it is missing, the launcher
        // asks and continues in its callback only on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            checkStartTracking();
        }
    }

    @Click
    void endButtonClicked() {
        // Deleting the shared instance first ends the chrono loop, since the tick needs
        // getInstance to return non-null.
        TrackingService.deleteInstance();
        TrackingService_.intent(this).stop();
        showState();
    }

    /** The recording starts once the GPS is on and the user is signed in to SkiPlus. */
    @Background
    protected void checkStartTracking() {
        // Runs on a background thread; the dialog method is @UiThread and sign-in is posted with
        // runOnUiThread, since both touch the UI.
        if (!LocationManager_.getInstance_(this).isGpsActivated()) {
            alertNoGPS();
        } else {
            runOnUiThread(this::signInAndStart);
        }
    }

    private void signInAndStart() {
        // The sign-in call gets this activity, the flag true and a listener. Only onSucceed starts
        // the service, handing it the sync worker class as an extra, and every outcome ends in
        // showState so the buttons match the service's real state.
        new SkiPlusManager(this, true, new SkiPlusManager.OnAuthListener() {
            @Override
            public void onSucceed() {
                startService(new Intent(NewTrackingActivity.this, TrackingService_.class)
                    .putExtra(TrackingService.SYNC_WORKER_EXTRA, TrackingSyncWorker.class));
                showState();
            }

            @Override
            public void onFailed() {
                showState();
            }

            @Override
            public void onCanceled() {
                showState();
            }
        }).synchroniseUserData();
    }

    @UiThread
    protected void alertNoGPS() {
        // The positive button opens the system location settings; nothing starts afterwards, so
        // the user presses start again on return.
        new AlertDialog.Builder(this)
            .setTitle(R.string.tracking_fragment_invalid_gps_title)
            .setMessage(R.string.explanation_location_message)
            .setPositiveButton(R.string.tracking_fragment_go_to_settings,
                (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    @Background
    protected void checkIfTrackingServiceIsLaunched() {
        // Posted back to the main thread because showState changes views.
        runOnUiThread(this::showState);
    }

    /** Start or end, the chrono, and today's statistics. */
    void showState() {
        // The service's running state alone decides the start and end buttons, the record icon and
        // the explanation text.
        boolean running = TrackingService.isTrackingServiceRunning(this);
        startButton.setVisibility(running ? View.GONE : View.VISIBLE);
        endButton.setVisibility(running ? View.VISIBLE : View.GONE);
        recImage.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
        explainationText.setText(running ? R.string.tracking_running : R.string.tracking_explanation);
        // Cleared before a possible post so that repeated calls, for example from several
        // broadcasts, never queue two ticks.
        chrono.removeCallbacks(tick);
        // While recording, the chrono's tick shows the statistics.
        if (running) {
            chrono.post(tick);
        } else {
            // When stopped, the statistics are drawn once and stay as last saved.
            showStatistics();
        }
    }

    /** Today's statistics as recorded so far, and the altitude of the last fix while recording. */
    private void showStatistics() {
        // With no current user, or no row for today, the table of values is hidden.
        User user = UserHelper.getCurrentUser(this);
        LocalDate today = LocalDate.now();
        // The row is looked up by user id and today's day of month, month of year (1 to 12 in
        // Joda-Time) and year.
        Statistic day = user == null ? null
            : TrackingDBHelper.getInstance(this).searchStatisticWithIdUserAndDate(user.getId(), today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());
        dataView.setVisibility(day == null ? View.GONE : View.VISIBLE);
        if (day != null) {
            boolean metric = SettingsManager_.getInstance_(this).isDistanceUnitMetric();
            // Distance is stored in metres: 12500 m shows as 12.5 km, or that figure converted to
            // miles.
            distanceTextView.setText(format(metric ? day.getDistance() / 1000 : DistanceUtils.convertKmToMiles(day.getDistance() / 1000)));
            deniveleTextView.setText(format(metric ? day.getDenivele() : DistanceUtils.convertMeterToFeet(day.getDenivele())));
            maxAltitudeTextView.setText(format(metric ? day.getMaxAltitude() : DistanceUtils.convertMeterToFeet(day.getMaxAltitude())));
            // maxSpeed is in metres per second; multiplying by 3.6 gives km/h, so 10 m/s shows as
            // 36.0, or that km/h figure converted to miles.
            maxSpeedTextView.setText(format(metric ? day.getMaxSpeed() * 3.6 : DistanceUtils.convertKmToMiles(day.getMaxSpeed() * 3.6)));
            nbDownTextView.setText(String.valueOf(day.getNbDown()));
            TrackingService service = TrackingService.getInstance();
            Location last = service == null ? null : service.getLastLocation();
            // The current altitude comes from the service's last fix, not from the row. Without a
            // running service or a fix, the field keeps whatever it showed before.
            if (last != null) {
                altitudeTextView.setText(format(metric ? last.getAltitude() : DistanceUtils.convertMeterToFeet(last.getAltitude())));
            }
        }
    }

    private static String format(double value) {
        // One decimal in the device's locale, so a French locale shows 12.5 as 12,5.
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    @UiThread
    public void setLoadingState(boolean active) {
        // Shows or hides the same record icon that showState sets from the service state, so
        // whichever call runs last decides its visibility.
        recImage.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    @UiThread
    protected void startFragmentWithTag(String fragmentTag, Fragment fragment, boolean animated, boolean isNavigationDrawer) {
        // Replaces everything in the activity's content view with the fragment and pushes the
        // transaction on the back stack under its tag, so Back removes it; the animated and
        // isNavigationDrawer flags are not read here.
        getSupportFragmentManager().beginTransaction()
            .replace(android.R.id.content, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commit();
    }
}
