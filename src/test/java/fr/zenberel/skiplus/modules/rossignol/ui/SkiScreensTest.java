/*
 * Drives the app's main activity under Robolectric through the ski module. Each test opens the
 * module from the activity's module list, acts on the current navigation screen found by screen(),
 * and checks titles, views and the stored skis. NFC is faked at two levels: the shadow adapter
 * reports hardware, enabled state and reader mode, while skiTag builds a real Tag whose service is
 * a proxy that answers NDEF reads. The database singleton is cleared before and after each test.
 * settle() is called after actions whose effects need more than one idle of the main looper,
 * before anything is asserted.
 */
package fr.zenberel.skiplus.modules.rossignol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.skiplus.modules.rossignol.R;
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Progression;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day;
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository;
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils;
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.DayDetailsFragment;
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.ScanFragment;
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.SkiDetailFragment;
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.UnderstandFragment;
import fr.zenberel.skiplus.modules.rossignol.ui.view.DaySummaryCard;

/** The ski sensor's screens: associate, edit and delete a ski; test data; the day's summary. */
@RunWith(RobolectricTestRunner.class)
public class SkiScreensTest {

    /**
     * Kept so a test can drive lifecycle steps later, such as the pause-to-resume round in
     * theScanSaysWhatStopsIt.
     */
    private ActivityController<MainActivity_> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The database is a static singleton; clearing it makes this test's activity build a new
        // one instead of reusing the previous test's instance.
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
        // setup() runs create, start, post-create, resume and visible, so the module list is on
        // screen when openModule reads it.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        // Set after the activity is up, so only code that asks the package manager from here on
        // sees the feature.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void closeTheDatabase() {
        // Cleared again so no instance outlives the test.
        ReflectionHelpers.setStaticField(SkimeterDatabase.class, "INSTANCE", null);
    }

    /**
     * Idles the main looper 60 times with a real 20 ms sleep before each, about 1.2 s in all, so
     * work finished on other threads can post its results and have them run; a single idle() only
     * runs what is already queued.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void openModule() {
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        for (int i = 0; i < modules.getCount(); i++) {
            // Matches the label exactly: every matching row is clicked, and with no match nothing
            // is clicked and the next screen() call fails.
            if ("Mes skis connectés".equals(modules.getItemAtPosition(i))) {
                modules.performItemClick(null, i, i);
            }
        }
        // Runs the navigation queued by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looked up afresh on each call, so it follows navigation: the primary navigation fragment of
     * the NavHostFragment nested in the fragment shown in the activity's content container.
     */
    private Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
            .findFragmentById(fr.zenberel.app.R.id.content).getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String text(int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the current screen.
        return ((TextView) screen().requireView().findViewById(id)).getText().toString();
    }

    /** A ski's NFC tag as its reader finds it: the NDEF record the ski sensor's maker writes. */
    private static Tag skiTag() {
        // Only the bytes written below carry data, and the rest stay zero; the model at offset
        // 0x30 and the size at 0x38 are what the detail screen and the repository show later.
        byte[] payload = new byte[0x3b];
        payload[0x08] = '1';
        payload[0x09] = '2';
        payload[0x0a] = '3';
        payload[0x0b] = '4';
        System.arraycopy("HERO 88".getBytes(StandardCharsets.US_ASCII), 0, payload, 0x30, 7);
        System.arraycopy("170".getBytes(StandardCharsets.US_ASCII), 0, payload, 0x38, 3);
        NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
            "ROSSIGNOL  SMtr".getBytes(StandardCharsets.US_ASCII), new byte[0], payload));
        // Every call that Tag and Ndef make on the tag service lands in this handler.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "ndefRead":
                        return message;
                    case "isNdef":
                    case "isPresent":
                    case "isTagUpToDate":
                        return true;
                    // These methods return int, and a null from the default branch would throw
                    // NullPointerException when unboxed, so they answer 0.
                    case "connect":
                    case "getTimeout":
                    case "getMaxTransceiveLength":
                        return 0;
                    default:
                        return method.getReturnType() == boolean.class ? false : null;
                }
            });
        // The technology extras that Ndef reads for this tag: the message, its maximum length,
        // card state and type.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 1);
        // Tag's hidden constructor: id bytes 1 to 8, one technology (6) with the bundle above as
        // its extras, a service handle, a cookie and the proxy service.
        Tag tag = ReflectionHelpers.callConstructor(Tag.class,
            ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4, 5, 6, 7, 8}),
            ClassParameter.from(int[].class, new int[] {6}),
            ClassParameter.from(Bundle[].class, new Bundle[] {ndef}),
            ClassParameter.from(int.class, 1),
            ClassParameter.from(long.class, 0L),
            ClassParameter.from(INfcTag.class, service));
        // Robolectric's connect() only flags the technology: the tag is marked connected to NDEF here.
        ReflectionHelpers.setField(tag, "mConnectedTechnology", 6);
        return tag;
    }

    @Test
    public void associateEditAndDeleteASki() throws Exception {
        // Set before getDefaultAdapter so that it gives an adapter to shadow.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(nfc).setEnabled(true);
        openModule();
        screen().requireView().findViewById(R.id.add_first_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof ScanFragment);
        assertEquals("Associer un ski", activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf(nfc).isInReaderMode());

        // Hands the fake tag to the reader-mode callback the scan screen registered; reading it
        // and saving the ski take longer than one idle, hence settle().
        shadowOf(nfc).dispatchTagDiscovered(skiTag());
        settle();
        assertTrue(screen() instanceof SkiDetailFragment);
        assertEquals("Modifier le ski", activity.getSupportActionBar().getTitle());
        TextInputLayout name = screen().requireView().findViewById(R.id.name);
        // The model field is filled from the payload's ASCII text at offset 0x30.
        assertEquals("HERO 88", ((TextInputLayout) screen().requireView().findViewById(R.id.model)).getEditText().getText().toString());
        name.getEditText().setText("Mes Hero");
        screen().requireView().findViewById(R.id.validate).performClick();
        settle();

        assertEquals("Mes skis connectés", activity.getSupportActionBar().getTitle());
        RecyclerView skis = screen().requireView().findViewById(R.id.ski_list);
        assertEquals(1, skis.getAdapter().getItemCount());
        // The stored id is the tag's id bytes 1 to 8 in reverse order, written in hex; the size
        // 170 comes from the payload's digits at 0x38.
        assertEquals("0807060504030201", new SkiRepository(activity).getSkis().get(0).getId());
        assertEquals(170, new SkiRepository(activity).getSkis().get(0).getSize());

        // The list is laid out by hand so row 0 has a view holder; its card opens the saved ski's
        // detail screen, which shows the delete button.
        laidOut(skis).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        settle();
        assertTrue(screen().requireView().findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        screen().requireView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new SkiRepository(activity).getSkis().isEmpty());
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void theScanSaysWhatStopsIt() throws Exception {
        // The NFC permission must be in the app's merged manifest.
        assertTrue(List.of(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS)
            .requestedPermissions).contains(android.Manifest.permission.NFC));
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(nfc).setEnabled(false);
        openModule();
        screen().requireView().findViewById(R.id.add_first_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With NFC off, the scan screen shows this message instead of scanning, and its button
        // leads to the system NFC settings.
        assertEquals("Le NFC est désactivé", text(R.id.title));
        screen().requireView().findViewById(R.id.button).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with NFC on: the screen keeps its title and scans; no ski within
        // ten seconds, then a retry.
        shadowOf(nfc).setEnabled(true);
        // Stands for leaving to the settings and coming back: the full pause-to-resume round makes
        // the screen look at NFC again.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Associer un ski", activity.getSupportActionBar().getTitle());
        // At 9 s the scan is still running; 2 s later (11 s) it has stopped, so the timeout falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.scan_indicator).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Aucun ski détecté", text(R.id.title));
        // The retry button starts a new scan, so the indicator shows again.
        screen().requireView().findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.scan_indicator).getVisibility());

        // Another screen over the scan for longer than its timeout, then back: it scans again.
        activity.showFragment(new Fragment());
        // 11 s is past the scan timeout measured above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the scan screen it scans again rather than showing that no ski was found.
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.scan_indicator).getVisibility());
    }

    /** The module opened by a staff member, who has the test data buttons. */
    private void openModuleAsStaff() {
        Profile staff = new Profile();
        staff.setZenberel(true);
        // Saved before openModule, so the screen opened there finds a staff profile.
        new LoginManager().saveProfile(staff);
        openModule();
    }

    /** A day card of the ski list screen, showing [date]. */
    private DaySummaryCard dayCard(LocalDate date) throws InterruptedException {
        // Built outside the ski list and attached to the current screen's root, which must be a
        // ViewGroup, so it has the screen's context and a window.
        DaySummaryCard card = new DaySummaryCard(screen().requireView().getContext(), null);
        ((android.view.ViewGroup) screen().requireView()).addView(card);
        card.setDate(date);
        // setDate's loading only shows after settle().
        settle();
        return card;
    }

    @Test
    public void testDataFillsTheDayCardWhichOpensDetailsAndHelp() throws Exception {
        openModuleAsStaff();
        // A ski is inserted before the data, and the ski list view shows once there is one.
        screen().requireView().findViewById(R.id.insert_test_ski_btn).performClick();
        screen().requireView().findViewById(R.id.insert_test_data_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.skis).getVisibility());

        // A date covered by the test data, so the card shows with a level.
        DaySummaryCard card = dayCard(new LocalDate(2022, 8, 11));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Intermédiaire", ((TextView) card.findViewById(R.id.level_title)).getText().toString());
        card.findViewById(R.id.show_details_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Details open in the activity's content container, over the module, not in the navigation
        // host.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content) instanceof DayDetailsFragment);
        // Back removes the details so the card's info button acts on the module again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content) instanceof UnderstandFragment);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes unspecified specs, then layout gives 1000 × 4000 px; only rows
        // within that height get a view holder, and findViewHolderForAdapterPosition gives null
        // for any row below it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void theDetailsOfADayListItsDownhillsWithTheBestAndItsRunCards() throws Exception {
        openModuleAsStaff();
        screen().requireView().findViewById(R.id.insert_test_data_btn).performClick();
        // The test data replays today's downhills and their runs over nine minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle();
        // The replayed downhills are dated today.
        dayCard(LocalDate.now()).findViewById(R.id.show_details_btn).performClick();
        settle();

        View details = activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content).requireView();
        RecyclerView downhills = laidOut(details.findViewById(R.id.downhill_list));
        // More than one downhill, so marking exactly one as best is a real choice.
        assertTrue(downhills.getAdapter().getItemCount() > 1);
        int best = 0;
        for (int i = 0; i < downhills.getAdapter().getItemCount(); i++) {
            View row = downhills.findViewHolderForAdapterPosition(i).itemView;
            best += row.findViewById(R.id.best_downhill_indicator).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, best);

        // Each run card: its times and its distance, then its features.
        View run = laidOut(details.findViewById(R.id.run_list)).findViewHolderForAdapterPosition(0).itemView;
        // The date line holds a start and an end joined by an arrow.
        assertTrue(((TextView) run.findViewById(R.id.date)).getText().toString().contains(" -> "));
        assertTrue(((TextView) run.findViewById(R.id.distance)).getText().toString().contains(" m / Alt "));
        assertTrue(((android.view.ViewGroup) run.findViewById(R.id.details)).getChildCount() > 0);
    }

    @Test
    public void aDaysProgressionIsAgainstTheDaysBefore() {
        Day day = new Day(new LocalDate(2026, 12, 18), 40f, Level.INTERMEDIATE);
        // With no earlier days the progression is UP.
        assertEquals(Progression.UP, RunUtils.INSTANCE.getProgression(day, List.of()));
        // 40 against an earlier 30 gives UP, and 40 against an earlier 50 gives DOWN below.
        assertEquals(Progression.UP, RunUtils.INSTANCE.getProgression(day, List.of(new Day(new LocalDate(2026, 12, 17), 30f, Level.BEGINNER))));
        assertEquals(Progression.DOWN, RunUtils.INSTANCE.getProgression(day, List.of(new Day(new LocalDate(2026, 12, 17), 50f, Level.ADVANCED))));
    }
}
