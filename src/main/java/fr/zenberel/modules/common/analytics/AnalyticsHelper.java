/*
 * Process-wide list of analytics backends, reached through one eagerly created instance. Services
 * are appended in call order, and duplicates are kept.
 */
package fr.zenberel.modules.common.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics backends of the app.
 */
public class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private final List<AnalyticsService> services = new ArrayList<>();

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void addService(AnalyticsService service) {
        services.add(service);
    }
}
