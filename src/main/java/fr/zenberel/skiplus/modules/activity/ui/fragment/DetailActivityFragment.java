/*
 * Shows one day of ski activity as a map under a bottom sheet of statistic blocks, and can share a
 * summary image of that day. onCreate reads the user, unit setting, speed flag and the day from
 * the arguments; onViewCreated sets up the sheet and the four block delegates, then starts
 * loadData on a background thread. loadData fetches any missing tracking files, merges the day's
 * points in time order, thins them and posts refreshDisplay to the UI thread, which feeds the
 * delegates and installs the map through displayMap. The year, month and dayOfMonth fields drive
 * loading, the map and sharing alike, so they must be set in onCreate before the view is built.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.databinding.FragmentDetailActivityBinding;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockBadgeDelegate;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockDistanceAndDurationDelegate;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockSkiDelegate;
import fr.zenberel.skiplus.modules.activity.ui.delegate.BlockVerticalDropAndRunsDelegate;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Taps from a challenge list arrive in onItemClick and open the same challenge screen that the
 * badge block's challenge callback opens.
 */
public class DetailActivityFragment extends AbstractModuleFragment implements ArrayListRecyclerAdapter.OnClickListener<Challenge> {

    /**
     * Argument keys for the displayed day, with the month counted from 1 as Joda expects;
     * displayMap also reuses them as arguments of the fallback map fragment.
     */
    public static final String DATE_YEAR_KEY = "DATE_YEAR_KEY";
    public static final String DATE_MONTH_KEY = "DATE_MONTH_KEY";
    public static final String DATE_DAY_KEY = "DATE_DAY_KEY";
    /**
     * When true, only the map is shown, and the statistic sheet stays hidden.
     */
    public static final String ONLY_SHOW_MAP = "ONLY_SHOW_MAP";

    /**
     * Cap used by getRemarkablePosition: at this size or above, points are grouped so that roughly
     * this many points at most are kept.
     */
    private static final int MAX_REMARKABLE_POINTS = 100;

    /**
     * Used only by loadData to download tracking files that are missing on the device.
     */
    TrackingRestService trackingRestService;

    /**
     * When null, loadData and takeScreenShot do nothing.
     */
    private User currentUser;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * All three stay 0 when the fragment has no arguments.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private boolean isMetric;
    private boolean onlyShowMap;

    BlockVerticalDropAndRunsDelegate elevationAndDownDelegate;
    BlockDistanceAndDurationDelegate distanceAndDurationDelegate;
    BlockSkiDelegate skiDelegate;
    BlockBadgeDelegate badgeDelegate;

    FragmentDetailActivityBinding binding;

    /**
     * True when at least one SKI_PLUS configuration source enables speed; it is handed to the
     * distance and duration block.
     */
    public boolean shouldDisplaySpeed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDetailActivityBinding.bind(
                inflateViewWithTheme(inflater, container, R.layout.fragment_detail_activity));
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = UserHelper.getCurrentUser(getActivity());
        trackingRestService = new TrackingRestService(getActivity());
        isMetric = SettingsManager_.getInstance_(getContext()).isDistanceUnitMetric();
        // anyMatch gives false when there are no sources.
        shouldDisplaySpeed = Config.getInstance().getSources(ModuleType.SKI_PLUS).stream()
                .anyMatch(source -> new SkiPlusConfiguration(source).shouldDisplaySpeed());
        // Needed so the share menu from onCreateOptionsMenu is shown.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            year = getArguments().getInt(DATE_YEAR_KEY);
            month = getArguments().getInt(DATE_MONTH_KEY);
            dayOfMonth = getArguments().getInt(DATE_DAY_KEY);
            onlyShowMap = getArguments().getBoolean(ONLY_SHOW_MAP, false);
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Day and month are padded to two digits and the year to four, so a dayOfMonth of 5 is
        // shown as "05".
        String formattedDateTitle = String.format(Locale.getDefault(), "%02d/%02d/%04d", dayOfMonth, month, year);
        topBarConfig.setTitle(getString(R.string.detail_activity_fragment_title) + " " + formattedDateTitle);
        requestNavigationBarsUpdate();

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);

        // In map-only mode the sheet has to be hideable before it can be set to STATE_HIDDEN.
        if (onlyShowMap) {
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            bottomSheetBehavior.setHideable(false);
            // The sheet opens covering a third of the height, and it can never be hidden by the
            // user.
            bottomSheetBehavior.setHalfExpandedRatio(0.33f);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // The offset runs from 0 when collapsed to 1 when expanded. Above 0.9 the
                    // arrow points one way and fades in while the notch fades out, so 0.95 gives
                    // an alpha of 0.5 for both. Below 0.1 the arrow turns over and fades out as
                    // the sheet rises, so 0.05 gives 0.5. In between only the notch shows.
                    if (slideOffset > 0.9) {
                        binding.arrow.setRotation(0);
                        binding.arrow.setAlpha((slideOffset - 0.9f) * 10f);
                        binding.notch.setAlpha(1f - binding.arrow.getAlpha());
                    } else if (slideOffset < .1) {
                        binding.arrow.setRotation(180);
                        binding.arrow.setAlpha(1f - (slideOffset * 10));
                        binding.notch.setAlpha(1f);
                    } else {
                        binding.arrow.setAlpha(0);
                        binding.notch.setAlpha(1f);
                    }
                }
            });
        }
        // A tap on the arrow, whether the sheet is collapsed or expanded, brings it back to the
        // half-expanded state.
        binding.arrow.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED));
        // A touch on the area outside the sheet collapses it. Returning false leaves the event
        // unconsumed, so the views below still get it.
        binding.bottomSheetLayoutCoordinator.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        });
        // Joda months run from 1 to 12, which matches the month argument.
        LocalDate localDate = new LocalDate(year, month, dayOfMonth);

        binding.blockRossignol.setDate(localDate);

        elevationAndDownDelegate = new BlockVerticalDropAndRunsDelegate(
                binding.blockElevationAndDown, isMetric
        );
        distanceAndDurationDelegate = new BlockDistanceAndDurationDelegate(
                binding.blockDistanceAndDuration, isMetric
        );
        // Both lambdas return null only to satisfy the value-returning function type the delegate
        // takes.
        badgeDelegate = new BlockBadgeDelegate(
                binding.blockBadges,
                badge -> {
                    openBadgeScreen(badge);
                    return null;
                },
                challenge -> {
                    openChallengeScreen(challenge);
                    return null;
                }
        );
        skiDelegate = new BlockSkiDelegate(
                binding.blockSki
        );
        // Off the UI thread: it reads the database and files, and may download missing files.
        ThreadUtils.executeOnBackground(this::loadData, 0);
    }

    /**
     * Runs on a background thread. It does nothing once the fragment is detached, or when there is
     * no user or there are no arguments. The first pass makes sure every session file of the day
     * is present. The second pass reads them in date order, so the merged points are chronological
     * across sessions.
     */
    public void loadData() {
        if (isDetached()) {
            return;
        }

        if (null != currentUser
                && null != getArguments()) {
            Statistic statistic = TrackingDBHelper.getInstance(requireContext())
                    .searchStatisticWithIdUserAndDate(currentUser.getId(), dayOfMonth, month, year);
            if (null != statistic) {
                // Missing files : fill them again
                for (TrackingFile trackingFile : statistic.getTrackings()) {
                    // Each file has its own try, so one failing session does not stop the others
                    // from being checked.
                    try {
                        File file = TrackingFileHelper.getTrackingFile(getActivity(), trackingFile.getDate());
                        if (!file.exists()) {
                            // Try to download file
                            try {
                                // If the download or the write fails, the error is printed and
                                // that session adds no points to the second pass.
                                Tracking tracking = trackingRestService.getTracking(currentUser.getId(), trackingFile.getDate());
                                Logger.debug("Try to download file");
                                TrackingFileHelper.writeTrackingFile(getActivity(), tracking);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.debug("File:" + file.getPath() + " exists");
                        }
                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                    }
                }
                List<TrackingPosition> dailyTrackingPoints = new ArrayList<>();
                // Sorting a copy leaves the statistic's own list in its original order.
                List<TrackingFile> trackingFiles = new ArrayList<>(statistic.getTrackings());
                Collections.sort(trackingFiles, new TrackingFileComparator());

                for (TrackingFile trackingFile : trackingFiles) {
                    try {
                        Tracking tracking = TrackingFileHelper.readTrackingFile(getActivity(), trackingFile.getDate());
                        // Sessions that are null or empty add nothing.
                        if (null != tracking && tracking.getTrack().size() > 0) {
                            dailyTrackingPoints.addAll(tracking.getTrack());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The day's bounds run from 00:00 to 23:59 in Joda's default time zone, and badges
                // and challenges are looked up between them.
                long minDate = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0)
                        .getMillis();
                long maxDate = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 23, 59)
                        .getMillis();
                List<Badge> badgeList = TrackingDBHelper.getInstance(requireContext()).getBadgeListForDates(minDate, maxDate);
                List<Challenge> challengeList = TrackingDBHelper.getInstance(requireContext()).getChallengeListForDates(minDate, maxDate);
                List<TrackingPosition> speedTrackingPoints;
                List<TrackingPosition> altitudeTrackingPoints;

                // Thinning is skipped when there are no points, so both charts get empty lists.
                if (dailyTrackingPoints.size() > 0) {
                    Logger.debug("Nb points total:" + dailyTrackingPoints.size());
                    speedTrackingPoints = getRemarkablePosition(dailyTrackingPoints, TYPE_VALUE.SPEED);
                    altitudeTrackingPoints = getRemarkablePosition(dailyTrackingPoints, TYPE_VALUE.ALTITUDE);
                    Logger.debug("Nb points speed:" + speedTrackingPoints.size());
                    Logger.debug("Nb points altitude:" + altitudeTrackingPoints.size());
                } else {
                    speedTrackingPoints = new ArrayList<>();
                    altitudeTrackingPoints = new ArrayList<>();
                }
                // Any negative value from the helper becomes 0.
                int bestScore = Math.max(0, TrackingDBHelper.getInstance(requireContext()).getBestScoreSkiDay());
                // View updates must happen on the UI thread; the lists are captured as they stand
                // after thinning.
                runOnUiThread(() -> refreshDisplay(
                        statistic,
                        altitudeTrackingPoints,
                        speedTrackingPoints,
                        challengeList,
                        badgeList,
                        bestScore
                ));
            } else {
                Logger.debug("Statistic null");
                // With no statistic for the day, only the spinner is hidden; the blocks and the
                // map are never filled.
                runOnUiThread(() -> binding.progress.setVisibility(View.GONE));
            }
        }
    }

    /**
     * Called on the UI thread by loadData. In map-only mode the map gets no bottom padding.
     * Otherwise the blocks are filled, the sheet is made visible, and the map is padded by the
     * sheet's peek height so its bottom is not covered by the collapsed sheet. The spinner is
     * hidden in both cases.
     */
    public void refreshDisplay(
            Statistic statistic,
            List<TrackingPosition> altitudeTrackingPoints,
            List<TrackingPosition> speedTrackingPoints,
            List<Challenge> challenges,
            List<Badge> badges,
            int bestScore
    ) {
        if (onlyShowMap) {
            displayMap(0);
        } else {
            elevationAndDownDelegate.update(statistic, altitudeTrackingPoints);
            distanceAndDurationDelegate.update(statistic, speedTrackingPoints, shouldDisplaySpeed);
            badgeDelegate.update(statistic, challenges, badges);
            skiDelegate.update(statistic, bestScore);
            binding.scrollView.scrollTo(0, 0);
            binding.bottomSheet.setVisibility(View.VISIBLE);
            displayMap(bottomSheetBehavior.getPeekHeight());
        }
        binding.progress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The delegates are created in onViewCreated; these checks guard any call that comes
        // before they exist.
        if (null != elevationAndDownDelegate) elevationAndDownDelegate.onResume();
        if (null != distanceAndDurationDelegate) distanceAndDurationDelegate.onResume();
    }

    @Override
    public void onPause() {
        // The delegates are paused before the superclass pauses.
        if (null != elevationAndDownDelegate) elevationAndDownDelegate.onPause();
        if (null != distanceAndDurationDelegate) distanceAndDurationDelegate.onPause();

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // The share item comes from the common module's menu and is handled in
        // onOptionsItemSelected.
        inflater.inflate(fr.zenberel.modules.common.R.menu.lp_common_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (fr.zenberel.modules.common.R.id.menuShare == item.getItemId()) {
            shareDetail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the displayed day's activity.
     */
    public void shareDetail() {
        takeScreenShot();
    }

    /**
     * Runs on the UI thread from the menu. It queries the statistic again, fills a share layout
     * that is inflated but not attached, renders it to a file and shares that file as an image.
     * Nothing happens when there is no user, no arguments or no statistic.
     */
    protected void takeScreenShot() {
        if (null != currentUser
                && null != getArguments()) {
            Statistic statistic = TrackingDBHelper.getInstance(requireContext()).searchStatisticWithIdUserAndDate(currentUser.getId(), dayOfMonth, month, year);
            if (null != statistic) {

                final View sharedView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.share_detail, (ViewGroup) getView(), false);

                ((TextView) sharedView.findViewById(R.id.distanceTitle)).setText(getString(R.string.fragment_activity_distance, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, isMetric)));
                ((TextView) sharedView.findViewById(R.id.dropTitle)).setText(getString(R.string.fragment_activity_denivele, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, isMetric)));
                ((TextView) sharedView.findViewById(R.id.altitudeTitle)).setText(getString(R.string.fragment_activity_altitude_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, isMetric)));
                ((TextView) sharedView.findViewById(R.id.speedTitle)).setText(getString(R.string.fragment_activity_speed_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, isMetric)));

                double altitude = statistic.getMaxAltitude();
                double denivele = statistic.getDenivele();
                // The stored speed is treated as metres per second and the distance as metres. So
                // 10 m/s becomes 36 km/h, and 12500 m becomes 12.5 km, which Math.round shows as
                // 13.
                double speed = statistic.getMaxSpeed() * 3.6;
                double distance = statistic.getDistance() / 1000.0;
                // The conversion comes after the metric scaling, so the miles conversion receives
                // km/h and km.
                if (!isMetric) {
                    altitude = DistanceUtils.convertMeterToFeet(altitude);
                    denivele = DistanceUtils.convertMeterToFeet(denivele);
                    speed = DistanceUtils.convertKmToMiles(speed);
                    distance = DistanceUtils.convertKmToMiles(distance);
                }
                ((TextView) sharedView.findViewById(R.id.distanceValue)).setText(String.valueOf(Math.round(distance)));
                ((TextView) sharedView.findViewById(R.id.dropValue)).setText(String.valueOf(Math.round(denivele)));
                ((TextView) sharedView.findViewById(R.id.daysValue)).setText(String.valueOf(statistic.getDay()));
                ((TextView) sharedView.findViewById(R.id.altitudeValue)).setText(String.valueOf(Math.round(altitude)));
                ((TextView) sharedView.findViewById(R.id.runsValue)).setText(String.valueOf(statistic.getNbDown()));
                ((TextView) sharedView.findViewById(R.id.speedValue)).setText(String.valueOf(Math.round(speed)));

                // If rendering gives no file, nothing is shared.
                final File fileToShare = MediaUtils.getFileFromView(sharedView, 200, 500);

                if (getActivity() != null && null != fileToShare) {
                    // The message embeds the rounded vertical drop followed by its unit.
                    ShareUtils.shareFile(
                            requireContext(),
                            null,
                            getString(
                                    R.string.sp_share_day_performance_message,
                                    Math.round(denivele)
                                            + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, isMetric)),
                            fileToShare,
                            "image/*"
                    );
                }

            }
        }

    }

    private void openChallengeScreen(Challenge challenge) {
        startFragment(
                ChallengeFragment_
                        .builder()
                        .challenge(challenge)
        );
    }

    /**
     * Only the badge id is passed; the badge screen works from that id.
     */
    private void openBadgeScreen(Badge badge) {
        startFragment(BadgeFragment_.builder().arg(BadgeFragment_.ID_BADGE_ARG, badge.getId()));
    }

    @Override
    public void onItemClick(int position, Challenge challenge) {
        openChallengeScreen(challenge);
    }

    /**
     * Any exception during the reflective lookup or call switches to ActivityMapFragment_ with the
     * same day and padding. This covers an absent class, a missing newFragment(int, int, int,
     * int), a failing call or a wrong return type. replace() swaps out any map already in the
     * container, so it does not stack a second one.
     */
    public void displayMap(int bottomPadding) {
        AbstractModuleFragment mapFragment;
        try {
            // Mapbox map is optional: loaded by reflection, with a fallback on the default map
            Class<?> mapboxFragmentClass = Class.forName("fr.zenberel.components.mapbox.DayMapboxFragment");
            Method newFragmentMethod = mapboxFragmentClass.getMethod(
                    "newFragment",
                    int.class,
                    int.class,
                    int.class,
                    int.class
            );
            // A static method, hence the null receiver; the arguments are in the order year,
            // month, day, padding.
            mapFragment = (AbstractModuleFragment) newFragmentMethod.invoke(null, year, month, dayOfMonth, bottomPadding);
        } catch (Exception exception) {
            ActivityMapFragment_.FragmentBuilder_ builder = ActivityMapFragment_.builder();
            builder.arg(DATE_YEAR_KEY, year);
            builder.arg(DATE_MONTH_KEY, month);
            builder.arg(DATE_DAY_KEY, dayOfMonth);
            builder.arg(ActivityMapFragment_.BOTTOM_PADDING_ARG, bottomPadding);
            mapFragment = builder.build();
        }
        // The reflective call may return null, in which case no map is installed.
        if (null != mapFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
        }
    }

    /**
     * Negative values are removed first. Fewer than MAX_REMARKABLE_POINTS points are returned as
     * they are. Otherwise the points are split into consecutive groups, and each group keeps the
     * first point that holds its highest strictly positive value, so a group whose values are all
     * 0 adds nothing.
     */
    protected static List<TrackingPosition> getRemarkablePosition(List<TrackingPosition> trackingPoints, TYPE_VALUE type) {
        List<TrackingPosition> positions = new ArrayList<>(trackingPoints);
        int i = positions.size();
        // Remove negative values for remarkable values
        while (i-- > 0) {
            if ((type == TYPE_VALUE.SPEED ? positions.get(i).getS() : positions.get(i).getAlt()) < 0) {
                positions.remove(i);
            }
        }
        if (positions.size() < MAX_REMARKABLE_POINTS) {
            return positions;
        }
        float maxValue = 0;
        float lastMaxValue = 0;
        // For 250 points this gives ceil(2.5) = 3 points per group.
        int nbPointsByDivisor = (int) Math.ceil(positions.size() / (float) MAX_REMARKABLE_POINTS);
        int nb = 0;
        List<TrackingPosition> lastPoints = new ArrayList<>();
        float minimalValue = 10000;
        TrackingPosition lastTrackingPoint = null;
        for (TrackingPosition trackingPoint : positions) {
            // SPEED compares getS(); any other type compares the altitude cast to float.
            float valueCompared = (type == TYPE_VALUE.SPEED ? trackingPoint.getS() : (float) trackingPoint.getAlt());
            // The comparison is strict, so on a tie the earlier point is kept, and because
            // maxValue restarts at 0, a zero value is never picked.
            if (valueCompared > maxValue) {
                lastTrackingPoint = trackingPoint;
                if (valueCompared > lastMaxValue) {
                    maxValue = valueCompared;
                    lastMaxValue = maxValue;
                } else {
                    maxValue = valueCompared;
                }
            }
            if (valueCompared < minimalValue) {
                minimalValue = valueCompared;
            }

            nb++;
            // if enough points, or if remaining points < nb points needed for a new divisor then don't reset divisor since we can take the last point to be in last divisor
            if (nb % nbPointsByDivisor == 0 && positions.size() - nb > nbPointsByDivisor) {
                if (null != lastTrackingPoint) {
                    lastPoints.add(lastTrackingPoint);
                }
                // Resetting makes the next group look for its own maximum, independent of earlier
                // groups.
                maxValue = 0;
                lastTrackingPoint = null;
            }
        }
        // The last points belong to the last group.
        if (null != lastTrackingPoint) {
            // If the last group has no positive value, nothing is added for it.
            lastPoints.add(lastTrackingPoint);
        }

        return lastPoints;
    }

    /**
     * Orders files by date, oldest first. Comparing the sign of the long difference avoids casting
     * it to an int, which could cut it down to the wrong sign.
     */
    private static class TrackingFileComparator implements Comparator<TrackingFile> {

        @Override
        public int compare(TrackingFile o1, TrackingFile o2) {
            long comp = o1.getDate() - o2.getDate();
            if (comp < 0) return -1;
            else if (comp > 0) return 1;
            return 0;
        }
    }

    /**
     * Selects which value of a TrackingPosition getRemarkablePosition filters and ranks.
     */
    private enum TYPE_VALUE {SPEED, ALTITUDE}
}
