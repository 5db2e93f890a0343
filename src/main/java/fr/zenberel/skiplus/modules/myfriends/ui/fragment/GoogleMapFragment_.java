/*
 * Lets the map fragment be made through a fragment builder. build creates this subclass and sets
 * on it the arguments gathered in the builder.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass built through its fragment builder.
 */
public final class GoogleMapFragment_ extends GoogleMapFragment {

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoogleMapFragment> {

        @Override
        public GoogleMapFragment build() {
            GoogleMapFragment_ fragment_ = new GoogleMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
