/*
 * Launches MainActivity under Robolectric after TestLibrary has copied the music folder, granted
 * storage permissions and bound the service, then waits for the scan to finish. It then walks the
 * decor view tree and prints each visible non-empty TextView with its id name, and renders the
 * decor into a PNG. The PNG is written to the directory named by the app.outputDir property, or to
 * "target" when that property is unset.
 */
package com.search.music;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.search.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app under Robolectric with the audio files of -Dmusic.dir on the
 * emulated storage, lets the scan run, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before the activity is built, so that the permissions, the copied files
        // and the service binding are already in place when MainActivity starts.
        TestLibrary.install(TestLibrary.MUSIC_DIR);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits about three seconds (30 rounds of looper idle plus a 100 ms sleep) so that the
        // scan's results reach the screen before it is printed.
        TestLibrary.settle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] screen of " + activity.getClass().getSimpleName() + ":");
        print(decor);
        // The bitmap takes the size the decor got during setup(); createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.outputDir", "target"), "screenshot.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[start] screenshot " + decor.getWidth() + "x" + decor.getHeight() + " -> " + out);
    }


    private static void print(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so text inside a hidden
        // container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   " + view.getClass().getSimpleName() + " " + idName(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static String idName(View view) {
        // A view without an id prints an empty name; otherwise only the entry part of the resource
        // name is printed, without package or type.
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }
}
