/*
 * Builds web module fragments. The builder stores the URL and module type under the keys the
 * parent reads in onCreateView, and build wraps them in this subclass. Its onCreate copies the
 * source id argument, which Config.buildFragment sets, into sourceId before the parent's onCreate
 * runs.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.modules.ModuleType;

/**
 * Subclass that reads the common fragment arguments; create it with builder().
 */
public final class BaseWebViewFragment_
    extends BaseWebViewFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args_ = getArguments();
        // Without the key, sourceId keeps its default value.
        if (args_ != null && args_.containsKey("sourceIdArg")) {
            sourceId = args_.getLong("sourceIdArg");
        }
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BaseWebViewFragment>
    {

        @Override
        public BaseWebViewFragment build() {
            BaseWebViewFragment_ fragment_ = new BaseWebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ moduleType(ModuleType moduleType) {
            args.putSerializable(MODULE_TYPE_ARG, moduleType);
            return this;
        }
    }
}
