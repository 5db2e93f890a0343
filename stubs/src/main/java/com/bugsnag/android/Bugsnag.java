package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bugsnag client (a remote crash-reporting service): nothing is sent; the
 * configuration it was started with and the errors it is given are kept.
 */
public final class Bugsnag {

    private static Configuration configuration;
    private static final List<Throwable> errors = new ArrayList<>();

    private Bugsnag() {
    }

    public static void start(Context context, Configuration config) {
        configuration = config;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void notify(Throwable error) {
        if (configuration == null) {
            throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        errors.add(error);
    }

    public static List<Throwable> getErrors() {
        return errors;
    }
}
