/*
 * Sets up the app's process-wide state when Android creates the application. It publishes a
 * ClientConfig built from the BuildConfig constants, then starts storage, locale, crash reporting,
 * logging, caching, images, location and analytics. Last, it lets each registered module factory
 * run its own start-up. The order matters, because later steps read ClientConfig.getInstance()
 * after it is set at the start. onTerminate releases the location client and closes the cache
 * database.
 */
package fr.zenberel.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.app.analytics.FirebaseAnalyticsService;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.userpreference.HawkJacksonParser;
import fr.zenberel.modules.common.utils.CountUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.LottieUtil;
import fr.zenberel.modules.common.utils.NotificationUtils;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class LmpApplication extends Application {

    /**
     * Becomes true right after the client configuration is published, before the rest of onCreate
     * runs.
     */
    public boolean appLaunched = false;

    /**
     * Must hold an instance by the time onCreate calls initDefaultValues on it.
     */
    SettingsManager settingsManager;

    /**
     * Must hold an instance by the time onCreate connects it, and it is disconnected again in
     * onTerminate.
     */
    LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationUtils.createBaseNotificationChannels(this);

        // Set before anything else reads it, since the isDev check and the crash-reporting
        // metadata below read it back through getInstance().
        ClientConfig.set(new ClientConfig(
            BuildConfig.PARENT_APP_ID,
            BuildConfig.APP_ID,
            BuildConfig.ZENBEREL_ROOT_URL,
            BuildConfig.CUSTOMER_TYPE,
            BuildConfig.SKIPLUS_RESORT_ID,
            BuildConfig.SKIPLUS_BACKGROUND_TRACKING_ENABLED,
            BuildConfig.SKIPLUS_RESORT_AREA,
            BuildConfig.DEFAULT_DISTANCE_UNIT,
            BuildConfig.DEFAULT_TEMPERATURE_UNIT,
            ClientConfig.Mode.APP,
            BuildConfig.PLATFORM,
            BuildConfig.DEPLOYMENT
        ));

        appLaunched = true;

        JodaTimeAndroid.init(this);
        // Stores values without encryption and serialises them with the Jackson-based parser.
        Hawk.init(this).setEncryption(new NoEncryption()).setParser(new HawkJacksonParser()).build();
        LanguageHelper.init(getApplicationContext(), SettingsManager_.getInstance_(this).getSelectedLocale());

        // Crash reporting is started only when the configuration is not a dev one, and both
        // Crashlytics and Bugsnag are tagged with the platform and deployment names.
        if (!ClientConfig.getInstance().isDev()) {
            // Create a FirebaseCrashlytics object to interact with this lib
            FirebaseCrashlytics firebaseCrashlyticsInstance = FirebaseCrashlytics.getInstance();

            // Enable or disable collection as desired
            firebaseCrashlyticsInstance.setCrashlyticsCollectionEnabled(true);

            firebaseCrashlyticsInstance.setCustomKey("package", getApplicationContext().getPackageName());

            firebaseCrashlyticsInstance.setCustomKey("platform", ClientConfig.getInstance().getPlatform().name());
            firebaseCrashlyticsInstance.setCustomKey("deployment", ClientConfig.getInstance().getDeployment().name());

            Configuration configuration = Configuration.load(this);
            configuration.addMetadata("lmpInfo", "appId", ClientConfig.getInstance().appId);
            configuration.addMetadata("lmpInfo", "appVersion", BuildConfig.VERSION_NAME);
            configuration.addMetadata("lmpInfo", "gitCommitHash", getString(R.string.git_commit_hash));
            configuration.addMetadata("lmpInfo", "gitBranch", getString(R.string.git_branch));
            configuration.setAppType(ClientConfig.getInstance().getPlatform().toString());
            configuration.setReleaseStage(ClientConfig.getInstance().getDeployment().toString());
            configuration.setAppVersion(getString(R.string.source_version));
            // The Bugsnag version code is fixed at 1, while the reported app version comes from
            // the source_version string resource.
            configuration.setVersionCode(1);
            Bugsnag.start(this, configuration);
        }
        Timber.tag("Zenberel");
        Timber.plant(new CrashReportingTree());

        // A nonzero result of the bitwise test means the installed package is marked debuggable,
        // which turns on WebView inspection whether or not the configuration is dev.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CountUtils.increaseAppLaunchStartCount();

        CacheManager.init(this);

        settingsManager.initDefaultValues();

        ImageUtils.initPicasso(this);

        locationManager.connectLocationClient();

        LottieUtil.init();

        //init analytics
        final AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

        // A failure to add the Firebase service is only logged as a warning, so start-up goes on
        // without it.
        try {
            analyticsHelper.addService(new FirebaseAnalyticsService(this));
        } catch (Exception e) {
            Logger.warn("Add Google Analytics", e);
        }

        // Factories must be registered first, so that getFactories returns them for the loop
        // below.
        Config.getInstance().registerFactories();

        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            factory.onAppCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        locationManager.disconnectLocationClient();
        closeCacheDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed here rather than in onCreate, so that classes from secondary dex files can be
        // loaded before onCreate runs.
        MultiDex.install(this);
    }

    private void closeCacheDatabase() {
        CacheManager.getInstance().closeDb();
    }
}
