package fr.zenberel.modules.common.location;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass that injects the root context.
 */
public final class LocationManager_
    extends LocationManager
{
    private Context context_;
    private static LocationManager_ instance_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    public static LocationManager_ getInstance_(Context context) {
        // Created once, on the application context, so that no activity is kept.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
    }
}
