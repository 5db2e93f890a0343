package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsFragmentGoogleMapBinding;

/**
 * The map shown when no runway map covers the resort: a plain ground on which the map screen shows
 * its friends list and the selected friend.
 */
public class GoogleMapFragment extends BaseMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LpSpMyfriendsFragmentGoogleMapBinding.inflate(inflater, container, false).getRoot();
    }
}
