/*
 * Lists the module sources from Config and, on a tap, pushes that source's fragment onto the back
 * stack in the content area. The back stack count drives the rest: at zero the list shows and the
 * action bar reads the app name, and above zero the content area shows with an up arrow. The
 * NavigationListener methods let callers push and pop screens, show the progress bar and set the
 * action bar.
 */
package fr.zenberel.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.ui.TopBarConfig;

/**
 * The home: the list of the app's modules, each opening its screen over the list; the host of every
 * module screen and of its action bar.
 */
@EActivity(R.layout.main_activity)
public class MainActivity extends AppCompatActivity implements NavigationListener {

    /**
     * Filled from the launching intent's extras by the subclass, and null when the intent carried
     * none.
     */
    @Extra
    BaseItem baseItem;

    @ViewById
    ListView modules;

    @ViewById
    View content;

    @ViewById
    ProgressBar progress;

    @AfterViews
    void afterViews() {
        final List<Source> sources = Config.getInstance().getModuleSources();
        final List<String> names = new ArrayList<>();
        // Names are added in the same order as the sources, so a clicked list position indexes
        // straight back into sources.
        for (Source source : sources) {
            names.add(source.getName());
        }
        modules.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        modules.setOnItemClickListener((parent, view, position, id) ->
            showFragment(Config.getInstance().buildFragment(this, sources.get(position))));

        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this::onBackStackChanged);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        });
        // Called once by hand because the listener only fires on later changes, so after a
        // recreation with screens still stacked the list is hidden at once.
        onBackStackChanged();

        // Opened on a module (a notification's baseItem) only once, not again when recreated.
        if (baseItem != null && fragmentManager.getBackStackEntryCount() == 0) {
            Config.showUi(this, Config.getInstance().getDataModelUi(this, baseItem, null));
        }
    }

    /** The module screen asks first; then the top screen closes, or the app when none is open. */
    void back() {
        final Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
        if (current instanceof AbstractModuleFragment && ((AbstractModuleFragment) current).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Runs on every push or pop, and only the home case resets the action bar here, leaving module
     * screens to set theirs through updateNavigationBars.
     */
    private void onBackStackChanged() {
        final boolean home = getSupportFragmentManager().getBackStackEntryCount() == 0;
        modules.setVisibility(home ? View.VISIBLE : View.GONE);
        content.setVisibility(home ? View.GONE : View.VISIBLE);
        if (home) {
            updateNavigationBars(null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        back();
        return true;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored, so nothing is pushed and the back stack count stays as it
        // was.
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, fragment)
            .addToBackStack(null)
            .commit();
    }

    @Override
    public void removeFragment(int count) {
        // Each call queues one pop, so a count of 2 removes the top two screens, and a count of
        // zero or less removes none.
        for (int i = 0; i < count; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void setLoading(boolean active) {
        progress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateNavigationBars(TopBarConfig topBarConfig) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // At home the title is always the app name, whatever the config says, and elsewhere a
        // missing config or title falls back to it too. The logo and its home slot show only when
        // a logo is given, and the up arrow only away from home.
        final boolean home = getSupportFragmentManager().getBackStackEntryCount() == 0;
        final String title = topBarConfig == null ? null : topBarConfig.getTitle();
        final Drawable logo = topBarConfig == null ? null : topBarConfig.getLogo();
        actionBar.setTitle(home || title == null ? getString(R.string.app_name) : title);
        actionBar.setLogo(logo);
        actionBar.setDisplayUseLogoEnabled(logo != null);
        actionBar.setDisplayShowHomeEnabled(logo != null);
        actionBar.setDisplayHomeAsUpEnabled(!home);
    }
}
