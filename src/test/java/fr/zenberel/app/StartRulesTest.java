/*
 * Checks two rules under Robolectric. With only CrashReportingTree planted, a warning or error
 * logged through Timber reaches Crashlytics and Bugsnag unless the deployment is DEV, and a debug
 * line does not. initDefaultValues takes the distance unit from the client config unless Hawk
 * already holds a choice.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bugsnag.android.Bugsnag;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ClientConfig.Deployment;
import fr.zenberel.modules.common.config.ClientConfig.DistanceUnit;

import timber.log.Timber;

/** The rules the start rests on: crash reporting outside dev only, and the default units. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Before
    public void plantOnlyTheCrashReportingTree() {
        // Removes every other tree so that only CrashReportingTree sees the log calls, then clears
        // what the two reporters recorded in earlier tests.
        Timber.uprootAll();
        Timber.plant(new CrashReportingTree());
        crashlytics.getLogs().clear();
        crashlytics.getExceptions().clear();
        Bugsnag.getErrors().clear();
    }

    private static void setClient(Deployment deployment, DistanceUnit defaultDistanceUnit) {
        // Only the deployment and the default distance unit vary; the other client values are the
        // same in both tests.
        ClientConfig.set(new ClientConfig(0, 29, "https://cms.example/content/api", ClientConfig.CustomerType.MOUNTAIN,
            13, false, ClientConfig.ResortArea.EU, defaultDistanceUnit, ClientConfig.TemperatureUnit.CELSIUS,
            ClientConfig.Mode.APP, ClientConfig.Platform.MOBILE, deployment));
    }

    @Test
    public void warningsAndErrorsAreReportedOutsideDevOnly() {
        setClient(Deployment.LIVE, DistanceUnit.METRIC);
        RuntimeException error = new RuntimeException("boom");
        Timber.d("debug line");
        Timber.w(error, "warned");
        // The debug line adds nothing, while the warning adds one log starting with its message
        // and sends its exception to both reporters.
        assertEquals(1, crashlytics.getLogs().size());
        assertTrue(crashlytics.getLogs().get(0).startsWith("warned"));
        assertEquals(error, crashlytics.getExceptions().get(0));
        assertEquals(error, Bugsnag.getErrors().get(0));

        setClient(Deployment.DEV, DistanceUnit.METRIC);
        assertTrue(ClientConfig.getInstance().isDev());
        Timber.e(error, "failed");
        // Under DEV the error adds nothing, so both counts stay at 1.
        assertEquals(1, crashlytics.getLogs().size());
        assertEquals(1, Bugsnag.getErrors().size());
    }

    @Test
    public void defaultDistanceUnitComesFromTheClientAndKeepsTheUsersChoice() {
        SettingsManager settings = SettingsManager_.getInstance_(RuntimeEnvironment.getApplication());
        // With Hawk emptied nothing is stored, so the IMPERIAL default from the client applies.
        Hawk.deleteAll();
        setClient(Deployment.LIVE, DistanceUnit.IMPERIAL);
        settings.initDefaultValues();
        assertFalse(settings.isDistanceUnitMetric());

        Hawk.put("settings.distanceUnit", DistanceUnit.METRIC);
        // A stored METRIC choice survives initDefaultValues even though the client default is
        // IMPERIAL.
        settings.initDefaultValues();
        assertTrue(settings.isDistanceUnitMetric());
    }
}
