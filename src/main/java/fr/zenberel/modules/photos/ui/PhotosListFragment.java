/*
 * Lists the module's saved photos in a grid whose adapter reads the photos field and the mapData
 * argument directly, so reload only refreshes those and calls notifyDataSetChanged. Selection is a
 * set of files. A long press toggles a photo, and while anything is selected a plain tap toggles
 * too and the bottom bar's share and delete act on the selection. Taking a photo checks the camera
 * permission, then has the system camera write into a cache file through a FileProvider Uri. On
 * success FinishFragment is shown, and onResume reloads the grid on return.
 */
package fr.zenberel.modules.photos.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.databinding.LpPhotoListBinding;
import fr.zenberel.modules.photos.databinding.LpPhotoListItemBinding;

/**
 * The photos module: the grid of the photos it saved (the module's map first, when it has one); a
 * tap opens a photo, a long press selects photos to share or delete; the camera takes new ones.
 */
@EFragment(R.layout.lp_photo_list)
public class PhotosListFragment extends AbstractModuleFragment {

    /**
     * When set, the grid gets an extra first cell that opens this map.
     */
    @FragmentArg
    MapData mapData;

    /**
     * Set in afterViews; the permission callback and reload use it.
     */
    private LpPhotoListBinding binding;
    private final PhotoGridAdapter adapter = new PhotoGridAdapter();
    private ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Holds files rather than Photo objects, because reload makes new Photo instances and Photo
     * does not override equals, while File compares by path; insertion order is kept for sharing.
     */
    private final Set<File> selection = new LinkedHashSet<>();
    /**
     * Uri of the file the camera was last asked to write, read back when the result comes in.
     */
    private Uri picture;

    /**
     * Registered as field initializers, before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Uri> takePicture = registerForActivityResult(
        new ActivityResultContracts.TakePicture(), this::onPictureTaken);
    private final ActivityResultLauncher<String> cameraPermission = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(), granted -> {
            // A denial shows the permissions panel with the authorize button; a grant hides it and
            // retries the capture.
            binding.permissions.setVisibility(granted ? View.GONE : View.VISIBLE);
            if (granted) {
                takePhoto();
            }
        });

    @AfterViews
    void afterViews() {
        // Binds to the view already inflated for this fragment instead of inflating a new one.
        binding = LpPhotoListBinding.bind(requireView());
        binding.photosGridView.setAdapter(adapter);
        binding.photosGridView.setOnItemClickListener((parent, view, position, id) -> open(position));
        binding.photosGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = adapter.getItem(position);
            if (item instanceof Photo) {
                toggle((Photo) item);
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
        binding.takePhotoButton.setOnClickListener(v -> takePhoto());
        binding.newPhotoButton.setOnClickListener(v -> takePhoto());
        binding.authorizeButton.setOnClickListener(v -> cameraPermission.launch(Manifest.permission.CAMERA));
        // The selected files are shared in the order they were selected.
        binding.ivShare.setOnClickListener(v -> ShareUtils.shareFiles(requireActivity(), new ArrayList<>(selection), "image/jpeg"));
        binding.ivDelete.setOnClickListener(v -> deleteSelection());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a photo just saved from FinishFragment appears when returning
        // here.
        reload();
    }

    private void reload() {
        photos = Photo.list(requireContext(), sourceId);
        // Drops selected files that no longer exist on disk.
        selection.retainAll(files(photos));
        binding.progress.setVisibility(View.GONE);
        binding.emptyLayout.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        binding.takePhotoButton.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        // Uses the adapter count, which includes the map cell: with no photos but a map the count
        // is 1, so the grid stays visible next to the empty layout.
        binding.photosGridView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        binding.bottomBar.setVisibility(selection.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private static List<File> files(List<Photo> photos) {
        List<File> files = new ArrayList<>();
        for (Photo photo : photos) {
            files.add(photo.getFile());
        }
        return files;
    }

    private void open(int position) {
        Object item = adapter.getItem(position);
        if (item instanceof MapData) {
            Config.showUi(requireActivity(), PhotoMapFragment.newInstance((MapData) item));
        } else if (!selection.isEmpty()) {
            toggle((Photo) item);
        } else {
            // The pager needs the index in photos, not the grid position: with a map, grid
            // position 3 is photos index 2.
            Config.showUi(requireActivity(), PhotoPagerFragment.newInstance(photos, photos.indexOf(item), topBarConfig.getTitle()));
        }
    }

    private void toggle(Photo photo) {
        // remove returns false when the file was not selected, and only then is it added.
        if (!selection.remove(photo.getFile())) {
            selection.add(photo.getFile());
        }
        reload();
    }

    private void deleteSelection() {
        for (File file : selection) {
            file.delete();
        }
        selection.clear();
        // Re-reading the folder shows whatever files remain after deleting.
        reload();
    }

    /** The system camera takes the picture into a temporary file, once the camera is allowed. */
    private void takePhoto() {
        Context context = requireContext();
        // Without the permission, this asks for it and stops; the permission callback calls this
        // method again when it is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermission.launch(Manifest.permission.CAMERA);
            return;
        }
        File directory = new File(context.getCacheDir(), "pictures");
        directory.mkdirs();
        // The authority is the package name plus .fileprovider; getUriForFile throws if no
        // provider with that authority covers the cache folder.
        picture = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
            new File(directory, System.currentTimeMillis() + ".jpg"));
        try {
            binding.error.setVisibility(View.GONE);
            takePicture.launch(picture);
        } catch (ActivityNotFoundException e) {
            // No app can handle the capture request, so an error shows instead.
            binding.errorText.setText(R.string.lp_photo_no_camera);
            binding.error.setVisibility(View.VISIBLE);
        }
    }

    private void onPictureTaken(boolean taken) {
        // taken is false when the camera returned without a picture.
        if (taken && picture != null) {
            Config.showUi(requireActivity(), FinishFragment_.builder().sourceId(sourceId).imageUri(picture).build());
        }
    }

    /** The map cell first when the module has a map, then the photos. */
    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the map: 4 photos and a map give 5 cells.
            return photos.size() + (mapData != null ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // With a map, position 0 is the map and later positions shift down by one into photos.
            return mapData != null ? (position == 0 ? mapData : photos.get(position - 1)) : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are rebound rather than inflated again; every part of the cell is
            // reset below, since a recycled cell may have shown another item.
            LpPhotoListItemBinding item = convertView == null
                ? LpPhotoListItemBinding.inflate(getLayoutInflater(), parent, false)
                : LpPhotoListItemBinding.bind(convertView);
            Object value = getItem(position);
            item.carte.setVisibility(value instanceof MapData ? View.VISIBLE : View.GONE);
            item.checkView.setVisibility(value instanceof Photo && selection.contains(((Photo) value).getFile()) ? View.VISIBLE : View.GONE);
            if (value instanceof Photo) {
                Picasso.get().load(((Photo) value).getFile()).fit().centerCrop().into(item.photoImage);
            } else {
                // Cancels any photo load still pending on a recycled cell, so it cannot replace
                // the map image afterwards.
                Picasso.get().cancelRequest(item.photoImage);
                item.photoImage.setImageResource(R.drawable.lp_photo_map);
            }
            return item.getRoot();
        }
    }
}
