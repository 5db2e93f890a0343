/*
 * Draws the route of one ski day without a map. onCreateView finds the signed-in user's statistic
 * for the date in the arguments and reads its tracking files, oldest first, into one position
 * list. TrackView then scales that list to fit and strokes it as a single path in the primary
 * colour.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The day's track, from its tracking files, drawn north up in the room the bottom padding leaves.
 */
@EFragment
public class ActivityMapFragment extends AbstractModuleFragment {

    /**
     * year, month and day are filled by the subclass from DetailActivityFragment's keys during
     * onCreate, before onCreateView runs.
     */
    @FragmentArg(DetailActivityFragment.DATE_YEAR_KEY)
    int year;

    @FragmentArg(DetailActivityFragment.DATE_MONTH_KEY)
    int month;

    @FragmentArg(DetailActivityFragment.DATE_DAY_KEY)
    int day;

    /**
     * Extra bottom space in pixels, added to the view's 32-pixel padding; negative values count as
     * 0.
     */
    @FragmentArg("BOTTOM_PADDING_KEY")
    int bottomPadding;

    /**
     * The same list instance is passed to TrackView, which draws it in the order it was filled.
     */
    final List<TrackingPosition> track = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        User user = UserHelper.getCurrentUser(requireContext());
        // With no signed-in user or no statistic for that date, the track stays empty and the view
        // draws only its background.
        Statistic statistic = user == null ? null
                : TrackingDBHelper.getInstance(requireContext()).searchStatisticWithIdUserAndDate(user.getId(), day, month, year);
        if (statistic != null) {
            List<TrackingFile> files = new ArrayList<>(statistic.getTrackings());
            // Sorting a copy by file date keeps the path in time order and leaves the statistic's
            // own list unchanged.
            files.sort(Comparator.comparingLong(TrackingFile::getDate));
            for (TrackingFile file : files) {
                try {
                    Tracking tracking = TrackingFileHelper.readTrackingFile(requireContext(), file.getDate());
                    if (tracking != null) {
                        track.addAll(tracking.getTrack());
                    }
                } catch (Exception e) {
                    // An unreadable file is logged and skipped, so the path jumps from the
                    // previous file's last point to the next file's first.
                    Logger.debug(e.getMessage());
                }
            }
        }
        TrackView view = new TrackView(requireContext(), track, ResourceUtil.getColor(requireContext(), R.attr.zenberel_color_primary));
        view.setPadding(32, 32, 32, 32 + Math.max(0, bottomPadding));
        return view;
    }

    static class TrackView extends View {

        private final List<TrackingPosition> track;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TrackView(Context context, List<TrackingPosition> track, int color) {
            super(context);
            this.track = track;
            setBackgroundColor(Color.rgb(236, 239, 241));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A path needs two points; with fewer, nothing is drawn.
            if (track.size() < 2) {
                return;
            }
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (TrackingPosition position : track) {
                minLat = Math.min(minLat, position.getLat());
                maxLat = Math.max(maxLat, position.getLat());
                minLng = Math.min(minLng, position.getLng());
                maxLng = Math.max(maxLng, position.getLng());
            }
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            // One scale for both axes keeps the track's shape, and each span is floored at 1e-6 so
            // a flat span gives no infinite scale. With 1000 by 500 pixels of room, a longitude
            // span of 0.01 and a latitude span of 0.02, scale is min(100000, 25000) = 25000, which
            // draws 250 by 500 pixels from the top-left padding corner.
            double scale = Math.min(width / Math.max(maxLng - minLng, 1e-6), height / Math.max(maxLat - minLat, 1e-6));
            Path path = new Path();
            for (TrackingPosition position : track) {
                float x = getPaddingLeft() + (float) ((position.getLng() - minLng) * scale);
                // Latitude is taken from the maximum because screen y grows downward, which puts
                // north at the top.
                float y = getPaddingTop() + (float) ((maxLat - position.getLat()) * scale);
                if (path.isEmpty()) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
    }
}
