package fr.zenberel.modules.common;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass that injects the root context.
 */
public final class SettingsManager_
    extends SettingsManager
{
    private Context context_;
    private static SettingsManager_ instance_;

    private SettingsManager_(Context context) {
        context_ = context;
    }

    public static SettingsManager_ getInstance_(Context context) {
        // Created once, on the application context, so that no activity is kept.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
    }
}
