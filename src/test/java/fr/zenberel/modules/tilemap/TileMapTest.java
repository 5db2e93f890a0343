/*
 * Opens tile map screens through Config in a Robolectric MainActivity, backed by a server started
 * per test, and checks the RunwayMapView's state and what it draws. open waits for the view to
 * leave LOADING; count then renders its tile view into a bitmap and counts the pixels of one exact
 * colour, so tiles and path segments are told apart only by colour. Sources are either the first
 * configured one or built from JSON with source.
 */
package fr.zenberel.modules.tilemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.ui.RunwayMapView;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.stubs.StubServer;

/** The tile map module shows its map from the content server and draws its source's path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileMapTest {

    /**
     * RED, BLUE and GREEN equal the path node colours #E53935, #1E88E5 and #43A047 given in the
     * JSON below, with full alpha; TILE is the colour counted as tile pixels.
     */
    private static final int RED = 0xFFE53935;
    private static final int BLUE = 0xFF1E88E5;
    private static final int GREEN = 0xFF43A047;
    private static final int TILE = 0xFFE3F2FD;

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
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private RunwayMapView open(Source source) throws InterruptedException {
        // The fragment Config builds for the source is shown, then the looper is idled once so the
        // view exists before it is looked up.
        Config.showUi(activity, Config.getInstance().buildFragment(activity, source));
        shadowOf(Looper.getMainLooper()).idle();
        RunwayMapView map = activity.findViewById(R.id.map);
        // Polls up to 100 rounds of 50 ms, about five seconds; a view still LOADING after that is
        // returned as it is.
        for (int i = 0; i < 100 && map.getState() == UIStateDelegate.UIState.LOADING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return map;
    }

    private static int count(RunwayMapView map, int color) {
        // Only exact ARGB matches count, so blended edge pixels are missed and the tests compare
        // counts only with zero.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.getTileView().draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    private static Source source(String data) throws Exception {
        // The data text is spliced in raw, so it must itself be valid JSON; id, type and name are
        // the same for every built source.
        return new ObjectMapper().readValue("{\"id\": 7, \"type\": \"TILE_MAP\", \"name\": \"Test\", \"data\": " + data + "}", Source.class);
    }

    @Test
    public void theModuleShowsItsTilesAndPath() throws Exception {
        RunwayMapView map = open(Config.getInstance().getSources().get(0));
        assertEquals(UIStateDelegate.UIState.DATA, map.getState());
        assertTrue(count(map, TILE) > 0);
        assertTrue(count(map, RED) > 0);
        assertTrue(count(map, BLUE) > 0);
    }

    @Test
    public void eachSegmentTakesTheColourOfTheNodeItLeaves() throws Exception {
        // Worked: 512 by 512 at 256 per tile gives a 2 × 2 grid of tiles named by column and row.
        RunwayMapView map = open(source("{\"map\": {\"id\": 3, \"width\": 512, \"height\": 512, \"tileSize\": 256, "
            + "\"tilesPath\": \"maps/3/tiles/{col}_{row}.png\"}, \"path\": ["
            + "{\"position\": [50, 50], \"color\": \"#E53935\"}, {\"position\": [250, 450], \"color\": \"#1E88E5\"}, "
            + "{\"position\": [450, 50], \"color\": \"#43A047\"}]}"));
        assertTrue(count(map, RED) > 0);
        assertTrue(count(map, BLUE) > 0);
        // Three nodes make two segments, red leaving the first and blue leaving the second; the
        // green last node leaves no segment, so no green pixel may appear.
        assertEquals(0, count(map, GREEN));
    }

    @Test
    public void aMissingTileOrMapLeavesTheScreenUsable() throws Exception {
        RunwayMapView map = open(source("{\"map\": {\"id\": 3, \"width\": 256, \"height\": 256, \"tileSize\": 256, "
            + "\"tilesPath\": \"missing/{col}_{row}.png\"}}"));
        // A one-tile map whose only tile cannot be loaded ends in ERROR rather than staying
        // LOADING.
        assertEquals(UIStateDelegate.UIState.ERROR, map.getState());

        Source withoutMap = source("{}");
        assertNull(MapData.parse(withoutMap));
        // With no map data the view never leaves LOADING, so open here waits out its full polling
        // time.
        map = open(withoutMap);
        assertEquals(UIStateDelegate.UIState.LOADING, map.getState());
    }
}
