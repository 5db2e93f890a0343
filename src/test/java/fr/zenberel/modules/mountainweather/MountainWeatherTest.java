/*
 * Each test starts a stub content server, puts its URL in the server-setting system property and
 * only then builds the main activity, so the app starts already pointed at the stub; teardown
 * clears the property and stops the server. open taps the weather entry on the home list and polls
 * the main looper until the loading indicator is hidden. page switches the pager and finds the
 * child fragment of the wanted type, and values reads the figures out of one snow row. The last
 * test calls the snow formatting helpers directly, with the unit choice stored through Hawk.
 */
package fr.zenberel.modules.mountainweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;
import fr.zenberel.modules.mountainweather.ui.adapter.TodayAmPmAdapter;
import fr.zenberel.modules.mountainweather.ui.adapter.TodayHPerHAdapter;
import fr.zenberel.modules.mountainweather.ui.fragment.ForecastFragment;
import fr.zenberel.modules.mountainweather.ui.fragment.MountainWeatherPagerFragment;
import fr.zenberel.modules.mountainweather.ui.fragment.SnowFragment;
import fr.zenberel.modules.mountainweather.ui.fragment.TodayFragment;
import fr.zenberel.stubs.StubServer;

/** The weather module shows today, the forecast and the snow of each area from the content server. */
@RunWith(RobolectricTestRunner.class)
public class MountainWeatherTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so the next test's setUp starts from an unset property and then sets its own
        // server's URL.
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * Every home entry labelled with the module title is clicked, with null as the view. The wait
     * runs at most 100 rounds of 30 ms, about 3 s. The i == 0 term forces one round even if the
     * indicator is not yet visible, so a load that has not shown it yet still gets time. The wait
     * ends as soon as the indicator is hidden; if the 3 s run out first, the assertion fails the
     * test.
     */
    private MountainWeatherPagerFragment open() throws InterruptedException {
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        for (int i = 0; i < modules.getCount(); i++) {
            if ("Météo".equals(modules.getItemAtPosition(i))) {
                modules.performItemClick(null, i, i);
            }
        }
        View progress = activity.findViewById(fr.zenberel.app.R.id.progress);
        for (int i = 0; i < 100 && (i == 0 || progress.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        // Returns whatever fragment fills the content container; the cast fails if the click did
        // not open the weather pager.
        return (MountainWeatherPagerFragment) activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content);
    }

    /**
     * Selecting the page and draining the main looper lets the pager attach that page's fragment
     * to the child fragment manager. The first child of the given type is returned; an
     * AssertionError naming the type is thrown when there is none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MountainWeatherPagerFragment weather, int index, Class<T> type) {
        weather.pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : weather.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("No page " + type);
    }

    /**
     * Walks the direct children of the row and keeps the text of each child's value view, in child
     * order; children without such a view are skipped, so the list holds only figures.
     */
    private static List<String> values(Fragment snow, int rowId) {
        List<String> values = new ArrayList<>();
        ViewGroup row = snow.requireView().findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView value = row.getChildAt(i).findViewById(R.id.value);
            if (value != null) {
                values.add(value.getText().toString());
            }
        }
        return values;
    }

    @Test
    public void todayForecastAndSnowOfEachArea() throws Exception {
        MountainWeatherPagerFragment weather = open();
        assertEquals("Météo", activity.getSupportActionBar().getTitle());
        // Three tabs match the three pages read below at indexes 0, 1 and 2; the US test expects
        // the tab strip hidden instead.
        assertEquals(3, weather.tab.getTabCount());
        assertEquals(View.VISIBLE, weather.tab.getVisibility());

        View today = page(weather, 0, TodayFragment.class).requireView();
        ViewGroup buttons = today.findViewById(R.id.buttonContainer);
        RecyclerView list = today.findViewById(R.id.recyclerView);
        // Two buttons, the first checked on opening; its day is listed with the am/pm adapter, 2
        // rows, and the last-update text is filled in.
        assertEquals(2, buttons.getChildCount());
        assertTrue(((Checkable) buttons.getChildAt(0)).isChecked());
        assertTrue(list.getAdapter() instanceof TodayAmPmAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(((TextView) today.findViewById(R.id.lastUpdate)).getText().toString().isEmpty());

        // The glacier has its day hour by hour.
        buttons.getChildAt(1).performClick();
        // Clicking the second button unchecks the first, so only one is checked at a time, and
        // swaps the list to the hour-by-hour adapter with 3 rows.
        assertFalse(((Checkable) buttons.getChildAt(0)).isChecked());
        assertTrue(list.getAdapter() instanceof TodayHPerHAdapter);
        assertEquals(3, list.getAdapter().getItemCount());

        View forecast = page(weather, 1, ForecastFragment.class).requireView();
        assertEquals(4, ((RecyclerView) forecast.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        SnowFragment snow = page(weather, 2, SnowFragment.class);
        // Each row yields its figures in left-to-right child order; the values themselves come
        // from the stub server's weather data.
        assertEquals(List.of("85", "12"), values(snow, R.id.topRow));
        assertEquals(List.of("Poudreuse", "3"), values(snow, R.id.bottomRow));
    }

    @Test
    public void usAreasShowTheirSnowfalls() throws Exception {
        // Called before open, so the first load already receives this payload: one US area with 24
        // h and 48 h falls and a total depth, but no 7-day figure.
        server.setWeather(3, "{\"area\": \"US\", \"areas\": [{\"name\": \"Peak\", \"freshSnowFallDepth24H\": 5, "
            + "\"freshSnowFallDepth48H\": 10, \"snowTotalDepth\": 100}]}");
        MountainWeatherPagerFragment weather = open();
        // With a US area the tab strip is hidden and the snow page sits alone at pager index 0.
        assertEquals(View.GONE, weather.tab.getVisibility());
        SnowFragment snow = page(weather, 0, SnowFragment.class);
        // The top row shows the 24 h fall, then the 48 h fall: 5 and 10.
        assertEquals(List.of("5", "10"), values(snow, R.id.topRow));
        // No 7-day snowfall: the total stands alone.
        assertEquals(List.of("100"), values(snow, R.id.bottomRow));
    }

    @Test
    public void aFailedLoadEndsTheLoading() throws Exception {
        // Stopping the server first makes the load fail; open still requires the indicator to end
        // hidden, and the pager is left with no adapter.
        server.stop();
        MountainWeatherPagerFragment weather = open();
        assertNull(weather.pager.getAdapter());
    }

    @Test
    public void snowHeightsInTheUsersUnit() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // By default heights are in centimetres and 85.4 is shown as 85; a null height shows a
        // dash.
        assertEquals("85", WeatherUtils.getFormattedSnowHeight(context, 85.4f));
        assertEquals("cm", WeatherUtils.getSnowHeightUnit(context));
        assertEquals("-", WeatherUtils.getFormattedSnowHeight(context, null));
        // Switching the stored distance unit to imperial turns 254 cm into 254 / 2.54 = 100
        // inches, with "in" as the unit.
        Hawk.put("settings.distanceUnit", ClientConfig.DistanceUnit.IMPERIAL);
        assertEquals("100", WeatherUtils.getFormattedSnowHeight(context, 254f));
        assertEquals("in", WeatherUtils.getSnowHeightUnit(context));
    }
}
