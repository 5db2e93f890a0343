package fr.zenberel.modules.common.analytics;

/**
 * An analytics backend that AnalyticsHelper sends to.
 */
public interface AnalyticsService {
}
