/*
 * The builder gathers the arguments in a bundle, and build returns this subclass with them
 * attached. onCreate then copies them into year, month, day and bottomPadding.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that reads the fragment arguments into fields.
 */
public final class ActivityMapFragment_ extends ActivityMapFragment {

    public static final String YEAR_ARG = DetailActivityFragment.DATE_YEAR_KEY;
    public static final String MONTH_ARG = DetailActivityFragment.DATE_MONTH_KEY;
    public static final String DAY_ARG = DetailActivityFragment.DATE_DAY_KEY;
    public static final String BOTTOM_PADDING_ARG = "BOTTOM_PADDING_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fields are set before any later step, onCreateView
        // included, reads them.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or a missing key, the field keeps its default, 0 for these ints.
        if (args_ != null) {
            if (args_.containsKey(YEAR_ARG)) {
                year = args_.getInt(YEAR_ARG);
            }
            if (args_.containsKey(MONTH_ARG)) {
                month = args_.getInt(MONTH_ARG);
            }
            if (args_.containsKey(DAY_ARG)) {
                day = args_.getInt(DAY_ARG);
            }
            if (args_.containsKey(BOTTOM_PADDING_ARG)) {
                bottomPadding = args_.getInt(BOTTOM_PADDING_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ActivityMapFragment> {

        @Override
        public ActivityMapFragment build() {
            ActivityMapFragment_ fragment_ = new ActivityMapFragment_();
            // args is the bundle filled through the FragmentBuilder base; set as arguments, it is
            // kept when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
