package fr.zenberel.modules.common;

import android.webkit.WebView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The native side of a web module's page: the page calls its methods, and it answers the page by
 * calling the page's window.onNativeCallback(name, json) (name null for a plain answer).
 */
public class BaseJavascriptInterface {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected final BaseWebViewFragment webViewFragment;
    protected final ModuleType moduleType;

    public BaseJavascriptInterface(BaseWebViewFragment webViewFragment, ModuleType moduleType) {
        this.webViewFragment = webViewFragment;
        this.moduleType = moduleType;
    }

    public void callCallback(Object data) {
        callCallback(null, data);
    }

    public void callCallback(String name, Object data) {
        String json;
        try {
            json = MAPPER.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            Logger.warn("Javascript answer", e);
            return;
        }
        String script = "window.onNativeCallback && window.onNativeCallback(" + (name == null ? "null" : "'" + name + "'") + ", " + json + ");";
        WebView webView = webViewFragment.getWebView();
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
