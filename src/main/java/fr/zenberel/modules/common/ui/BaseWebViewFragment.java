/*
 * Hosts a web page in a web view with JavaScript and geolocation enabled, loading the URL argument
 * after ServerSetting has rewritten its server. The page's location prompts go through
 * requestGeolocationPermissions, which answers at once when fine location is granted; otherwise it
 * stores the origin and callback and launches the system request, and the launcher's result then
 * answers the stored callback. Only SKI_PLUS modules get the SkiPlus bridge.
 */
package fr.zenberel.modules.common.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.skiplus.SkiPlusJavascriptInterface;

/**
 * A web module: its page in a web view, with the native bridge of its module type, and the location
 * the page asks for once the app may have it.
 */
public class BaseWebViewFragment extends AbstractModuleFragment {

    static final String URL_ARG = "url";
    static final String MODULE_TYPE_ARG = "moduleType";

    private WebView webView;
    private String pendingOrigin;
    private GeolocationPermissions.Callback pendingCallback;

    /**
     * Registered in a field initialiser so it runs at construction, since AndroidX requires
     * launchers to be registered before the fragment is created.
     */
    private final ActivityResultLauncher<String> locationPermission = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(), granted -> {
            // Answers only a stored prompt, and clears it so a later result cannot answer it
            // twice.
            if (pendingCallback != null) {
                // The last argument false means the web view does not remember the answer, so the
                // page is asked again next time.
                pendingCallback.invoke(pendingOrigin, granted, false);
                pendingCallback = null;
            }
        });

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                requestGeolocationPermissions(origin, callback);
            }
        });
        // A missing argument reads as null, which matches no type, so the page then gets no
        // bridge.
        ModuleType type = (ModuleType) requireArguments().getSerializable(MODULE_TYPE_ARG);
        if (type == ModuleType.SKI_PLUS) {
            // The bridge object becomes visible to the page's scripts as the global SkiPlus.
            webView.addJavascriptInterface(new SkiPlusJavascriptInterface(this, type), "SkiPlus");
        }
        webView.loadUrl(ServerSetting.url(requireArguments().getString(URL_ARG)));
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the view from being held past its life; getWebView returns
        // null until the view is created again.
        webView = null;
    }

    /**
     * Answers at once when the app may locate the user, else after asking for it; on the UI thread
     * in both cases, as the page's bridge calls come on a thread of their own.
     */
    public void requestGeolocationPermissions(String origin, GeolocationPermissions.Callback callback) {
        runOnUiThread(() -> {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                // Kept for the launcher's result callback, which has no other way to reach this
                // prompt.
                pendingOrigin = origin;
                pendingCallback = callback;
                locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }
}
