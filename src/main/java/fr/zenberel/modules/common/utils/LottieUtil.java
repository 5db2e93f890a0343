/*
 * Applies one global Lottie configuration in which systrace markers are turned off.
 */
package fr.zenberel.modules.common.utils;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieConfig;

/**
 * Lottie animation setup.
 */
public final class LottieUtil {

    private LottieUtil() {
    }

    public static void init() {
        Lottie.initialize(new LottieConfig.Builder().setEnableSystraceMarkers(false).build());
    }
}
