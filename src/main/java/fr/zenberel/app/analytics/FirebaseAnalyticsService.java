/*
 * Backs the AnalyticsService interface with Firebase Analytics, taking the FirebaseAnalytics
 * instance for the given context once, at construction, and keeping it in a final field.
 */
package fr.zenberel.app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.zenberel.modules.common.analytics.AnalyticsService;

/**
 * The Firebase Analytics backend.
 */
public class FirebaseAnalyticsService implements AnalyticsService {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsService(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
