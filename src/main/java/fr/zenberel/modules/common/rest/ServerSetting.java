package fr.zenberel.modules.common.rest;

import java.net.URI;

/**
 * The one setting that points the app's server URLs at another server (the stub server of stubs/),
 * keeping each path: the system property {@value #PROPERTY}, e.g. http://localhost:8080. Without it
 * the URLs stay as the code gives them.
 */
public final class ServerSetting {

    public static final String PROPERTY = "zenberel.server";

    private ServerSetting() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return server.replaceAll("/+$", "") + rest;
    }
}
