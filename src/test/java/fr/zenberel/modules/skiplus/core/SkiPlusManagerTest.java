/*
 * Runs SkiPlusManager.synchroniseUserData inside a Robolectric MainActivity against a server
 * started per test, whose URL is handed over through a system property, and checks what the
 * listener reports and what lands in the tracking store. Each test saves a profile, runs the
 * manager, then pumps the main looper with settle so answers from other threads reach the UI.
 * Prompts are answered by finding the latest AlertDialog and clicking its buttons. The outcomes
 * list is shared by all three callbacks and compared whole, so both its order and its length
 * matter.
 */
package fr.zenberel.modules.skiplus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.common.ui.SimpleTextFragment;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.stubs.StubServer;

/** Signing the saved profile into SkiPlus, with the prompts it may need, then filling the store. */
@RunWith(RobolectricTestRunner.class)
public class SkiPlusManagerTest {

    private StubServer server;
    private MainActivity activity;
    /**
     * Filled by the listener in call order; every test compares the full list, so an extra or
     * repeated callback fails it.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final SkiPlusManager.OnAuthListener listener = new SkiPlusManager.OnAuthListener() {
        @Override
        public void onSucceed() {
            outcomes.add("succeed");
        }

        @Override
        public void onFailed() {
            outcomes.add("failed");
        }

        @Override
        public void onCanceled() {
            outcomes.add("canceled");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Created and started anew for each test with 0 given to the constructor; its address is
        // always read back through getUrl rather than assumed.
        server = new StubServer(0).start();
        // Set before the activity is built, and cleared again in tearDown so no later test
        // inherits this server's address.
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        // Clears the store's static field named instance by reflection, so no store object from an
        // earlier test is reused with this activity.
        ReflectionHelpers.setStaticField(TrackingDBHelper.class, "instance", null);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * Saves a profile whose email and provider vary per test, then runs the manager with the flag
     * true, which the last test shows makes the terms open in a dialog rather than in a screen.
     */
    private void synchronise(String email, String provider) {
        Profile profile = new Profile();
        profile.setEmail(email);
        profile.setProviderType(provider);
        profile.setFirstname("Anna");
        new LoginManager().saveProfile(profile);
        new SkiPlusManager(activity, true, listener).synchroniseUserData();
        settle();
    }

    /** Lets the server answer and the answers reach the UI thread. */
    private void settle() {
        // Up to 80 rounds of idling then sleeping 25 ms, about two seconds in all, because answers
        // arrive from other threads; the final idle runs whatever the last sleep let through.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, which must still be showing. */
    public static AlertDialog dialog() {
        // The most recently created dialog, whether showing or not; the assertion makes a
        // dismissed one fail here, and the cast fails on anything but an androidx AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** The field of a dialog that asks for text. */
    public static EditText field(View view) {
        // Depth-first: returns the first EditText met in child order, or null when the tree holds
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signsInAndFillsTheStore() throws Exception {
        // Another provider takes the terms as accepted.
        synchronise("anna@example.fr", "GOOGLE");
        // A single succeed with no prompt in between: with this provider no terms question is
        // asked.
        assertEquals(List.of("succeed"), outcomes);
        assertEquals(1, UserHelper.getCurrentUserId(activity));
        TrackingDBHelper store = TrackingDBHelper.getInstance(activity);
        // The store was filled from the server: two stations and three badges.
        assertEquals(2, store.getStationDao().countOf());
        assertEquals(3, store.getBadgeList().size());
        assertEquals("Découverte", store.getRootChallengeList().get(0).getName());
        List<String> badges = new ArrayList<>();
        for (Badge badge : store.getBadgeListForChallenge(1)) {
            badges.add(badge.getName());
        }
        // The list comparison is ordered, so challenge 1's badges must come back in exactly this
        // order.
        assertEquals(List.of("Premier jour", "1000 m de dénivelé"), badges);
        assertEquals(13, store.getBadgeList().get(0).getStation().getId());

        // A challenge follows its own badges: one won of two.
        Badge first = store.searchBadgeWithId(1);
        first.setObtained(true);
        store.updateBadge(first);
        // Worked: challenge 1 holds two badges and one is now obtained, so 1 / 2 × 100 = 50,
        // within 0.01.
        assertEquals(50f, store.getPercentage(1), 0.01f);
    }

    @Test
    public void aMissingEmailIsAskedAndAnInvalidOneRefused() {
        synchronise(null, "GOOGLE");
        AlertDialog ask = dialog();
        EditText email = field(ask.getWindow().getDecorView());
        // No at sign: the click must leave this prompt open and raise a newer dialog on top of it.
        email.setText("anna");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ask.isShowing());
        assertTrue(dialog() != ask);

        // The same field and prompt are reused for the second try; the refused try added nothing
        // to outcomes.
        email.setText("anna@example.fr");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("anna@example.fr", new LoginManager().loadProfile().getEmail());
        assertEquals(List.of("succeed"), outcomes);
    }

    @Test
    public void theTermsAreAcceptedOrDeclined() {
        synchronise("bob@example.fr", "SKIPLUS");
        // With provider SKIPLUS the terms question appears; declining it reports canceled once.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("canceled"), outcomes);

        // Read in a screen: the terms open over the current one.
        new SkiPlusManager(activity, false, listener).synchroniseUserData();
        settle();
        // The run with the flag false reports nothing: its neutral button opens the terms as a
        // fragment in the content container.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content) instanceof SimpleTextFragment);

        // Read in a dialog, which leads back to the question.
        new SkiPlusManager(activity, true, listener).synchroniseUserData();
        settle();
        AlertDialog question = dialog();
        question.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The terms dialog's positive button returns to the question, shown as a new dialog object
        // rather than the first one.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() != question);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Only the first decline and the final acceptance are recorded; opening the terms as a
        // screen added no outcome.
        assertEquals(List.of("canceled", "succeed"), outcomes);
        assertTrue(UserHelper.hasCurrentUser(activity));
    }
}
