/*
 * Launches the app through Host, reports the page as fully loaded, runs the main looper for thirty
 * frames, and then prints four things: the loaded URL, the names of the top views that are
 * visible, the tab titles, and the path of a PNG of the whole window. It asserts nothing; its
 * output is meant to be read. Host.reset must run before Host.launch, because it starts
 * BuilderServer and clears Constants.APP_DATA.
 */
package web2application.a271643220689.com.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// Starts the app in its host, Robolectric, against the builder stand-in: the launcher, then the main screen.
// Run it with the README's start command; `mvn test` leaves it out.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.reset();
        MainActivity main = Host.launch();
        // the host's web engine reports the page as loaded
        shadowOf(main.l.view).getWebChromeClient().onProgressChanged(main.l.view, 100);
        // Thirty frames of Host.FRAME (16 ms) advance the paused clock by 480 ms, so layout passes
        // and work posted after the load have finished before anything is read.
        for (int i = 0; i < 30; i++) {
            Host.idle();
        }

        System.out.println("Loaded page: " + shadowOf(main.l.view).getLastLoadedUrl());
        List<String> visible = new ArrayList<>();
        // names and parts are parallel arrays: names[i] labels parts[i], so a view added to one
        // must be added to the other at the same index.
        String[] names = {"splash", "tabs", "credit label", "signup form", "edit button", "no internet"};
        View[] parts = {main.l.splash, main.l.appBar, main.l.creditLabel, main.findViewById(R.id.signupForm), main.l.fab, main.l.modalLayout};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].getVisibility() == View.VISIBLE) {
                visible.add(names[i]);
            }
        }
        System.out.println("Visible: " + visible);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < main.l.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = main.l.tabLayout.getTabAt(i);
            tabs.add(String.valueOf(tab.getText()));
        }
        System.out.println("Tabs: " + tabs);

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws if
        // either side is 0, so this relies on the frames above having laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there or FileOutputStream throws.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
