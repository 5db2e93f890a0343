/*
 * Runs the friends module end to end under Robolectric against a local stub server. Before each
 * test, two users are signed in and made friends by code, Bob's position is posted, and a fresh
 * main activity is built. The helpers open the module from the activity's module list and find the
 * current screen as the primary fragment of the nested navigation host. They pump the main looper
 * with settle so that server replies and navigation land before the assertions run. Most tests go
 * through the add-friend screen, the sharing service and its notification, while the last two
 * build the friend adapter and the map-selection view model directly, without the screens.
 */
package fr.zenberel.skiplus.modules.myfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation;
import fr.zenberel.skiplus.modules.myfriends.core.services.ShareLocationService;
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapLoadCallback;
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapSelectorViewModel;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.FriendsListAdapter;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.AddFriendFragment;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MapFragment;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.stubs.StubServer;

/** My friends: the maps and who is on them, a friend's marker, adding a friend by code, sharing the position. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {

    /**
     * Shared by setup and the helpers; permissions, the location provider and the unbindable
     * sharing component are all set on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private MainActivity activity;
    /**
     * Server ids of the two users signed in during setup; anna is also made the current local
     * user.
     */
    private int anna;
    private int bob;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton makes getInstance below open a database for this test's
        // application instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        // The view model factory keeps the first application it is given; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The stub is started, then its URL is set as the server property, and both happen before
        // the first REST call in signIn.
        server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        // The fine location permission and an enabled GPS provider let the module's location
        // requests and the fixes simulated in moveTo reach the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // As on a device, binding without starting the sharing service connects nothing.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ShareLocationService.class));
        // Sign-in order fixes who is who: anna and bob hold the ids the server returns, and every
        // path built below uses them.
        anna = signIn("anna@example.fr", "Anna", "Martin");
        bob = signIn("bob@example.fr", "Bob", "Durand");
        // A local user row with Anna's server id is stored and Anna is set as current user, so the
        // activity starts acting as Anna.
        User user = new User();
        user.setId(anna);
        TrackingDBHelper.getInstance(app).addUser(user);
        UserHelper.setCurrentUserId(anna, app);
        // Bob and Anna are friends; Bob shares where he is, on the 2 Alpes map.
        TrackingRestService.call("POST", "/users/" + anna + "/friends", Map.of("code", code(bob)));
        // This position, five minutes old at setup, is what the list test later counts as the one
        // friend on the first map.
        TrackingRestService.call("POST", "/users/" + bob + "/location",
            new UserLocation(45.02, 6.15, 2100, DateTime.now().minusMinutes(5)));
        // The activity is built only after the server holds the friendship and the position, so
        // its first loads already see them.
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so a later test never reads this test's
        // URL.
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * Posts the user's details to the login route and returns the id field of the reply body as an
     * int.
     */
    private static int signIn(String email, String firstname, String lastname) throws Exception {
        return TrackingRestService.call("POST", "/login", Map.of("email", email, "firstname", firstname,
            "lastname", lastname, "cguAcceptDate", 1)).body.get("id").asInt();
    }

    /**
     * Returns the user's code as text; the tests strip spaces from it before typing it into the
     * masked input.
     */
    private static String code(int userId) throws Exception {
        return TrackingRestService.call("GET", "/users/" + userId + "/code", null).body.get("code").asText();
    }

    /**
     * Each round sleeps 25 ms, then advances the paused main looper by 25 ms, sixty times in all.
     * That is about 1.5 s of both wall and looper time, so work on other threads can post back and
     * delayed callbacks can run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Settles until the screen shows the maps, their friends loaded. */
    private RecyclerView mapList() throws InterruptedException {
        // The null check comes first because view() calls requireView, which throws while the
        // fragment has no view. The loop runs at most 20 rounds, about 30 s, and one more settle
        // afterwards lets the friend counts arrive.
        for (int i = 0; i < 20 && !(screen().getView() != null && view(R.id.map_list).isShown()); i++) {
            settle();
        }
        settle();
        return (RecyclerView) view(R.id.map_list);
    }

    private void moveTo(double latitude, double longitude) throws InterruptedException {
        // A fix at the given point, stamped with the current wall time and elapsed time, is
        // delivered through the shadow location manager and then settled so that listeners handle
        // it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle();
    }

    private void openModule() throws InterruptedException {
        // Clicks the entry whose label is the French module name, passing the index as both
        // position and id; if no entry matches, nothing is clicked and settle just idles.
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        for (int i = 0; i < modules.getCount(); i++) {
            if ("Mes amis".equals(modules.getItemAtPosition(i))) {
                modules.performItemClick(null, i, i);
            }
        }
        settle();
    }

    private Fragment screen() {
        // The module sits in the activity's content container and holds the navigation host; the
        // host's primary navigation fragment is the destination shown now.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
            .findFragmentById(fr.zenberel.app.R.id.content).getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private View view(int id) {
        return screen().requireView().findViewById(id);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the 2 Alpes map from the list and waits for its tiles and markers. */
    private MapFragment openFirstMap() throws InterruptedException {
        // The position is simulated after the list shows and before the click, in the same order
        // as the list test.
        openModule();
        RecyclerView maps = mapList();
        moveTo(45.03, 6.1);
        maps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Two rounds, about 3 s in all.
        settle();
        settle();
        return (MapFragment) screen();
    }

    @Test
    public void theMapsListWhoIsOnEachAndAMapShowsTheFriendsMarkers() throws Exception {
        openModule();
        RecyclerView maps = mapList();
        moveTo(45.03, 6.1);

        // Two maps are expected: the 2 Alpes domain with Bob on it and Venosc with no one. The
        // user marker shows only on the first map, near the position set by moveTo.
        assertEquals(2, maps.getAdapter().getItemCount());
        View first = maps.findViewHolderForAdapterPosition(0).itemView;
        View second = maps.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Domaine des 2 Alpes", text(first, R.id.name));
        assertEquals("1", text(first, R.id.friends_number));
        assertEquals(View.VISIBLE, first.findViewById(R.id.user_marker).getVisibility());
        assertEquals("Venosc", text(second, R.id.name));
        assertEquals("0", text(second, R.id.friends_number));
        assertEquals(View.GONE, second.findViewById(R.id.user_marker).getVisibility());

        first.performClick();
        settle();
        settle();
        MapFragment map = (MapFragment) screen();
        RunwayMapFragment runway = (RunwayMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_container);
        FrameLayout mapView = runway.requireView().findViewById(R.id.map);
        // The marker is the child of the map view that contains a pointer view; if several
        // children do, the last one found is kept.
        View marker = null;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i).findViewById(R.id.pointer) != null) {
                marker = mapView.getChildAt(i);
            }
        }
        // Bob Durand's initials; clicking the marker must open the friend details with his full
        // name.
        assertEquals("BD", text(marker, R.id.initials));
        marker.performClick();
        settle();
        assertEquals(View.VISIBLE, view(R.id.friend_details).getVisibility());
        assertEquals("Bob Durand", text(view(R.id.friend_details), R.id.name));

        // Turned while the friends' sheet is dragged, the screen comes back with the sheet collapsed.
        View list = view(R.id.friend_list);
        // The sheet is forced into the dragging state through the internal setter, because the
        // public setState rejects the dragging state.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(list.findViewById(R.id.bottom_sheet));
        ReflectionHelpers.callInstanceMethod(sheet, "setStateInternal",
            ReflectionHelpers.ClassParameter.from(int.class, BottomSheetBehavior.STATE_DRAGGING));
        // Saving and then restoring the view hierarchy state replays what a rotation does to the
        // sheet; the dragging state must come back collapsed.
        SparseArray<Parcelable> saved = new SparseArray<>();
        list.saveHierarchyState(saved);
        list.restoreHierarchyState(saved);
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Up leaves the map for the list of maps.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        // After Up, the action bar shows the map chooser's French title.
        assertEquals("Choisir un plan", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aFriendIsAddedByCodeAndEachWrongCodeIsSaid() throws Exception {
        // Carl is signed in before the screens open, so his code exists to be added; he is not yet
        // Anna's friend.
        int carl = signIn("carl@example.fr", "Carl", "Petit");
        String carlsCode = code(carl);
        openFirstMap();
        view(R.id.friend_list).findViewById(R.id.add_friend_btn).performClick();
        settle();
        assertTrue(screen() instanceof AddFriendFragment);
        // Anna's own code as the screen shows it; its spaces are removed before it is typed.
        String own = ((TextView) view(R.id.code)).getText().toString();
        TextView input = (TextView) view(R.id.code_input);

        // Three wrong codes, each with the French toast it must raise: Anna's own code, a code of
        // zeros, and Bob's code, since he is already a friend.
        String[][] cases = {{own, "C'est votre propre code"}, {"000000", "Code inconnu"}, {code(bob), "Vous êtes déjà amis"}};
        for (String[] wrong : cases) {
            input.setText(wrong[0].replace(" ", ""));
            view(R.id.add_friend_btn).performClick();
            settle();
            assertEquals(wrong[1], ShadowToast.getTextOfLatestToast());
        }
        // The valid code returns to the map, where the friend list must now hold Bob and Carl.
        input.setText(carlsCode.replace(" ", ""));
        view(R.id.add_friend_btn).performClick();
        settle();

        assertTrue(screen() instanceof MapFragment);
        RecyclerView friends = view(R.id.friend_list).findViewById(R.id.friends_recycler);
        assertEquals(2, friends.getAdapter().getItemCount());
    }

    @Test
    public void theCodeInputFollowsTheMaskAndTheShareLinkCarriesThePayload() throws Exception {
        openFirstMap();
        view(R.id.friend_list).findViewById(R.id.add_friend_btn).performClick();
        settle();
        String own = ((TextView) view(R.id.code)).getText().toString();
        TextView input = (TextView) view(R.id.code_input);

        // Two digits fill the first places of the mask and leave placeholders for the rest; the
        // add button stays disabled until all six digits are in, and then shows as 123 456.
        input.setText("12");
        assertEquals("12_ ___", input.getText().toString());
        assertFalse(view(R.id.add_friend_btn).isEnabled());
        input.setText("123456");
        assertEquals("123 456", input.getText().toString());
        assertTrue(view(R.id.add_friend_btn).isEnabled());

        view(R.id.share_link_btn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        String data = Uri.parse(link.substring(link.indexOf("https://"))).getQueryParameter("d");
        // The content server's host, the parent app, the app's configuration, the SkiPlus source, the code.
        assertEquals("cms.example;0;29;6;" + own.replace(" ", ""), new String(Base64.decode(data, Base64.NO_WRAP)));
    }

    @Test
    public void thePositionIsSharedForTheHoursChosenUntilStoppedFromTheNotification() throws Exception {
        MapFragment map = openFirstMap();
        // The switch and then OK start the sharing service with an end date in its intent.
        map.requireView().findViewById(R.id.share_location_switch).performClick();
        settle();
        map.requireView().findViewById(R.id.ok_btn).performClick();
        settle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ShareLocationService.class.getName(), start.getComponent().getClassName());
        DateTime end = (DateTime) start.getSerializableExtra(ShareLocationService.EXTRA_END_DATE);
        // The end must be two hours from now, with 60 000 ms of slack for the time spent between
        // the click and this check.
        assertEquals(DateTime.now().plusHours(2).getMillis(), end.getMillis(), 60_000);

        // The started intent is replayed on a built service so its command runs; a new fix must
        // then reach the stub server as Anna's location.
        ShareLocationService service = Robolectric.buildService(ShareLocationService.class, start).create().startCommand(0, 1).get();
        moveTo(45.01, 6.12);
        settle();
        JsonNode sent = server.getSkiPlus().getLocation(anna);
        assertNotNull(sent);
        assertEquals(45.01, sent.get("latitude").asDouble(), 1e-6);

        // The first action of the foreground notification holds the stop intent; handing it to the
        // receiver must stop the service.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        new ShareLocationService.StopServiceReceiver().onReceive(app, stop);
        assertEquals(ShareLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aFriendsDotTellsHowLongAgoTheyWereSeen() {
        // Both callbacks return null because this test never triggers them.
        FriendsListAdapter adapter = new FriendsListAdapter(friend -> null, (friend, shared) -> null);
        List<Friend> friends = Arrays.asList(
            new Friend(1, "A", "A", true, new UserLocation(45, 6, 0, DateTime.now().minusMinutes(1))),
            new Friend(2, "B", "B", true, new UserLocation(45, 6, 0, DateTime.now().minusMinutes(5))),
            new Friend(3, "C", "C", true, new UserLocation(45, 6, 0, DateTime.now().minusMinutes(30))),
            new Friend(4, "D", "D", true, null));
        adapter.updateFriends(friends);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // Expected tint for each friend in list order: seen 1 minute ago gets less_2, 5 minutes
        // gets 2_to_10, 30 minutes gets more_10, and a null location gets no_visible.
        int[] colours = {R.color.lp_sp_myfriends_visible_less_2, R.color.lp_sp_myfriends_visible_2_to_10,
            R.color.lp_sp_myfriends_visible_more_10, R.color.lp_sp_myfriends_no_visible};
        for (int i = 0; i < friends.size(); i++) {
            // A fresh holder for each position, so each bind is checked on its own.
            FriendsListAdapter.FriendViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(activity.getColor(colours[i]), ImageViewCompat.getImageTintList(holder.getPastille()).getDefaultColor());
        }
    }

    @Test
    public void noMapOpensTheFallbackAndOneMapOpensDirectly() {
        MapSelectorViewModel viewModel = new MapSelectorViewModel(app);
        // The configured source with id 7 is parsed into the only map data offered.
        MapData map = MapData.parse(Config.getInstance().getSources().stream().filter(s -> s.getId() == 7).findFirst().get());

        // An empty map list with no slope maps must set the NoMap singleton.
        new MapLoadCallback(Collections.emptyList(), viewModel, () -> { }).onSlopeMapsLoaded(Collections.emptyList());
        assertSame(MapSelectorViewModel.State.NoMap.INSTANCE, viewModel.getState().getValue());
        // A single map must give OneMap, wrapping that same data object.
        new MapLoadCallback(Collections.singletonList(map), viewModel, () -> { }).onSlopeMapsLoaded(Collections.emptyList());
        assertSame(map, ((MapSelectorViewModel.State.OneMap) viewModel.getState().getValue()).getMap().getData());
    }
}
