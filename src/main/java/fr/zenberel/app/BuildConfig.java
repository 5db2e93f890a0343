package fr.zenberel.app;

import fr.zenberel.modules.common.config.ClientConfig;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenberel.montagne.LesDeuxAlpes";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mobile";
    public static final int VERSION_CODE = 2024051419;
    public static final String VERSION_NAME = "17.012";
    public static final String ZENBEREL_ROOT_URL = "https://cms.example/content/api";
    public static final Integer APP_ID = 29;
    public static final ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.MOUNTAIN;
    public static final ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;
    public static final ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;
    public static final ClientConfig.Deployment DEPLOYMENT = ClientConfig.Deployment.LIVE;
    public static final Integer PARENT_APP_ID = 0;
    public static final ClientConfig.Platform PLATFORM = ClientConfig.Platform.MOBILE;
    public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;
    public static final ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;
    public static final Integer SKIPLUS_RESORT_ID = 13;
}
