package fr.zenberel.modules.common.navigation;

import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.ui.TopBarConfig;

/**
 * The host of the module screens: it shows them, closes them and draws their bars.
 */
public interface NavigationListener {

    void showFragment(Fragment fragment);

    void removeFragment(int count);

    void setLoading(boolean active);

    void updateNavigationBars(TopBarConfig topBarConfig);
}
