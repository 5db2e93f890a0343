/*
 * Fills the configuration fragment's sourceId and overrideTitle fields from its argument bundle as
 * the fragment is created; the nested builder creates this subclass and attaches the bundle.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that reads the fragment arguments into fields; create it with its FragmentBuilder_.
 */
public final class ConfigurationFragment_
    extends ConfigurationFragment
{

    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Bundle key for overrideTitle; its string differs from the constant's name, so senders must
     * use the constant.
     */
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the parent's onCreate already sees the values; a key
        // absent from the bundle leaves its field unchanged.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfigurationFragment_.FragmentBuilder_, ConfigurationFragment>
    {

        @Override
        public ConfigurationFragment build() {
            ConfigurationFragment_ fragment_ = new ConfigurationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
