/*
 * Shows the picture at imageUri and offers three actions. Keeping and sharing disable the buttons,
 * then copy the picture into the module's photos on a background thread through Photo.save. On
 * success the temporary picture is deleted and the fragment is removed; on failure a toast shows
 * and the buttons come back. Throwing away deletes the temporary picture straight away and removes
 * the fragment.
 */
package fr.zenberel.modules.photos.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

/**
 * The last step of taking a photo: the picture, to keep (ok), keep and share, or throw away.
 */
@EFragment(R.layout.lp_photo_finish_fragment)
public class FinishFragment extends AbstractModuleFragment {

    @FragmentArg
    Uri imageUri;

    @ViewById
    ImageView finalImage;
    @ViewById
    ImageView deletePic;
    @ViewById
    ImageView sharePic;
    @ViewById
    ProgressBar progress;
    @ViewById
    Button ok;

    @AfterViews
    void afterViews() {
        // fit and centerInside scale the whole picture into the view without cropping.
        Picasso.get().load(imageUri).fit().centerInside().into(finalImage);
        updateLoading(false);
    }

    @Click
    void okClicked() {
        // Disabled first so a second tap cannot start another save while this one runs.
        updateLoading(true);
        save();
    }

    @Click
    void sharePicClicked() {
        updateLoading(true);
        saveAndSharePicture();
    }

    @Click
    void deletePicClicked() {
        discard(requireContext());
        finish();
    }

    /** Keeps the picture among the module's photos, then closes. */
    @Background
    void save() {
        // The application context is used for the background work rather than the fragment's.
        Context context = requireContext().getApplicationContext();
        try {
            Photo.save(context, sourceId, imageUri);
            // The temporary picture is only deleted after the copy succeeded; on failure it stays,
            // so the user can try again.
            discard(context);
            finish();
        } catch (IOException e) {
            failed(e);
        }
    }

    /** Keeps the picture, opens the share chooser with it, then closes. */
    @Background
    void saveAndSharePicture() {
        Context context = requireContext().getApplicationContext();
        try {
            Photo photo = Photo.save(context, sourceId, imageUri);
            discard(context);
            // The share chooser has to be opened on the UI thread, so it is posted there.
            requireActivity().runOnUiThread(() ->
                ShareUtils.shareFile(requireActivity(), null, null, photo.getFile(), "image/jpeg"));
            finish();
        } catch (IOException e) {
            failed(e);
        }
    }

    private void failed(IOException e) {
        Logger.warn("Photo not saved", e);
        showToast(getString(R.string.lp_photo_save_error), Toast.LENGTH_LONG);
        // Re-enables the buttons so the user can retry or throw the picture away.
        updateLoading(false);
    }

    /** The taken picture is a temporary file. */
    private void discard(Context context) {
        // Deletes the temporary picture through the content resolver, using the same Uri the
        // picture was read from.
        context.getContentResolver().delete(imageUri, null, null);
    }

    @UiThread
    void updateLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        ok.setEnabled(!loading);
        sharePic.setEnabled(!loading);
        deletePic.setEnabled(!loading);
    }

    @UiThread
    void finish() {
        removeFragment(1);
    }
}
