/*
 * Checks two queries of the tracking store against a fresh database helper: finding a station from
 * a point inside its outline, and the best day score taken from stored statistics. The helper's
 * static instance is cleared before each test, so getInstance builds a new one on the test
 * application.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules of the tracking store. */
@RunWith(RobolectricTestRunner.class)
public class TrackingStoreTest {

    private TrackingDBHelper store;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        store = TrackingDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aStationIsFoundByALocationInsideItsShape() throws Exception {
        Station triangle = new Station(7, "Triangle", false, 0, 0);
        store.addStation(triangle);
        Dao<Location, Integer> corners = store.getDao(Location.class);
        corners.create(new Location(triangle, 45.0, 6.0));
        corners.create(new Location(triangle, 45.0, 6.2));
        corners.create(new Location(triangle, 45.2, 6.0));

        // With corners (45.0, 6.0), (45.0, 6.2) and (45.2, 6.0), a point is inside when its
        // offsets from (45.0, 6.0) add up to at most 0.2: 0.05 + 0.05 = 0.1 is inside, and 0.15 +
        // 0.15 = 0.3 is outside.
        assertEquals(7, store.searchStationByLocation(45.05, 6.05).getId());
        // Inside the bounding box, outside the triangle.
        assertNull(store.searchStationByLocation(45.15, 6.15));
    }

    @Test
    public void theBestScoreIsTheBestDaysBadgePoints() throws Exception {
        // An empty statistics table gives 0.
        assertEquals(0, store.getBestScoreSkiDay());
        Dao<Statistic, Integer> statistics = store.getDao(Statistic.class);
        for (int points : new int[] {30, 50, 20}) {
            Statistic day = new Statistic(null, null, points, 1, 2026);
            day.setPointsBadges(points);
            statistics.create(day);
        }
        // The highest of the badge points 30, 50 and 20.
        assertEquals(50, store.getBestScoreSkiDay());
    }
}
