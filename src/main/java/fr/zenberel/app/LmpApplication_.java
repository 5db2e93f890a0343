/*
 * Fills the application's settingsManager and locationManager fields from their SettingsManager_
 * and LocationManager_ instances, then runs LmpApplication.onCreate, so that code already finds
 * both set.
 */
package fr.zenberel.app;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;

/**
 * Subclass that injects the beans before LmpApplication.onCreate runs.
 */
public final class LmpApplication_
    extends LmpApplication
{
    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        this.settingsManager = SettingsManager_.getInstance_(this);
        this.locationManager = LocationManager_.getInstance_(this);
    }
}
