package web2application.a271643220689.com.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import builder.BuilderServer;

// The host's part for the tests: the builder stand-in, PicassoProvider and the launch through SplashActivity
class Host {

    static final Duration FRAME = Duration.ofMillis(16);
    static BuilderServer server;

    static void reset() throws Exception {
        server = BuilderServer.start();
        server.reset();
        Constants.APP_DATA = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // frames come as the clock advances, as on a device: MainActivity lays out again after every layout
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    // Runs the launcher with the intent's extras and opens the MainActivity it starts
    static MainActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        await(() -> shadow.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    // Runs the main looper until the condition holds
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
