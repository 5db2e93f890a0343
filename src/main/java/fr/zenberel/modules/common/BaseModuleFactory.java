package fr.zenberel.modules.common;

import android.app.Application;
import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

/**
 * Builds the screen of one module type from its source; registered in Config.
 */
public abstract class BaseModuleFactory {

    public abstract ModuleType getType();

    public abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source);

    /** Runs once at application start, after the shared setup. */
    public void onAppCreate(Application app) {
    }
}
