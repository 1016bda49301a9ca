/*
 * Drives the app inside Robolectric the way it starts on a device. reset must run first in each
 * test: it starts BuilderServer, clears Constants.APP_DATA, registers PicassoProvider, and pauses
 * the Choreographer so frames come only when the clock advances. launch goes through
 * SplashActivity and the network, while cache and startWith write the app data straight into the
 * preferences and build MainActivity directly. idle and await run the main looper, which is how
 * posted work and callbacks from worker threads reach the views. server is shared static state
 * that the tests read back.
 */
package web2application.a271643220689.com.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import builder.BuilderServer;

// The host's part for the tests: the builder stand-in, PicassoProvider and the launch through SplashActivity
class Host {

    static final String SIGNUP_URL = "https://app-builder.example/w2a/process/signup-form.php";
    /**
     * One 60 Hz frame; idle advances the main looper's clock by this much.
     */
    static final Duration FRAME = Duration.ofMillis(16);
    /**
     * Set by reset and read by the tests through Host.server to choose the plan and inspect
     * recorded members and tokens.
     */
    static BuilderServer server;

    static void reset() throws Exception {
        server = BuilderServer.start();
        server.reset();
        // Static fields outlive each test's activities within the same run, so the previous test's
        // parsed data is dropped here.
        Constants.APP_DATA = null;
        // Picasso's default instance takes its context from this provider, which Robolectric does
        // not create on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // frames come as the clock advances, as on a device: MainActivity lays out again after every layout
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    // Runs the launcher with the intent's extras and opens the MainActivity it starts
    static MainActivity launch(Intent intent) {
        // setup() drives create, start and resume. The splash's request then finishes on a worker
        // thread, and its runOnUiThread post runs only when the looper is idled inside await.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        await(() -> shadow.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, and that intent carries the
        // extras the splash forwarded.
        return Robolectric.buildActivity(MainActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    // Caches the stand-in's app data for a paid plan, changed by edit, as the launcher caches it
    static void cache(Consumer<JsonObject> edit) throws IOException {
        JsonObject app;
        // The path is relative to the working directory; the JSON holds an apps object keyed by
        // app id, and this app's entry is taken.
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/app-data.json"))) {
            app = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("apps").getAsJsonObject(Constants.APP_ID);
        }
        // Set before edit, so an edit can still change the plan.
        app.addProperty("appPaied", "1");
        edit.accept(app);
        // Cleared so that the next MainActivity parses the JSON written below instead of earlier
        // data.
        Constants.APP_DATA = null;
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.shared().saveStringWithKey(context, app.toString(), Strings.APP_DATA);
        // app.get returns null for a key the file lacks, and getAsString then throws, so the file
        // must keep both image keys.
        SharedPref.shared().saveStringWithKey(context, app.get("appSplash").getAsString(), "app_splash");
        SharedPref.shared().saveStringWithKey(context, app.get("appNoInternet").getAsString(), "app_no_internet");
    }

    static MainActivity startWith(Consumer<JsonObject> edit) throws IOException {
        cache(edit);
        // Built without an intent from the splash, so no extras such as deepLink are present.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities started during setup are dropped, so a test's next getNextStartedActivity
        // sees only what the test itself caused.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    // A member saved on this device as signup saves it, and on the server too when onServer
    static void saveMember(boolean onServer) {
        Context context = RuntimeEnvironment.getApplication();
        if (onServer) {
            JsonObject member = new JsonObject();
            member.addProperty("app_id", Constants.APP_ID);
            member.addProperty("app_member_name", "Ann");
            member.addProperty("app_member_email", "ann@example.com");
            // A one-element array, because the anonymous callback can only capture effectively
            // final locals; the request's worker thread sets it.
            String[] answer = {null};
            new AppRequest().postRequest(SIGNUP_URL, member.toString(), new AppRequest.RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;
                }

                @Override
                public void onFailure(String error) {
                    answer[0] = error;
                }
            });
            // Either answer ends the wait. A failure text is not checked, and the local save below
            // runs in both cases.
            await(() -> answer[0] != null);
        }
        // These are the keys a signup leaves behind, so the app starts as a known member.
        SharedPref.shared().saveBoolWithKey(context, true, Strings.NOT_FIRST_RUN);
        SharedPref.shared().saveStringWithKey(context, "Ann", Strings.USER_NAME);
        SharedPref.shared().saveStringWithKey(context, "ann@example.com", Strings.USER_EMAIL);
        SharedPref.shared().saveStringWithKey(context, Constants.APP_ID, Strings.USER_APP_ID);
    }

    static String saved(String key) {
        return SharedPref.shared().getStringForKey(RuntimeEnvironment.getApplication(), key);
    }

    // Fills the signup form and submits it
    static void signUp(MainActivity main, String name, String email) {
        ((EditText) main.findViewById(R.id.inputName)).setText(name);
        ((EditText) main.findViewById(R.id.inputEmail)).setText(email);
        main.findViewById(R.id.btnSubmit).performClick();
    }

    static void sendToken(MainActivity main, String token) {
        // LocalBroadcastManager delivers through the main looper, so one idle is needed before the
        // receiver has run.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("tokenReceiver").putExtra("token", token));
        idle();
    }

    static String loaded(MainActivity main) {
        // The last URL given to loadUrl on the shadow web view, not what a real engine would show
        // after redirects.
        return shadowOf(main.l.view).getLastLoadedUrl();
    }

    static WebResourceRequest request(String url) {
        // A minimal main-frame GET with a user gesture, no redirect and no headers, which is
        // enough for shouldOverrideUrlLoading and onReceivedError.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    // Runs the main looper for a frame
    static void idle() {
        // Advances the looper clock by one frame and runs every task due by then, including the
        // next Choreographer frame.
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    // Runs the main looper until the condition holds
    static void await(BooleanSupplier condition) {
        // A 15 s wall-clock limit; each pass idles one frame before checking, so even a condition
        // that is already true costs one frame.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The pause gives worker threads, such as HTTP requests and image downloads, time
                // to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
