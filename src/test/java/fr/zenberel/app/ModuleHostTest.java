/*
 * Drives MainActivity under Robolectric. A helper starts it and runs whatever the main looper has
 * queued, and back goes through the OnBackPressedDispatcher. The tests open a module from the home
 * list, from the baseItem intent extra and through Config.showUi. They then check the fragment in
 * R.id.content, the back stack, the title, the list's visibility and when the activity finishes.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.tilemap.ui.TileMapFragment_;

/** The home opens modules through their factories; back asks the module, then pops. */
@RunWith(RobolectricTestRunner.class)
public class ModuleHostTest {

    /** A module screen that keeps back to itself while it is busy. */
    public static class BusyFragment extends AbstractModuleFragment {
        /**
         * While this is true, onBackPressed reports back as handled and the host keeps this
         * screen.
         */
        boolean busy = true;

        @Override
        public boolean onBackPressed() {
            return busy;
        }
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // Fragment transactions posted during setup only run once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment current(MainActivity activity) {
        // Whatever fragment sits in the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void back(MainActivity activity) {
        // Sends back through the dispatcher, then idles so that any resulting pop has run before
        // the checks.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensAModuleAndBackReturnsHome() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        ListView modules = activity.findViewById(R.id.modules);
        // Row 0 is the first module; clicking it must open TileMapFragment_ with sourceId 1.
        assertEquals("Plan des pistes", modules.getItemAtPosition(0));

        modules.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof TileMapFragment_);
        assertEquals(1L, ((AbstractModuleFragment) current(activity)).sourceId);
        assertEquals("Plan des pistes", activity.getSupportActionBar().getTitle());
        // The home list is hidden while a module is showing.
        assertEquals(View.GONE, modules.getVisibility());

        back(activity);
        // The first back pops the module; a second back on the empty stack finishes the activity.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, modules.getVisibility());
        assertEquals("Les 2 Alpes", activity.getSupportActionBar().getTitle());
        assertTrue(!activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksTheModuleFirstAndShowUiOpensOverTheCurrentScreen() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        // The fragment starts busy, so the first back below is kept by the fragment.
        BusyFragment busy = new BusyFragment();
        // Any context that wraps the host reaches it.
        Config.showUi(new ContextThemeWrapper(activity, 0), busy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(busy, current(activity));

        back(activity);
        // The busy fragment kept back, so it is still on screen.
        assertEquals(busy, current(activity));
        busy.busy = false;
        // Once it is no longer busy, back pops it and the stack is empty.
        back(activity);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        Config.showUi(activity, new BusyFragment());
        shadowOf(Looper.getMainLooper()).idle();
        ((AbstractModuleFragment) current(activity)).removeFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void baseItemExtraOpensThatModule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
            .putExtra("baseItem", new Module(1));
        MainActivity activity = start(intent);
        assertTrue(current(activity) instanceof TileMapFragment_);
    }
}
