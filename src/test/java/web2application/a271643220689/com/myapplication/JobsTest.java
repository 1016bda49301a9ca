/*
 * Each test begins with Host.reset, chooses the plan on Host.server when it needs one, and
 * launches the app through the splash. It then acts on MainActivity the way the platform would: it
 * clicks views, calls the web view's clients taken from the Robolectric shadow, answers dialogs
 * and returns activity results. Without setPaidPlan the tests expect an unpaid app; "1" brings the
 * tab bar and the signup form, and "3" brings the builder's web script. Results are read from view
 * state, the shadow web view's last loaded URL, the preferences and what BuilderServer recorded.
 * The helpers at the end build platform objects that the tests pass into those clients.
 */
package web2application.a271643220689.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static web2application.a271643220689.com.myapplication.Host.loaded;
import static web2application.a271643220689.com.myapplication.Host.request;
import static web2application.a271643220689.com.myapplication.Host.saved;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import info.androidhive.fontawesome.FontDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

// One test a job of shared/JOBS.md, through the launcher as the app starts
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

    /**
     * The page the tests expect a paid app to open first; the token and permission tests also use
     * it as the site's own origin.
     */
    static final String HOME = "https://customer-site.example/home";

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /**
     * With no plan set, the tests expect the cached answer, the site's base URL, the splash and
     * the credit label, and no tab bar or signup form.
     */
    @Test
    public void startLoadsTheBaseUrlOfAnUnpaidAppWithTheCreditLabel() {
        MainActivity main = Host.launch();
        assertNotNull(saved(Strings.APP_DATA));
        assertEquals("splash-green.png", saved("app_splash"));
        assertEquals("https://customer-site.example/", loaded(main));
        assertEquals(View.VISIBLE, main.l.splash.getVisibility());
        assertEquals(View.VISIBLE, main.l.creditLabel.getVisibility());
        assertEquals(View.GONE, main.l.appBar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.signupForm).getVisibility());
    }

    @Test
    public void tabMenuHasATabPerLinkThatLoadsItsLink() {
        // The plan must be set before launch, because the splash fetches the app data once at
        // start.
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        TabLayout tabs = main.l.tabLayout;
        assertEquals(View.VISIBLE, main.l.appBar.getVisibility());
        // Five tabs, one for each menu link in the app data; the icons are FontDrawable rather
        // than bitmaps.
        assertEquals(5, tabs.getTabCount());
        assertEquals("About", tabs.getTabAt(1).getText());
        assertEquals("Messages", tabs.getTabAt(4).getText());
        assertTrue(tabs.getTabAt(0).getIcon() instanceof FontDrawable);
        assertEquals(HOME, loaded(main));

        tabs.getTabAt(1).select();
        assertEquals("https://customer-site.example/about?lang=en", loaded(main));
        // Tab 3 holds a phone link, so selecting it is expected to start a dial intent instead of
        // loading a page.
        tabs.getTabAt(3).select();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        // Tab icons are cached in the background under "ICON_" plus the tab text; waiting lets
        // that write finish inside this test.
        Host.await(() -> saved("ICON_Contact") != null);
    }

    @Test
    public void pushHistoryShowsARowPerPushThatLoadsItsLink() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        // The second select hits the already selected tab, which TabLayout reports to its listener
        // as a reselection rather than a selection.
        main.l.tabLayout.getTabAt(4).select();
        main.l.tabLayout.getTabAt(4).select();
        assertEquals(View.VISIBLE, main.l.pushLayout.getVisibility());
        // Four rows, one for each push in the app data's history.
        assertEquals(4, main.l.pushList.getChildCount());
        View row = main.l.pushList.getChildAt(2);
        // Row 2 shows the send date split into a date view and a time view.
        assertEquals("2026-12-10", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("18:05", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("Winter sale", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Clicking a row loads that push's link and closes the history.
        row.performClick();
        assertEquals("https://customer-site.example/sale", loaded(main));
        assertEquals(View.GONE, main.l.pushLayout.getVisibility());
    }

    @Test
    public void signupPostsTheMemberAndShowsTheEditButton() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        // A paid app with no saved member opens with the signup form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.signupForm).getVisibility());
        assertEquals("Full name", ((TextInputLayout) main.findViewById(R.id.hintName)).getHint().toString());
        ListView groups = main.findViewById(R.id.listView);
        // The group list gets its adapter after an asynchronous fetch, so its count is read only
        // once the adapter is set; there are 3 groups, and item 1 is not checked at first.
        Host.await(() -> groups.getAdapter() != null);
        assertEquals(3, groups.getCount());
        assertFalse(groups.isItemChecked(1));

        EditText birth = main.findViewById(R.id.inputDOB);
        birth.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field is expected to show
        // it as 05.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One frame lets the positive button's listener write into the field.
        Host.idle();
        assertEquals("1990-05-17", birth.getText().toString());

        Host.signUp(main, "Ann", "ann@example.com");
        // The edit button appearing is the sign that the server answered; only then are the
        // server's record and the saved email checked.
        Host.await(() -> main.l.fab.getVisibility() == View.VISIBLE);
        JsonObject member = Host.server.members().get(0);
        assertEquals("Ann", member.get("app_member_name").getAsString());
        assertEquals("1990-05-17", member.get("app_member_birthday").getAsString());
        assertEquals("ann@example.com", saved(Strings.USER_EMAIL));
    }

    @Test
    public void editPutsTheChangeAndDeleteRemovesTheMember() {
        Host.server.setPaidPlan("1");
        // Saved on the server and on the device before launch, so the app starts with an existing
        // member.
        Host.saveMember(true);
        MainActivity main = Host.launch();
        Host.await(() -> main.l.fab.getVisibility() == View.VISIBLE);
        // The edit button reopens the form filled from the saved member, now with a delete button.
        main.l.fab.performClick();
        EditText name = main.findViewById(R.id.inputName);
        assertEquals("Ann", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDelete).getVisibility());

        Host.signUp(main, "Ann Lee", "ann@example.com");
        // Submitting again is expected to update the server's single record in place, as well as
        // the saved name.
        Host.await(() -> "Ann Lee".equals(saved(Strings.USER_NAME)));
        assertEquals("Ann Lee", Host.server.members().get(0).get("app_member_name").getAsString());

        // Delete asks first; the positive button confirms, after which the saved email and the
        // server's record are expected to be gone.
        main.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete your details from the club?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> main.l.fab.getVisibility() == View.GONE);
        assertNull(saved(Strings.USER_EMAIL));
        assertTrue(Host.server.members().isEmpty());
    }

    @Test
    public void pushTokenIsSetAsCookieAddedToTheUrlAndPosted() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        // The token arrives before signup, so signup is expected to post it with this app's id,
        // "android", the member's email and a mac field.
        Host.sendToken(main, "tok-1");
        Host.signUp(main, "Ann", "ann@example.com");
        Host.await(() -> !Host.server.tokens().isEmpty());
        JsonObject token = Host.server.tokens().get(0);
        assertEquals(Constants.APP_ID, token.get("appid").getAsString());
        assertEquals("tok-1", token.get("token").getAsString());
        assertEquals("android", token.get("device").getAsString());
        assertEquals("ann@example.com", token.get("email").getAsString());
        assertTrue(token.has("mac"));
        // The token also goes onto the loaded URL as query parameters and into a cookie for the
        // site.
        assertEquals(HOME + "?dev=android&web2applicationtoken=tok-1", loaded(main));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(HOME).contains("tok-1"));
    }

    @Test
    public void deepLinkOpensThatPage() {
        // The deepLink extra is put on the splash's intent and reaches MainActivity through the
        // forwarded extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("deepLink", "https://customer-site.example/news/42");
        MainActivity main = Host.launch(intent);
        assertEquals("https://customer-site.example/news/42", loaded(main));
    }

    @Test
    public void linksInPagesGoToIntentsOrLoadInTheView() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        Host.sendToken(main, "tok-2");
        WebViewClient client = shadowOf(main.l.view).getWebViewClient();
        // A mailto link is handled by the app (true) and opens a send-to intent.
        assertTrue(client.shouldOverrideUrlLoading(main.l.view, request("mailto:shop@customer-site.example")));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());

        // A web link of the site is also handled by the app, which reloads it with the token
        // parameters added.
        assertTrue(client.shouldOverrideUrlLoading(main.l.view, request("https://customer-site.example/shop")));
        assertEquals("https://customer-site.example/shop?dev=android&web2applicationtoken=tok-2", loaded(main));
    }

    @Test
    public void downloadsAreSavedOrEnqueuedAndChosenFilesGoBackToThePage() throws Exception {
        MainActivity main = Host.launch();
        String image = Utils.encodeTobase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A data: URL is decoded and written as one file under Download/<package>/Files, with a
        // toast and without the DownloadManager.
        shadowOf(main.l.view).getDownloadListener().onDownloadStart("data:image/jpeg;base64," + image, "agent", "", "image/jpeg", 0);
        File files = new File(Environment.getExternalStorageDirectory(), "Download/" + main.getPackageName() + "/Files");
        assertEquals(1, files.listFiles().length);
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());

        // A regular URL with a content disposition goes to the DownloadManager as one request.
        shadowOf(main.l.view).getDownloadListener().onDownloadStart("https://customer-site.example/report.zip", "agent",
                "attachment; filename=report.zip", "application/zip", 10);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The media permission is granted first, so the chooser opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Uri[][] chosen = {null};
        ValueCallback<Uri[]> page = uris -> chosen[0] = uris;
        assertTrue(shadowOf(main.l.view).getWebChromeClient().onShowFileChooser(main.l.view, page, chooserParams()));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser offers two extra intents, and the content URI in its result is handed to the
        // page's callback.
        assertEquals(2, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", chosen[0][0].toString());

        // a photo taken with the camera comes back with no data
        ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
        // A camera activity registered for both capture actions lets the app's capture intents
        // resolve, and the Pictures folder is created so the app can place the photo file there.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(main.l.view).getWebChromeClient().onShowFileChooser(main.l.view, page, chooserParams());
        // The result carries no data, so the page is expected to receive the app's own .jpg file
        // instead.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(chosen[0][0].toString().endsWith(".jpg"));
    }

    @Test
    public void loadingShowsProgressHidesTheSplashAndShowsNoInternet() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        WebChromeClient chrome = shadowOf(main.l.view).getWebChromeClient();
        // At 30 % the bar and the percent text show while the splash stays; at 60 % the splash is
        // gone and pull-to-refresh is on.
        chrome.onProgressChanged(main.l.view, 30);
        assertEquals(View.VISIBLE, main.l.progress.getVisibility());
        assertEquals(30, main.l.progress.getProgress());
        assertEquals("30%", main.l.progressPercentTextView.getText().toString());
        assertEquals(View.VISIBLE, main.l.splash.getVisibility());
        chrome.onProgressChanged(main.l.view, 60);
        assertEquals(View.GONE, main.l.splash.getVisibility());
        assertTrue(main.l.mSwipeRefreshLayout.isEnabled());

        // A disconnect error on the main page is expected to show the no-internet modal with its
        // image; Try again hides it and reloads the web view once.
        shadowOf(main.l.view).getWebViewClient().onReceivedError(main.l.view, request(HOME), error("net::ERR_INTERNET_DISCONNECTED"));
        assertEquals(View.VISIBLE, main.l.modalLayout.getVisibility());
        assertNotNull(main.l.noInternet.getDrawable());
        main.l.btnTryAgain.performClick();
        assertEquals(View.GONE, main.l.modalLayout.getVisibility());
        assertEquals(1, shadowOf(main.l.view).getReloadInvocations());
    }

    @Test
    public void splashAndNoInternetImagesAreCachedAndShownOnTheNextStart() {
        Host.launch();
        // The first launch downloads both images into the preferences under these keys, spelled as
        // they are; the second launch is expected to show the cached bitmaps.
        Host.await(() -> saved("splashImage") != null && saved("noIntenetImage") != null);
        MainActivity next = Host.launch();
        assertEquals(90, width(next.l.imageView));
        assertEquals(90, ((BitmapDrawable) next.l.splash.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void webApiInjectsTheBuildersScriptAndStyleForPlanThree() {
        Host.server.setPaidPlan("3");
        MainActivity main = Host.launch();
        main.l.view.loadUrl(HOME);
        // Plan 3: after a page finishes, the last string given to loadUrl is expected to carry the
        // builder's web script address for this app id.
        shadowOf(main.l.view).getWebViewClient().onPageFinished(main.l.view, HOME);
        assertTrue(loaded(main).contains("'https://app-builder.example/w2a/webapi/271643220689/web2app.js'"));
    }

    @Test
    public void backGoesBackThenAsksBeforeClosing() {
        MainActivity main = Host.launch();
        // With no history, Back asks before leaving; the negative button keeps the activity open.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leaving?", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        // With two history entries, Back goes back in the web view instead of asking.
        shadowOf(main.l.view).pushEntryToHistory("https://customer-site.example/");
        shadowOf(main.l.view).pushEntryToHistory("https://customer-site.example/page-2");
        main.onBackPressed();
        assertEquals(1, shadowOf(main.l.view).getGoBackInvocations());

        // After that one step no history is left, so Back asks again, and the positive button
        // finishes the activity after a frame.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void slideMenuOpensClosesAndLoadsItsLinks() {
        MainActivity main = Host.launch();
        float width = main.d.screenWidth;
        // The menu button toggles the menu: open sits 650 px left of the closed position, and the
        // closed position is the screen width.
        main.l.bmenu.performClick();
        animate();
        assertEquals(width - 650, main.l.slideMenu.getTranslationX(), 0.1);
        main.l.bmenu.performClick();
        animate();
        assertEquals(width, main.l.slideMenu.getTranslationX(), 0.1);

        // A leftward drag of 250 px across the menu area is also expected to open the menu.
        main.l.menuly.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
        main.l.menuly.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 110, 0));
        animate();
        assertEquals(width - 650, main.l.slideMenu.getTranslationX(), 0.1);

        // A link added to the menu loads its page when tapped and closes the menu.
        main.enterMenuLinkToRightMenu("News", "https://customer-site.example/news");
        main.l.menuly.getChildAt(0).performClick();
        animate();
        assertEquals("https://customer-site.example/news", loaded(main));
        assertEquals(width, main.l.slideMenu.getTranslationX(), 0.1);

        main.l.pniyot.performClick();
        assertEquals("http://customer-site.example/node/11757", loaded(main));
    }

    @Test
    public void deviceFeaturesFollowTheSettings() throws Exception {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        // A paid launch is expected to ask for the camera, audio and coarse location permissions.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION)));
        WebSettings settings = main.l.view.getSettings();
        // The web view settings are expected to follow the app data: its agent string, no file URL
        // access, zoom on, user orientation and keep-screen-on.
        assertEquals("CustomerApp/1.0 Android", settings.getUserAgentString());
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertTrue(settings.supportZoom());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        WebChromeClient chrome = shadowOf(main.l.view).getWebChromeClient();
        // allowed[0] gets the site origin's geolocation answer, allowed[1] records that the custom
        // view callback ran, and allowed[2] starts true so that a denial for the other origin
        // shows.
        boolean[] allowed = {false, false, true};
        chrome.onGeolocationPermissionsShowPrompt("https://customer-site.example", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("https://partner.example", (origin, allow, retain) -> allowed[2] = allow);
        assertFalse(allowed[2]);
        String[][] granted = {null};
        // Another origin's camera request is denied (an empty array), while the site's own request
        // is granted video capture.
        chrome.onPermissionRequest(permission("https://partner.example/", granted));
        assertEquals(0, granted[0].length);
        chrome.onPermissionRequest(permission(HOME, granted));
        assertTrue(allowed[0]);
        assertTrue(Arrays.asList(granted[0]).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE));

        View video = new View(main);
        // A full-screen video view is added to the decor view and removed when hidden, and its
        // callback is called.
        chrome.onShowCustomView(video, () -> allowed[1] = true);
        assertEquals(main.getWindow().getDecorView(), video.getParent());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(allowed[1]);

        animate();
        // After the frames, the main layout's bottom margin equals the tab bar's height, so the
        // page sits above the bar.
        int margin = ((ViewGroup.MarginLayoutParams) main.l.mainLayout.getLayoutParams()).bottomMargin;
        assertEquals(main.l.appBar.getHeight(), margin);
        assertTrue(margin > 0);

        // startWith skips the splash and the network, caching data with the web view cache turned
        // off.
        MainActivity noCache = Host.startWith(app -> app.getAsJsonObject("settings").addProperty("disableWebviewCache", "1"));
        assertEquals(WebSettings.LOAD_NO_CACHE, noCache.l.view.getSettings().getCacheMode());
    }

    // A page's request for the camera from origin: granted[0] holds what is granted, none when denied
    static PermissionRequest permission(String origin, String[][] granted) {
        return new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            public String[] getResources() {
                return new String[] {RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                granted[0] = resources;
            }

            public void deny() {
                granted[0] = new String[0];
            }
        };
    }

    // Runs the frames of the menu's 200 ms animations
    static void animate() {
        // 25 frames of 16 ms make 400 ms, twice the animation length.
        for (int frame = 0; frame < 25; frame++) {
            Host.idle();
        }
    }

    static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * A host-lookup error whose description the test chooses.
     */
    static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return description;
            }
        };
    }

    static WebChromeClient.FileChooserParams chooserParams() {
        // Open-multiple, any type, no capture; createIntent returns null.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            public String[] getAcceptTypes() {
                return new String[] {"*/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }
}
