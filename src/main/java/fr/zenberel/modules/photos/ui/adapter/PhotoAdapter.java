/*
 * Feeds a pager with one full-screen image page per photo in the given list. Every page shows the
 * same overriding title, and the page count follows the list size.
 */
package fr.zenberel.modules.photos.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.ArrayList;

public class PhotoAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference rather than copied, so later changes to the caller's list change what the
     * pager sees.
     */
    private ArrayList<Photo> photosList;
    private String title;

    public PhotoAdapter(FragmentManager fm, ArrayList<Photo> photos, String title) {
        super(fm);
        this.photosList = photos;
        this.title = title;
    }


    @Override
    public Fragment getItem(int position) {
        // Builds the common photo item type that the fragment builder takes. Only the image URI is
        // carried over, as a string.
        fr.zenberel.modules.common.model.item.Photo photo = new fr.zenberel.modules.common.model.item.Photo();
        photo.setImageURL(photosList.get(position).getUri().toString());

        return FullScreenImageFragment_.builder()
                .overrideTitle(title)
                .photo(photo)
                .build();
    }

    @Override
    public int getCount() {
        return photosList.size();
    }
}
