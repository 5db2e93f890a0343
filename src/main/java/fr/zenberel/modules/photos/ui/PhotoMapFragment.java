/*
 * Shows the map data it was created with, passed as a serialized argument, in the runway map view
 * of its layout, titled with the photos map string.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.databinding.LpPhotoTiledMapFragmentBinding;

/**
 * The map of the photos module, on the runway map view.
 */
public class PhotoMapFragment extends AbstractModuleFragment {

    private static final String MAP_DATA_ARG = "mapData";

    /**
     * The fragment is created through this factory, which puts the map data under MAP_DATA_ARG;
     * onCreateView reads it with requireArguments, which throws if no arguments were set.
     */
    static PhotoMapFragment newInstance(MapData mapData) {
        Bundle args = new Bundle();
        args.putSerializable(MAP_DATA_ARG, mapData);
        PhotoMapFragment fragment = new PhotoMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        overrideTitle = getString(R.string.lp_photo_map);
        LpPhotoTiledMapFragmentBinding binding = LpPhotoTiledMapFragmentBinding.inflate(inflater, container, false);
        binding.map.init((MapData) requireArguments().getSerializable(MAP_DATA_ARG), null);
        return binding.getRoot();
    }
}
