package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.os.Bundle;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel;

/**
 * A map of the friends, inside the map screen, which hands it its view model; it may add menu items.
 */
public abstract class BaseMapFragment extends AbstractModuleFragment {

    protected MapViewModel viewModel;

    public void setViewModel(MapViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
