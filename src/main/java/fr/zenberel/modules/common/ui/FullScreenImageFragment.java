/*
 * Shows the photo passed as a fragment argument, loading it with Picasso into the image view once
 * the views are bound.
 */
package fr.zenberel.modules.common.ui;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Photo;

/**
 * One image across the whole screen.
 */
@EFragment(R.layout.lp_common_full_screen_image)
public class FullScreenImageFragment extends AbstractModuleFragment {

    @FragmentArg
    Photo photo;

    @ViewById
    ImageView image;

    @AfterViews
    void afterViews() {
        // fit waits for the view's measured size and scales the image down to it, and centerInside
        // keeps the whole image visible. The photo argument must be set, or this throws on null.
        Picasso.get().load(photo.getImageURL()).fit().centerInside().into(image);
    }
}
