/*
 * Robolectric tests that drive MainActivity through the Host helpers. Each test starts the
 * activity in one of two ways: from app data edited by a lambda (startWith, cache), or against a
 * test server whose plan is set first (launch). It then fires WebView client callbacks or clicks
 * views, and checks the loaded URL, the started intents, the saved values and the view state.
 * Host.await polls a condition, and the tests call Host.idle before they read results. Native
 * graphics mode lets the last test draw a button into a bitmap and read its pixels.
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

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

// The rules, branches and error paths that the jobs rest on
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * Image URLs that the splash test downloads a second time, under the same keys the activity
     * saved them under ("noIntenetImage" is spelled as the code stores it).
     */
    static final String SPLASH = "http://app-builder.example/w2a/images/splashs/splash-green.png";
    static final String NO_INTERNET = "http://app-builder.example/w2a/images/no-internet/no-internet-red.png";

    @Before
    public void setUp() throws Exception {
        // Called before every test, so each one starts from Host's reset state rather than from
        // what an earlier test left behind.
        Host.reset();
    }

    @Test
    public void pageLinksGoToTheTargetOfTheirKind() throws Exception {
        MainActivity main = Host.startWith(app -> { });
        WebViewClient client = shadowOf(main.l.view).getWebViewClient();
        // Two history entries give the view a page to go back to; the check after the loop expects
        // exactly one goBack across all seven handed-off links.
        shadowOf(main.l.view).pushEntryToHistory(JobsTest.HOME);
        shadowOf(main.l.view).pushEntryToHistory("https://customer-site.example/chat");
        String[][] intents = {
                {"tel:+15550100", Intent.ACTION_DIAL, "tel:+15550100"},
                {"sms:+15550100", Intent.ACTION_SENDTO, "sms:+15550100"},
                {"market://details?id=shop", Intent.ACTION_VIEW, "market://details?id=shop"},
                {"whatsapp://send?text=hi", Intent.ACTION_VIEW, "whatsapp://send?text=hi"},
                {"intent://user/4242/#Intent;end", Intent.ACTION_VIEW, "https://m.me/4242"},
                {"https://customer-site.example/menu.pdf", Intent.ACTION_VIEW, "https://customer-site.example/menu.pdf"},
                {"https://facebook.com/customer", Intent.ACTION_VIEW, "https://facebook.com/customer"},
        };
        // getNextStartedActivity removes the intent it returns, so each pass checks only the
        // intent that its own link started.
        for (String[] link : intents) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(main.l.view, request(link[0])));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], link[2], intent.getDataString());
        }
        assertEquals(1, shadowOf(main.l.view).getGoBackInvocations());

        // The app's own w2a scheme is intercepted and loaded in the view as https with the same
        // host and path.
        assertTrue(client.shouldOverrideUrlLoading(main.l.view, request("w2a://customer-site.example/app-page")));
        assertEquals("https://customer-site.example/app-page", loaded(main));
        // Returning false leaves a data: URL to the WebView, so the view does not load anything
        // new and the last loaded URL stays the same.
        assertFalse(client.shouldOverrideUrlLoading(main.l.view, request("data:image/gif;base64,R0lGOD")));
        assertEquals("https://customer-site.example/app-page", loaded(main));
        // No token has been sent in this test, so the same-site page is loaded exactly as given,
        // with no parameters added.
        assertTrue(client.shouldOverrideUrlLoading(main.l.view, request("https://customer-site.example/no-token")));
        assertEquals("https://customer-site.example/no-token", loaded(main));
        // None of the last three links may start an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newWindowsOfTheSiteLoadInTheViewOthersInTheBrowser() throws Exception {
        MainActivity main = Host.startWith(app -> { });
        Host.sendToken(main, "tok-4");
        ShadowWebView view = shadowOf(main.l.view);
        view.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://customer-site.example/cart"));
        // onCreateWindow returns false in both cases; only where the anchor URL ends up differs.
        assertFalse(view.getWebChromeClient().onCreateWindow(main.l.view, false, true, Message.obtain()));
        // The link has no query, so "?" starts the appended dev and token parameters; compare the
        // "&" in the deep-link test.
        assertEquals("https://customer-site.example/cart?dev=android&web2applicationtoken=tok-4", loaded(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        view.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://partner.example/offer"));
        assertFalse(view.getWebChromeClient().onCreateWindow(main.l.view, false, true, Message.obtain()));
        assertEquals("https://partner.example/offer", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTokenIsAddedToDeepLinksOfTheAppsHostsOnly() throws Exception {
        // Each row is a deep link and the URL expected after resume. Only the app's host gets the
        // token, joined with "&" because "id=7" already forms a query.
        Host.cache(app -> { });
        String[][] links = {
                {"https://customer-site.example/news?id=7", "https://customer-site.example/news?id=7&dev=android&web2applicationtoken=tok-3"},
                {"https://elsewhere.example/news", "https://elsewhere.example/news"},
        };
        for (String[] link : links) {
            ActivityController<MainActivity> controller =
                    Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("deepLink", link[0])).create();
            // The token is sent after create but before start and resume, so it is already known
            // when the deep link is loaded.
            Host.sendToken(controller.get(), "tok-3");
            controller.start().resume();
            assertEquals(link[1], loaded(controller.get()));
        }
    }

    @Test
    public void signupShowsValidationErrorsOnTheFieldsAndPostsNothing() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        // An empty name and a malformed email must both fail locally. The form stays open and the
        // server receives no member.
        Host.signUp(main, "", "not-an-email");
        assertNotNull(((EditText) main.findViewById(R.id.inputName)).getError());
        assertNotNull(((EditText) main.findViewById(R.id.inputEmail)).getError());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signupForm).getVisibility());
        assertTrue(Host.server.members().isEmpty());
    }

    @Test
    public void inactiveFormFieldsAreHidden() throws Exception {
        MainActivity main = Host.startWith(app -> {
            // A zero in a field's active flag hides that field's hint; DOB has no flag set here
            // and stays visible.
            app.getAsJsonObject("settings").addProperty("formLabelPhoneActive", 0);
            app.getAsJsonObject("settings").addProperty("formLabelGroupActive", 0);
        });
        assertEquals(View.GONE, main.findViewById(R.id.hintPhone).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hintCategory).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hintDOB).getVisibility());
    }

    @Test
    public void theEditButtonStaysHiddenWhenTheServerHasNoSuchMember() {
        Host.server.setPaidPlan("1");
        Host.saveMember(false);
        MainActivity main = Host.launch();
        // There is no event that marks the end of the member lookup, so the test waits a fixed 1.5
        // seconds before checking that the edit button never appeared.
        long until = System.currentTimeMillis() + 1500;
        Host.await(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, main.l.fab.getVisibility());
    }

    @Test
    public void refusedUpdateAndDeleteLeaveTheSavedMemberUntouched() {
        Host.server.setPaidPlan("1");
        Host.saveMember(true);
        MainActivity main = Host.launch();
        Host.await(() -> main.l.fab.getVisibility() == View.VISIBLE);
        main.l.fab.performClick();
        // The server is reset after the edit form opens, so the update and delete that follow are
        // both refused.
        Host.server.reset();

        Host.signUp(main, "Bob", "ann@example.com");
        Dialog update = ShadowDialog.getLatestDialog();
        // The latest dialog is the one shown while the request runs; its closing marks the end of
        // the request, and only then is the saved name checked.
        Host.await(() -> !update.isShowing());
        assertEquals("Ann", saved(Strings.USER_NAME));

        main.findViewById(R.id.btnDelete).performClick();
        // The confirmation's positive button sends the delete; the edit button must still be
        // visible afterwards because the member was not removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Dialog delete = ShadowDialog.getLatestDialog();
        Host.await(() -> !delete.isShowing());
        assertEquals("ann@example.com", saved(Strings.USER_EMAIL));
        assertEquals(View.VISIBLE, main.l.fab.getVisibility());
    }

    @Test
    public void theWebApiIsNotInjectedBelowPlanThree() {
        Host.server.setPaidPlan("2");
        MainActivity main = Host.launch();
        // On plan 2, onPageFinished must load nothing further, so the home page remains the last
        // loaded URL.
        shadowOf(main.l.view).getWebViewClient().onPageFinished(main.l.view, JobsTest.HOME);
        assertEquals(JobsTest.HOME, loaded(main));
    }

    @Test
    public void tabsTakeTheirColoursAndDirectionFromTheAppData() throws Exception {
        MainActivity main = Host.startWith(app -> {
            // "1" turns the tabs right-to-left. An empty unselected-link colour is expected to
            // fall back to white text, and the background is checked against the menu colour in
            // the test app data.
            app.addProperty("appMenuIsRTL", "1");
            app.addProperty("appMenuUnselectedLinkColor", "");
        });
        assertEquals(View.TEXT_DIRECTION_RTL, main.l.tabLayout.getTextDirection());
        assertEquals(Color.WHITE, main.l.tabLayout.getTabTextColors().getDefaultColor());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) main.l.tabLayout.getBackground()).getColor());
    }

    @Test
    public void fullScreenSettingHidesTheStatusBar() throws Exception {
        MainActivity main = Host.startWith(app -> app.getAsJsonObject("settings").addProperty("allowFullScreen", "1"));
        // The flag is tested as a bit of the window's flags mask, because other flags may be set
        // at the same time.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void progressBarFollowsItsStyleSetting() throws Exception {
        // Style "2" shows only the circular bar at 40 percent; style "0" hides the linear bar, the
        // circular bar and the percent text.
        MainActivity circle = Host.startWith(app -> app.getAsJsonObject("settings").addProperty("allowProgressBar", "2"));
        shadowOf(circle.l.view).getWebChromeClient().onProgressChanged(circle.l.view, 40);
        assertEquals(View.VISIBLE, circle.l.progress2.getVisibility());
        assertEquals(View.GONE, circle.l.progress.getVisibility());

        MainActivity none = Host.startWith(app -> app.getAsJsonObject("settings").addProperty("allowProgressBar", "0"));
        shadowOf(none.l.view).getWebChromeClient().onProgressChanged(none.l.view, 40);
        assertEquals(View.GONE, none.l.progress.getVisibility());
        assertEquals(View.GONE, none.l.progress2.getVisibility());
        assertEquals(View.GONE, none.l.progressPercentTextView.getVisibility());
    }

    @Test
    public void onlyTheSplashDownloadIsShownOnTheSplash() {
        Host.server.setPaidPlan("1");
        MainActivity main = Host.launch();
        String header = "http://app-builder.example/w2a/images/icons/form-header.png";
        // The test waits until all three images are saved, then downloads them again while the
        // splash view is in place.
        Host.await(() -> saved("splashImage") != null && saved("noIntenetImage") != null && saved(header) != null);
        main.DownloadImageFromPath(SPLASH, "splashImage");
        main.DownloadImageFromPath(NO_INTERNET, "noIntenetImage");
        main.DownloadImageFromPath(header, header);
        Host.idle();
        // The splash view keeps the width expected from the splash download, not one of the two
        // later downloads, while the header goes to its own view.
        assertEquals(90, JobsTest.width(main.l.imageView));
        assertEquals(200, JobsTest.width(main.findViewById(R.id.formHeaderImage)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void partsOfTheMainScreenLieAboveTheTabBarAndTakeTheSettingsColours() {
        Host.server.setPaidPlan("1");
        Host.saveMember(true);
        MainActivity main = Host.launch();
        Host.await(() -> main.l.fab.getVisibility() == View.VISIBLE);
        // appBar's top edge is taken as the top of the tab bar; every view checked below must end
        // at or above it.
        int tabBarTop = top(main.l.appBar);
        assertTrue(bottom(main.l.fab) <= tabBarTop);

        main.l.fab.performClick();
        Host.idle();
        ScrollView form = (ScrollView) ((ViewGroup) main.findViewById(R.id.signupForm)).getChildAt(0);
        // Scrolling the form to the height of its content brings the delete button at the bottom
        // into the checked position.
        form.scrollTo(0, form.getChildAt(0).getHeight());
        Host.idle();
        assertTrue(bottom(main.findViewById(R.id.btnDelete)) <= tabBarTop);
        View submit = main.findViewById(R.id.btnSubmit);
        Bitmap button = Bitmap.createBitmap(submit.getWidth(), submit.getHeight(), Bitmap.Config.ARGB_8888);
        submit.draw(new Canvas(button));
        // The pixel is sampled one eighth of the way across, at mid-height, and must match the
        // submit colour from the settings.
        assertEquals(Color.parseColor("#2E7D32"), button.getPixel(submit.getWidth() / 8, submit.getHeight() / 2));

        main.findViewById(R.id.inputCategory).performClick();
        Host.idle();
        assertTrue(bottom(main.findViewById(R.id.btnDone)) <= tabBarTop);

        shadowOf(main.l.view).getWebViewClient().onReceivedError(main.l.view, request(JobsTest.HOME), JobsTest.error("net::ERR_INTERNET_DISCONNECTED"));
        Host.idle();
        assertTrue(bottom(main.l.btnTryAgain) <= tabBarTop);

        shadowOf(main.l.view).getWebChromeClient().onProgressChanged(main.l.view, 100);
        // At 100 percent none of the three progress views may be shown on screen.
        assertFalse(main.l.progress.isShown() || main.l.progress2.isShown() || main.l.progressPercentTextView.isShown());
    }

    /**
     * getLocationInWindow returns window coordinates, so views under different parents can be
     * compared with each other.
     */
    static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    static int bottom(View view) {
        return top(view) + view.getHeight();
    }
}
