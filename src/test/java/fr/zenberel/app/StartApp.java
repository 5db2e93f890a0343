package fr.zenberel.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the application from the manifest, then the launcher activity; prints the texts
 * on screen and writes target/screen.png, with the app's servers on the stub server. Not part of the
 * test run (see app.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** With -Dopen=NAME, the home row of that name is tapped before the screen is shown. */
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.getUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        String open = System.getProperty("open");
        if (open != null) {
            ListView modules = activity.findViewById(R.id.modules);
            for (int i = 0; i < modules.getCount(); i++) {
                if (open.equals(modules.getItemAtPosition(i))) {
                    modules.performItemClick(null, i, i);
                }
            }
        }
        // Lets the screen load what it fetches.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
