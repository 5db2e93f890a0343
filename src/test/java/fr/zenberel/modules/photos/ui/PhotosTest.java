/*
 * Each test builds the main activity, opens the photos module from the home list and then drives
 * it by clicks, draining the main looper after each step. Camera permission is answered by handing
 * the activity a framework-style result through its non-public dispatch method. The camera is
 * played by writing fixed bytes to the output URI found in the capture intent and returning
 * RESULT_OK. keep can also put photos straight into the module's folder, and assertions read
 * stored photos back through Photo.list with the same folder argument. In the grid, position 0
 * opens the map and photos start at position 1, so an empty module still counts 1 cell.
 */
package fr.zenberel.modules.photos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.ui.FullScreenImageFragment;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

/** The photos module: take a photo with the camera, keep it, view, share and delete photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * A few fixed bytes, written as the content of every picture file the tests create.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    private MainActivity activity;

    @Before
    public void setUp() {
        // The file provider keeps its roots across tests, each of which has other folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks each home entry labelled Photos, then drains the main looper once, so the module
     * fragment is in place before the caller looks it up.
     */
    private void openModule() {
        ListView modules = activity.findViewById(fr.zenberel.app.R.id.modules);
        for (int i = 0; i < modules.getCount(); i++) {
            if ("Photos".equals(modules.getItemAtPosition(i))) {
                modules.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.content);
    }

    /**
     * Writes a photo file into the folder Photo.directory gives for the same argument 4 that the
     * assertions pass to Photo.list. mkdirs runs first because the folder may not exist yet; a
     * file with the same name is overwritten.
     */
    private void keep(String name) throws IOException {
        File directory = Photo.directory(activity, 4);
        directory.mkdirs();
        try (OutputStream output = new FileOutputStream(new File(directory, name))) {
            output.write(JPEG);
        }
    }

    /**
     * Must follow a click that made the activity request a permission: the last recorded request
     * supplies the names and the request code sent back. Granting updates the application's
     * permission state first, so a later permission check agrees with the delivered result.
     */
    private void grantCamera(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // As the system answers: this also ends the request, so that another one can start.
        Intent answer = new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Called by reflection because the method is not public; the request code routes the
        // answer to the request that is waiting for it.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
            ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
            ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        idle();
    }

    /** Answers the camera request as the camera app would, with a picture in the file given. */
    private void camera() throws IOException {
        // Takes the oldest start-for-result not yet consumed; it must be an image capture carrying
        // the output URI the app chose.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture goes through the content resolver to the app's own output URI, as a camera
        // app would write it, so the result carries no data intent.
        try (OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
            stream.write(JPEG);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Polls at most 100 times 20 ms, about 2 s, until the content fragment is no longer the one
     * given. It does not fail on timeout; the caller's next assertion catches that.
     */
    private void waitUntilClosed(Fragment fragment) throws InterruptedException {
        for (int i = 0; i < 100 && current() == fragment; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void takeKeepViewShareAndDeleteAPhoto() throws Exception {
        openModule();
        // An empty module shows its empty layout, while the grid still counts 1 cell: the map cell
        // at position 0.
        View list = current().requireView();
        GridView grid = list.findViewById(R.id.photosGridView);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(1, grid.getCount());

        // The click asks for the camera permission. Granting it leads to the capture intent, and
        // the answered capture opens the finish screen.
        list.findViewById(R.id.new_photo_button).performClick();
        grantCamera(true);
        camera();
        assertTrue(current() instanceof FinishFragment);
        current().requireView().findViewById(R.id.ok).performClick();
        waitUntilClosed(current());

        assertTrue(current() instanceof PhotosListFragment);
        // The kept photo is on storage, and the grid counts it next to the map cell: 1 photo + 1 =
        // 2.
        assertEquals(1, Photo.list(activity, 4).size());
        list = current().requireView();
        grid = list.findViewById(R.id.photosGridView);
        assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(2, grid.getCount());

        // Position 1 is the first photo. It opens the pager with a full-screen image as its first
        // child, and back returns to the list, whose views are then looked up again.
        grid.performItemClick(null, 1, 1);
        idle();
        assertTrue(current() instanceof PhotoPagerFragment);
        assertTrue(current().getChildFragmentManager().getFragments().get(0) instanceof FullScreenImageFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        list = current().requireView();
        grid = list.findViewById(R.id.photosGridView);

        // A long press selects that photo and shows the bottom bar. Share starts a chooser
        // wrapping one SEND_MULTIPLE intent with a single stream. Delete removes the file and
        // brings back the empty layout.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_bar).getVisibility());
        list.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        list.findViewById(R.id.ivDelete).performClick();
        assertTrue(Photo.list(activity, 4).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_layout).getVisibility());

        // Position 0 is still there with no photos, and it opens the map.
        grid.performItemClick(null, 0, 0);
        idle();
        assertTrue(current() instanceof PhotoMapFragment);
    }

    @Test
    public void finishSharesOrDiscardsThePicture() throws Exception {
        // Granted up front, so the camera opens without a permission request and grantCamera is
        // not needed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openModule();
        current().requireView().findViewById(R.id.new_photo_button).performClick();
        camera();
        // Sharing from the finish screen keeps the photo and closes the screen; the started
        // chooser wraps a single SEND intent.
        current().requireView().findViewById(R.id.sharePic).performClick();
        waitUntilClosed(current());
        assertEquals(1, Photo.list(activity, 4).size());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // A second shot, discarded this time: the list comes back still holding one stored photo,
        // and the cache's pictures folder ends up with no file.
        current().requireView().findViewById(R.id.take_photo_button).performClick();
        camera();
        current().requireView().findViewById(R.id.deletePic).performClick();
        idle();
        assertTrue(current() instanceof PhotosListFragment);
        assertEquals(1, Photo.list(activity, 4).size());
        File[] pictures = new File(activity.getCacheDir(), "pictures").listFiles();
        assertEquals(0, pictures.length);
    }

    @Test
    public void aRefusedCameraShowsThePermissionPanel() {
        openModule();
        View list = current().requireView();
        list.findViewById(R.id.new_photo_button).performClick();
        // The refusal shows the permission panel. Its authorize button asks again, and granting
        // that second request hides the panel and starts the capture.
        grantCamera(false);
        assertEquals(View.VISIBLE, list.findViewById(R.id.permissions).getVisibility());
        list.findViewById(R.id.authorize_button).performClick();
        grantCamera(true);
        assertEquals(View.GONE, list.findViewById(R.id.permissions).getVisibility());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deletingASelectionKeepsTheOtherPhotos() throws Exception {
        // Two stored photos fill grid positions 1 and 2.
        keep("1.jpg");
        keep("2.jpg");
        openModule();
        View list = current().requireView();
        GridView grid = list.findViewById(R.id.photosGridView);
        // The long press selects position 1. The two taps on position 2 select it and then
        // unselect it: had it stayed selected, both photos would be deleted and none would remain.
        // So only the long-pressed photo goes, and 1.jpg remaining shows that position 1 held
        // 2.jpg.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        // With a selection, a tap selects too.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 2, 2);
        list.findViewById(R.id.ivDelete).performClick();
        List<Photo> left = Photo.list(activity, 4);
        assertEquals(1, left.size());
        assertEquals("1.jpg", left.get(0).getFile().getName());
        // Deleting ends the selection, so the bottom bar is no longer shown.
        assertFalse(list.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
    }
}
