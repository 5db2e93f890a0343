/*
 * Passes the photos as file paths in its arguments and rebuilds them in onCreateView. It then
 * hands them to a PhotoAdapter on a pager that starts at the given position. The title travels
 * under moduleTitleArg and becomes overrideTitle.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.databinding.LpPhotoPagerBinding;
import fr.zenberel.modules.photos.ui.adapter.PhotoAdapter;

/**
 * The module's photos across the whole screen, one page each, opened on the one tapped.
 */
public class PhotoPagerFragment extends AbstractModuleFragment {

    private static final String FILES_ARG = "files";
    private static final String POSITION_ARG = "position";

    static PhotoPagerFragment newInstance(ArrayList<Photo> photos, int position, String title) {
        // Only paths go into the Bundle, as strings, since Photo is neither Parcelable nor
        // Serializable.
        ArrayList<String> files = new ArrayList<>();
        for (Photo photo : photos) {
            files.add(photo.getFile().getPath());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(FILES_ARG, files);
        args.putInt(POSITION_ARG, position);
        args.putString("moduleTitleArg", title);
        PhotoPagerFragment fragment = new PhotoPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        overrideTitle = requireArguments().getString("moduleTitleArg");
        ArrayList<Photo> photos = new ArrayList<>();
        for (String path : requireArguments().getStringArrayList(FILES_ARG)) {
            photos.add(new Photo(new File(path)));
        }
        LpPhotoPagerBinding binding = LpPhotoPagerBinding.inflate(inflater, container, false);
        binding.viewPager.setAdapter(new PhotoAdapter(getChildFragmentManager(), photos, overrideTitle));
        // The position is an index into the photos list passed in; with a list from Photo.list, 0
        // is the newest photo.
        binding.viewPager.setCurrentItem(requireArguments().getInt(POSITION_ARG));
        return binding.getRoot();
    }
}
