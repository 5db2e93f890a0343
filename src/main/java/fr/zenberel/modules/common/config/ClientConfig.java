/*
 * Holds one immutable set of client settings in a static slot: set stores it, and getInstance
 * returns it, or null before set. mode, platform and deployment are private and read through
 * isKiosk, getPlatform, isDev and getDeployment; the other fields are public. The Integer and
 * Boolean fields are boxed, so they can be null. set replaces the instance without checks, so the
 * latest call wins for every reader.
 */
package fr.zenberel.modules.common.config;

/**
 * The build's client settings, set once at start from the app's BuildConfig.
 */
public class ClientConfig {

    public enum CustomerType { MOUNTAIN }

    public enum DistanceUnit { METRIC, IMPERIAL }

    public enum TemperatureUnit { CELSIUS, FAHRENHEIT }

    public enum ResortArea { EU, US }

    public enum Mode { APP, KIOSK }

    public enum Platform { MOBILE }

    public enum Deployment { DEV, LIVE }

    private static ClientConfig instance;

    public final Integer parentAppId;
    public final Integer appId;
    public final String rootUrl;
    public final CustomerType customerType;
    public final Integer skiplusResortId;
    public final Boolean skiplusBackgroundTrackingEnabled;
    public final ResortArea skiplusResortArea;
    /**
     * SettingsManager.initDefaultValues stores these units when the user has not chosen any.
     */
    public final DistanceUnit defaultDistanceUnit;
    public final TemperatureUnit defaultTemperatureUnit;
    private final Mode mode;
    private final Platform platform;
    private final Deployment deployment;

    /**
     * The arguments follow the field order. Several share a type, such as the first two Integers,
     * so the compiler does not catch them swapped.
     */
    public ClientConfig(Integer parentAppId, Integer appId, String rootUrl, CustomerType customerType,
                        Integer skiplusResortId, Boolean skiplusBackgroundTrackingEnabled,
                        ResortArea skiplusResortArea, DistanceUnit defaultDistanceUnit,
                        TemperatureUnit defaultTemperatureUnit, Mode mode, Platform platform,
                        Deployment deployment) {
        this.parentAppId = parentAppId;
        this.appId = appId;
        this.rootUrl = rootUrl;
        this.customerType = customerType;
        this.skiplusResortId = skiplusResortId;
        this.skiplusBackgroundTrackingEnabled = skiplusBackgroundTrackingEnabled;
        this.skiplusResortArea = skiplusResortArea;
        this.defaultDistanceUnit = defaultDistanceUnit;
        this.defaultTemperatureUnit = defaultTemperatureUnit;
        this.mode = mode;
        this.platform = platform;
        this.deployment = deployment;
    }

    public static void set(ClientConfig config) {
        instance = config;
    }

    public static ClientConfig getInstance() {
        return instance;
    }

    /**
     * Only DEV counts; a null deployment is not dev.
     */
    public boolean isDev() {
        return deployment == Deployment.DEV;
    }

    /**
     * False for APP and for a null mode.
     */
    public boolean isKiosk() {
        return mode == Mode.KIOSK;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Deployment getDeployment() {
        return deployment;
    }
}
