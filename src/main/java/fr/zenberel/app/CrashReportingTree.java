package fr.zenberel.app;

import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.zenberel.modules.common.config.ClientConfig;

import timber.log.Timber;

/**
 * Hands the warnings and errors of the log to crash reporting, which only runs outside dev.
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN && !ClientConfig.getInstance().isDev();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        FirebaseCrashlytics.getInstance().log(message);
        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Bugsnag.notify(t);
        }
    }
}
