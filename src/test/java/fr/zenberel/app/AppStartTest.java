/*
 * Starts the application under Robolectric and checks, in one test, what its onCreate leaves
 * behind. That covers the launch flag, the live deployment, the metric distance unit in both Hawk
 * and the settings, one counted launch, the foreground notification channel, and the keys and
 * metadata given to Crashlytics and Bugsnag.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.CountUtils;
import fr.zenberel.modules.common.utils.NotificationUtils;

/** The application that the manifest names starts, and every step of its onCreate does its work. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateSetsUpTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        // The application object must be the LmpApplication_ subclass, and, cast to
        // LmpApplication, it must show appLaunched set.
        assertTrue(context instanceof LmpApplication_);
        assertTrue(((LmpApplication) context).appLaunched);

        assertEquals(ClientConfig.Deployment.LIVE, ClientConfig.getInstance().getDeployment());
        // The unit is read both straight from Hawk and through SettingsManager, so the stored
        // value and the setting must agree.
        assertEquals(ClientConfig.DistanceUnit.METRIC, Hawk.get("settings.distanceUnit"));
        assertTrue(SettingsManager_.getInstance_(context).isDistanceUnitMetric());
        assertEquals(1, CountUtils.getAppLaunchStartCount());

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The channel that TrackingService posts its foreground notification to must exist after
        // start.
        assertNotNull(notificationManager.getNotificationChannel(NotificationUtils.FOREGROUND_CHANNEL_ID));

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Crash reporting is on for LIVE, and the custom keys carry the package, platform and
        // deployment.
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled());
        assertEquals(context.getPackageName(), crashlytics.getCustomKeys().get("package"));
        assertEquals("MOBILE", crashlytics.getCustomKeys().get("platform"));
        assertEquals("LIVE", crashlytics.getCustomKeys().get("deployment"));
        Configuration bugsnag = Bugsnag.getConfiguration();
        // Bugsnag gets the app id and version as metadata and the deployment as its release stage.
        assertEquals(29, bugsnag.getMetadata("lmpInfo", "appId"));
        assertEquals("17.012", bugsnag.getMetadata("lmpInfo", "appVersion"));
        assertEquals("LIVE", bugsnag.getReleaseStage());
        assertEquals(Integer.valueOf(1), bugsnag.getVersionCode());
    }
}
