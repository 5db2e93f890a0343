/*
 * Lets the runway map fragment be built with its map data as an argument, and on creation copies
 * that argument back into the fragment through setMapData.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.components.runwaymap.core.model.MapData;

/**
 * Subclass that reads the fragment arguments into fields.
 */
public final class RunwayMapFragment_ extends RunwayMapFragment {

    public static final String MAP_DATA_ARG = "mapData";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument is read before super.onCreate, so the map data is already set when the
        // parent's onCreate runs. With no arguments or no mapData key, setMapData is not called.
        Bundle args_ = getArguments();
        if (args_ != null && args_.containsKey(MAP_DATA_ARG)) {
            setMapData((MapData) args_.getSerializable(MAP_DATA_ARG));
        }
        super.onCreate(savedInstanceState);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RunwayMapFragment> {

        @Override
        public RunwayMapFragment build() {
            RunwayMapFragment_ fragment_ = new RunwayMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }
    }
}
