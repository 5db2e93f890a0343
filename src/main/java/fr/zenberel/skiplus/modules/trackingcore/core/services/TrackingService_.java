/*
 * Final subclass of TrackingService that intent(context) targets. IntentBuilder_ points its intent
 * at this class, and the ServiceIntentBuilder base offers starting and stopping it.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * The service as the app starts and stops it, with intent(context).
 */
public final class TrackingService_
    extends TrackingService
{

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TrackingService_.class);
        }
    }
}
