package fr.zenberel.modules.common.config;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import fr.zenberel.modules.augmentedreality.ModuleAugmentedRealityFactory;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.mountainweather.ModuleMountainWeatherFactory;
import fr.zenberel.modules.photos.ModulePhotosFactory;
import fr.zenberel.modules.skiplus.ModuleSkiPlusFactory;
import fr.zenberel.skiplus.modules.myfriends.ModuleMyFriendsFactory;
import fr.zenberel.modules.tilemap.ModuleTileMapFactory;
import fr.zenberel.skiplus.modules.rossignol.ModuleSkiPlusRossignolFactory;

/**
 * The app's modules: the sources read from the modules file shipped with the app, and one factory per
 * module type that can open.
 */
public class Config {

    static final String MODULES_FILE = "/fr/zenberel/modules/common/config/modules.json";

    private static Config instance;

    private final List<BaseModuleFactory> factories = new ArrayList<>();
    private List<Source> sources;

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /** Registers one factory per module type that has one. */
    public void registerFactories() {
        factories.clear();
        factories.add(new ModuleTileMapFactory());
        factories.add(new ModuleAugmentedRealityFactory());
        factories.add(new ModuleMountainWeatherFactory());
        factories.add(new ModulePhotosFactory());
        factories.add(new ModuleSkiPlusRossignolFactory());
        factories.add(new ModuleSkiPlusFactory());
        factories.add(new ModuleMyFriendsFactory());
    }

    /** The id of the app's configuration on the content server: the app's id. */
    public int getId() {
        return ClientConfig.getInstance().appId;
    }

    public List<BaseModuleFactory> getFactories() {
        return factories;
    }

    public BaseModuleFactory getFactory(ModuleType type) {
        for (BaseModuleFactory factory : factories) {
            if (factory.getType() == type) {
                return factory;
            }
        }
        return null;
    }

    public synchronized List<Source> getSources() {
        if (sources == null) {
            try (InputStream input = Config.class.getResourceAsStream(MODULES_FILE)) {
                sources = Collections.unmodifiableList(
                    new ObjectMapper().readValue(input, new TypeReference<List<Source>>() { }));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + MODULES_FILE, e);
            }
        }
        return sources;
    }

    public List<Source> getSources(ModuleType type) {
        return getSources().stream().filter(source -> source.getType() == type).collect(Collectors.toList());
    }

    /** The sources whose type has a registered factory, in the file's order. */
    public List<Source> getModuleSources() {
        return getSources().stream().filter(source -> getFactory(source.getType()) != null).collect(Collectors.toList());
    }

    /** The screen of an item: a module's, built through the factory of its type; null when none opens. */
    public Fragment getDataModelUi(Context context, BaseItem item, Action action) {
        if (item instanceof Module) {
            for (Source source : getSources()) {
                if (source.getId() == item.getId()) {
                    return buildFragment(context, source);
                }
            }
        }
        return null;
    }

    /** The module's screen with the common arguments, or null when its type has no factory. */
    public AbstractModuleFragment buildFragment(Context context, Source source) {
        BaseModuleFactory factory = getFactory(source.getType());
        if (factory == null) {
            return null;
        }
        return factory.buildFragmentBuilder(context, source).arg("sourceIdArg", source.getId()).build();
    }

    /** Opens the fragment over the current screen of the host activity behind the context. */
    public static void showUi(Context context, Fragment fragment) {
        while (!(context instanceof NavigationListener) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (fragment != null && context instanceof NavigationListener) {
            ((NavigationListener) context).showFragment(fragment);
        }
    }
}
