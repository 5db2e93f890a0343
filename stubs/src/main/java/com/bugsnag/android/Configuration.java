/*
 * Keeps the given values and a two-level metadata map, with no checks on them.
 */
package com.bugsnag.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bugsnag's configuration (a remote crash-reporting service): keeps what it is given.
 */
public class Configuration {

    private final String apiKey;
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private String appType;
    private String releaseStage;
    private String appVersion;
    private Integer versionCode;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Reads the API key from the manifest meta-data, as the real SDK does. */
    public static Configuration load(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Only the API key is read here, whereas Bugsnag's own load also reads other manifest
        // settings, such as the release stage and app version.
        return new Configuration(metaData == null ? null : metaData.getString("com.bugsnag.android.API_KEY"));
    }

    public void addMetadata(String section, String key, Object value) {
        metadata.computeIfAbsent(section, s -> new HashMap<>()).put(key, value);
    }

    public Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values == null ? null : values.get(key);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getReleaseStage() {
        return releaseStage;
    }

    public void setReleaseStage(String releaseStage) {
        this.releaseStage = releaseStage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
}
