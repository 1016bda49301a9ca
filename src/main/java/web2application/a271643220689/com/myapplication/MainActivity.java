/*
 * Hosts one WebView that shows a configured site and surrounds it with a splash screen, a tab bar
 * of menu links, a slide-in side menu, a member signup and edit form, and a push-history list.
 * onCreate restores the app configuration into Constants when it is missing, builds the Layout,
 * Event and generalData helpers in that order, requests runtime permissions and picks the first
 * URL in configureWebView. onResume then applies the WebView settings and installs MyBrowser and
 * MyChromeClient, which route links, file uploads, permissions, popups and fullscreen video. A
 * push token, fetched asynchronously, is kept in userToken, appended to URLs as a query parameter,
 * set as a cookie and posted to a server together with the Wi-Fi MAC address. Most optional
 * features require that appData.getAppPaied() is not "no" and that a string flag in appSetting
 * equals "1".
 */
package web2application.a271643220689.com.myapplication;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import info.androidhive.fontawesome.FontDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Validator.ValidationListener {

    private static final String TAG = "mWeb2App";
    /**
     * Starts as the shared Constants value; when that static is null, onCreate rebuilds it from
     * the JSON saved in shared preferences and writes it back, so every later read of appData
     * depends on onCreate having run first.
     */
    private AppData appData = Constants.APP_DATA;
    Context c;
    /**
     * The helpers l, d and e are created in onCreate after setContentView, because Layout resolves
     * its views with findViewById while it is being built and Event attaches listeners to views
     * held by l.
     */
    generalData d;
    Layout l;
    Event e;
    /**
     * Side-menu state, 0 for closed and 1 for open; OpenMenu and CloseMenu set it and the menu
     * button's click handler reads it to decide which one to call.
     */
    int menuOpenOrClose = 0;
    /**
     * Request code given to startActivityForResult by both file choosers; onActivityResult only
     * answers a WebView upload callback when the returned code matches it.
     */
    private static final int file_req_code = 1;
    /**
     * Single-URI upload callback for the pre-Lollipop branch of onActivityResult, which returns
     * early when it is null and clears it after delivering a value.
     */
    private ValueCallback<Uri> file_data;
    /**
     * Multi-URI upload callback stored by onShowFileChooser and answered in onActivityResult,
     * which sets it back to null once a result, or null for a cancel, has been delivered.
     */
    private ValueCallback<Uri[]> file_path;
    private boolean multiple_files = true;
    private static String file_type = "*/*";
    /**
     * Holds a "file:" path of the camera output prepared by onShowFileChooser; onActivityResult
     * uses it when the returned intent carries neither clip data nor a data string, which is how a
     * capture result arrives.
     */
    private String cam_file_data = null;        // for storing camera file information

    private FrameLayout appMemberCategoriesLayout;
    private ImageButton btnClose;
    private ImageButton btnClose2;
    private Button btnDelete;
    private Button btnDone;
    private Button btnSubmit;
    private ImageView formHeaderImage;
    private TextInputLayout hintCategory;
    private TextInputLayout hintDOB;
    private TextInputLayout hintEmail;
    private TextInputLayout hintName;
    private TextInputLayout hintPhone;
    private EditText inputCategory;
    private EditText inputDOB;
    /**
     * The Saripaar annotations are read by the Validator created in configureSignupForm, so this
     * field must be assigned from the layout before validate() is called.
     */
    @Email
    @NotEmpty
    private EditText inputEmail;
    @NotEmpty
    private EditText inputName;
    private EditText inputPhone;
    private ListView listView;
    private TextView selectGroupTitle;
    /**
     * Recreated empty each time the category list is fetched; list clicks add or remove names and
     * the Done button joins them into the category field.
     */
    private ArrayList<String> selectedCategories;
    private FrameLayout signupForm;
    private Validator validator;

    /**
     * This app's id, sent in the signup, update and token payloads and saved as USER_APP_ID so
     * configureFAB can tell whether a stored profile belongs to this app.
     */
    String appID = Constants.APP_ID;
    /**
     * Current page URL shared by many methods; token appending rewrites it in place before it is
     * passed to loadUrl.
     */
    String url = null;
    /**
     * Filled by saveTokenToDb just before the token payload is built.
     */
    String deviceMac = "";
    /**
     * Empty until a push token arrives from the messaging library or from tokenReceiver; token
     * appending and token posting are skipped while it is empty.
     */
    String userToken = "";
    /**
     * Local broadcast receiver for the "tokenReceiver" action sent by onTokenRefresh; it is
     * registered in onCreate and keeps the previous token when the extra is missing.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if(token!=null){
                userToken=token;
                Log.i("tokenReceiver", "Token received");
            }
        }
    };
    /**
     * Builds a MenuItem row from the display text and URL and appends it to the side menu
     * container, so l must already exist when this is called.
     */
    public void enterMenuLinkToRightMenu(String display,String url)
    {
        MenuItem mi = new MenuItem(this,null);
        mi.setmenuline(display);
        mi.setUrl(url);
        l.menuly.addView(mi);
    }

    /**
     * Fetches the current token asynchronously and rebroadcasts it through LocalBroadcastManager,
     * whose delivery stays inside this process, so tokenReceiver can update userToken.
     */
    public void onTokenRefresh() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // The token is read only once the task has finished; the value is then handed on
                // as the "token" extra of the broadcast.
                if (task.isComplete()) {
                    String refreshedToken = task.getResult();
                    Log.d("FCM TOKEN GET", "Refreshed token received");
                    Intent intent = new Intent("tokenReceiver");
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(
                            MainActivity.this.getApplicationContext());
                    intent.putExtra("token", refreshedToken);
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Menu links, settings and push history are copied from Constants at construction and
     * reassigned in onCreate when the configuration is rebuilt from preferences.
     */
    private List<AppLink> appLinks = Constants.APP_LINKS;
    private AppSetting appSetting = Constants.APP_SETTINGS;
    private List<AppPush> appPush = Constants.APP_PUSH;

    /**
     * Set to true while onCreate's background token request is in flight, so postMacToken does not
     * start a second request for the same token.
     */
    private boolean isFcmRequested = false;

    private TextView titleLabel;
    private TextView descLabel;

    /**
     * Gson is configured with the "M/d/yy hh:mm a" date pattern and is used to parse both the
     * stored AppData JSON and the member category list.
     */
    private GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("M/d/yy hh:mm a");
    private Gson gson = gsonBuilder.create();

    /**
     * False for a first signup; the floating edit button sets it to true, which makes
     * configureSignupForm prefill the fields and onValidationSucceeded send an update instead of a
     * signup.
     */
    private Boolean isEdit = false;

    /**
     * True until page progress first reaches the loading threshold; afterwards onProgressChanged
     * shows the splash container without its background image, so later loads show only the
     * percent text.
     */
    private Boolean isFirstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the static configuration is gone, it is parsed from the JSON stored under
        // Strings.APP_DATA and written back to every Constants field, so other readers see the
        // same objects.
        if(Constants.APP_DATA == null) {
            String appDataJson = SharedPref.shared().getStringForKey(getApplicationContext(), Strings.APP_DATA);
            appData = gson.fromJson(appDataJson, AppData.class);
            // set
            appLinks = appData.getMenuLinks();
            // set
            appSetting = appData.getSettings();
            // set
            appPush = appData.getPush();

            Constants.APP_DATA = appData;
            Constants.APP_LINKS = appLinks;
            Constants.APP_SETTINGS = appSetting;
            Constants.APP_PUSH = appPush;
            // SHOW_SIGNUP falls back to "false" when settings are missing; since the signup check
            // below compares with "1", the form then stays hidden.
            Constants.SHOW_SIGNUP = appData.getSettings()==null ? "false" : appData.getSettings().getSignupForm();
            Constants.NOT_FIRST_RUN = SharedPref.shared().getBoolForKey(getApplicationContext(), Strings.NOT_FIRST_RUN);

        }

        // Fullscreen needs a paid app and allowFullScreen equal to "1"; requestWindowFeature has
        // to come before setContentView, otherwise the platform rejects it. All other apps are
        // locked to portrait here, which the allowLandscape check below may undo.
        if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getAllowFullScreen() != null && appSetting.getAllowFullScreen().equals("1")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The content view must be set before Layout is constructed, because Layout's field
        // initializers call findViewById and would get null otherwise.
        setContentView(R.layout.activity_main);
        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null && appSetting.getKeepScreenOn() != null && appSetting.getKeepScreenOn().equals("1")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // Order matters: Layout must exist before Event, whose constructor attaches listeners to
        // views in l, and generalData measures the display when it is built.
        l = new Layout();
        e = new Event();
        d = new generalData();

        // Uses the splash image previously downloaded and stored as base64 under "splashImage" by
        // DownloadImageFromPath, otherwise the bundled splash drawable.
        if (SharedPref.shared().getStringForKey(this, "splashImage") != null) {
            Bitmap splashBitmap = Utils.decodeBase64(SharedPref.shared().getStringForKey(this, "splashImage"));
            l.splash.setBackground(new BitmapDrawable(getResources(), splashBitmap));
            l.imageView.setImageBitmap(splashBitmap);
        } else {
            l.splash.setBackground(getResources().getDrawable(R.drawable.splash));
            l.imageView.setImageDrawable(getResources().getDrawable(R.drawable.splash));
        }

        // Local AsyncTask that checks Play services off the main thread and, when they are
        // available, starts the token request; the request itself completes asynchronously through
        // the listener.
        class PerformTask extends AsyncTask<Void, Void, String> {
            protected String doInBackground(Void... progress) {
                if (checkPlayServices()) {
                    // Mark that the token has been requested
                    isFcmRequested = true;
                    
                    // On completion the token is stored, the flag is cleared and postMacToken sets
                    // cookies, reloads the page with the token and posts it to the server.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isComplete()) {
                                userToken = task.getResult();
                                Log.d("FCB", "Firebase token received");

                                // Get mac address
                                getMacAddress(getApplicationContext());

                                // Reset flag
                                isFcmRequested = false;

                                // Send token and address to the server
                                if (userToken != "" && userToken != null) {
                                    // postMacToken runs its WebView work through runOnUiThread, so
                                    // it can be called from this listener.
                                    postMacToken();
                                }

                                // Read the result once more if the token is not valid

                                if (userToken == "" || userToken == null) {
                                    // The same task result is read a second time when the first
                                    // read left the token empty, and posted if it is now set.
                                    userToken = task.getResult();

                                    // Send token and address to the server
                                    if (userToken != "" && userToken != null) {
                                        postMacToken();
                                    }
                                }



                            }
                        }
                    });
                }

                return null;
            }
        }
        new PerformTask().execute();

        // Registers the receiver that onTokenRefresh broadcasts to, so a token fetched later still
        // reaches userToken.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));


        // Parks the side menu 650 px beyond the right screen edge; for a 1080 px wide screen it
        // starts at x = 1730, and OpenMenu later animates it between 1080 and 430.
        l.slideMenu.setTranslationX(d.screenWidth+650);


        // Kept for configurePushHistory, which passes it to ConfigHelper when choosing the row
        // width.
        c = getBaseContext();

        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null) {
                // A paid app with allowLandscape set to "1" replaces the portrait lock set earlier
                // with the user's orientation choice.
                if (appSetting.getAllowLandscape().equals("1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }

            // The signup form opens by itself only when the setting is "1" and NOT_FIRST_RUN has
            // not been saved yet; signup, update and delete all save that flag on success.
            if (Constants.SHOW_SIGNUP.equals("1")) {
                if (!Constants.NOT_FIRST_RUN) {
                    this.configureSignupForm();
                }
            }
        }

        if (appData.getAppPaied().equals("no")) {
            l.creditLabel.setVisibility(View.VISIBLE);
        }

        // Requests every permission the settings ask for in a single dialog batch; file_permission
        // checks the grants again when the page opens a file chooser.
        requestCameraPermission();

        // Chooses and loads the start URL; onResume, which the lifecycle runs after onCreate, then
        // applies the WebView settings and installs the clients.
        configureWebView();

        // Installs the layout listener that shifts the main layout when the soft keyboard covers
        // the screen.
        detectKeyboardChanges();
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it asks the library to prompt
     * the user to install or update them and returns false, so no token is requested.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            googleApiAvailability.makeGooglePlayServicesAvailable(this);
            return false;
        }
        return true;
    }

    /**
     * Sets the open state and slides the menu from screenWidth to screenWidth − 650 while the main
     * view moves from 0 to −650, both over 200 ms, so the two panels move left together.
     */
    public void OpenMenu()
    {
        menuOpenOrClose = 1;
        // *** menu animation
        ObjectAnimator animation = ObjectAnimator.ofFloat(l.slideMenu, "translationX", d.screenWidth, d.screenWidth - 650);
        animation.setDuration(200);
        animation.start();
// *** main animation
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(l.mainView, "translationX", 0, -650);
        animation2.setDuration(200);
        animation2.start();
    }

    /**
     * Reverses OpenMenu: the menu moves back to screenWidth and the main view returns to 0 over
     * the same 200 ms.
     */
    public void CloseMenu()
    {
        menuOpenOrClose = 0;
        // *** menu animation
        ObjectAnimator animation = ObjectAnimator.ofFloat(l.slideMenu, "translationX", d.screenWidth - 650, d.screenWidth);
        animation.setDuration(200);
        animation.start();
// *** main animation
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(l.mainView, "translationX", -650, 0);
        animation2.setDuration(200);
        animation2.start();
    }

    /**
     * Runs on every resume, so the settings and clients below are applied again each time; deep
     * links delivered through onNewIntent are picked up here because that method replaces the
     * activity's intent.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onResume() {

        super.onResume();

        // resumeTimers restarts JavaScript timers for the WebViews in the process, and onResume
        // resumes this view's own processing.
        l.view.resumeTimers();

        l.view.onResume();

        //Set deep link after configured web view only
        Bundle extras = getIntent().getExtras();
        // Only http and https deep links are accepted; other schemes and a missing extra leave the
        // current page alone.
        String deepLink = extras != null ? extras.getString("deepLink") : null;
        if (isWebUrl(deepLink)) {
            url = deepLink;
            // The token is appended only for paid apps with the concat setting "1", a non-empty
            // token and a host that matches the base URL or a menu link. For example "/page?a=1"
            // becomes "/page?a=1&dev=android&web2applicationtoken=<token>", and "/page" gets "?"
            // instead of "&".
            if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {
                if (userToken != "" && userToken != null && isAppHost(url)) {
                    if (url.contains("?")) {
                        url = url +"&dev=android&web2applicationtoken="+userToken;
                    }
                    else {
                        url = url +"?dev=android&web2applicationtoken="+userToken;
                    }
                }
            }

            l.view.loadUrl(url);
        }

        // Cookies, third-party cookies included, are accepted for this WebView so site sessions
        // and the token cookies from postMacToken are kept.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(l.view, true);
        // The second plugin-state call overrides the first, leaving ON_DEMAND in effect.
        l.view.getSettings().setPluginState(WebSettings.PluginState.ON);
        l.view.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        l.view.getSettings().setJavaScriptEnabled(true);
        l.view.getSettings().setSupportMultipleWindows(true);
        l.view.getSettings().setDatabaseEnabled(true);
        l.view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Caching is turned off by default; pull-to-refresh switches to LOAD_DEFAULT, but the next
        // resume sets LOAD_NO_CACHE again.
        l.view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        l.view.getSettings().setDomStorageEnabled(true);
        l.view.getSettings().setLoadWithOverviewMode(true);

        l.view.getSettings().setBuiltInZoomControls(false);
        l.view.getSettings().setDisplayZoomControls(false);

        l.view.getSettings().setLoadsImagesAutomatically(true);

        // Lets https pages load http subresources without blocking them.
        l.view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        l.view.setScrollbarFadingEnabled(true);

        l.view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        l.view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        l.view.getSettings().setUseWideViewPort(true);
        l.view.getSettings().setLoadWithOverviewMode(true);

        l.view.getSettings().setLoadsImagesAutomatically(true);
        l.view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        l.view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Enable file
        l.view.getSettings().setAllowFileAccess(true);
        // Content URIs and file access are allowed for the view itself, but pages loaded from file
        // URLs may not read other file or cross-origin content.
        l.view.getSettings().setAllowContentAccess(true);
        l.view.getSettings().setAllowFileAccessFromFileURLs(false);
        l.view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Media may start playing without a user tap.
        l.view.getSettings().setMediaPlaybackRequiresUserGesture(false);

        if (appSetting != null) {
            // This repeats the cache mode already set above when the setting is "1".
            if (appSetting.getDisableWebviewCache().equals("1")) {
                l.view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }

        if (appSetting != null) {
            // A "Custom" media agent replaces the user agent entirely; otherwise the "; wv" marker
            // that identifies an embedded WebView is removed from the default string, and
            // repeating the removal on each resume changes nothing further.
            if (appSetting.getAndroidMediaAgent().equals("Custom")) {
                l.view.getSettings().setUserAgentString(appSetting.getAndroidCustomMediaAgent());
            } else {
                String agent = l.view.getSettings().getUserAgentString();
                l.view.getSettings().setUserAgentString(agent.replace("; wv", ""));
            }
        } else {
            String agent = l.view.getSettings().getUserAgentString();
            l.view.getSettings().setUserAgentString(agent.replace("; wv", ""));
        }

        if (appSetting != null) {
            // Turns on geolocation for pages; onGeolocationPermissionsShowPrompt then grants it
            // only to hosts that isAppHost accepts.
            if (appSetting.getAskLocation().equals("1")) {
                l.view.getSettings().setGeolocationEnabled(true);
            }
        }

        if (appSetting != null) {
            // Remembering passwords and form data is enabled only when the setting is "1".
            if (appSetting.getRememberPassword().equals("1")) {
                l.view.getSettings().setSavePassword(true);
                l.view.getSettings().setSaveFormData(true);
            }
        }

        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null) {
                // Pinch zoom is enabled only for paid apps with allowZoom "1"; the on-screen zoom
                // buttons stay hidden in every branch.
                if (appSetting.getAllowZoom() != null && appSetting.getAllowZoom().equals("1")) {
                    l.view.getSettings().setSupportZoom(true);
                    l.view.getSettings().setBuiltInZoomControls(true);
                    l.view.getSettings().setDisplayZoomControls(false);
                }
                else {
                    l.view.getSettings().setSupportZoom(false);
                    l.view.getSettings().setBuiltInZoomControls(false);
                    l.view.getSettings().setDisplayZoomControls(false);
                }
            } else {
                l.view.getSettings().setSupportZoom(false);
                l.view.getSettings().setBuiltInZoomControls(false);
                l.view.getSettings().setDisplayZoomControls(false);
            }
        } else {
            l.view.getSettings().setSupportZoom(false);
            l.view.getSettings().setBuiltInZoomControls(false);
            l.view.getSettings().setDisplayZoomControls(false);
        }

        // A new client is created on each resume and replaces the previous one.
        l.view.setWebViewClient(new MyBrowser());

        // Anonymous subclass of MyChromeClient that keeps its file, permission, popup and video
        // handling and adds progress display.
        l.view.setWebChromeClient(new MyChromeClient() {

            @SuppressLint("WrongConstant")
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG, "onProgressChanged(WebView view, int progress)");

                // After the first full load, each new load shows the splash container with its
                // background removed, so only the percent text overlays the page until the
                // threshold hides it again.
                if (!isFirstRun) {
                    // user has first run
                    l.splash.setBackground(null);
                    l.splash.setVisibility(View.VISIBLE);
                    l.progressPercentTextView.setVisibility(View.VISIBLE);
                }

                // Paid apps choose the indicator by setting: "0" hides both bars and the text, "1"
                // uses progress and "2" uses progress2; unpaid apps always use the first bar.
                // Other values leave visibility unchanged.
                if (!appData.getAppPaied().equals("no")) {
                    if (appSetting != null && appSetting.getAllowProgressBar().equals("0")) {
                        l.progress.setVisibility(View.GONE);
                        l.progress2.setVisibility(View.GONE);
                        l.progressPercentTextView.setVisibility(View.GONE);
                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("1")) {
                        l.progress2.setVisibility(View.GONE);
                        l.progress.setVisibility(View.VISIBLE);
                        l.progress.setProgress(progress);
                        l.progressPercentTextView.setText(Integer.toString(progress) + "%");
                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("2")) {
                        l.progress.setVisibility(View.GONE);
                        l.progress2.setVisibility(View.VISIBLE);
                        l.progress2.setProgress(progress);
                        l.progressPercentTextView.setText(Integer.toString(progress) + "%");
                    }
                } else {
                    l.progress2.setVisibility(View.GONE);
                    l.progress.setVisibility(View.VISIBLE);
                    l.progress.setProgress(progress);
                    l.progressPercentTextView.setText(Integer.toString(progress) + "%");
                }

                // The overlay is hidden once progress reaches the configured percentage, parsed as
                // an integer; with "60" it disappears at 60 %, and with no setting the default
                // threshold is 75 %.
                if (appSetting.getLoadingScreenPercentage() != null) {
                    if (progress >= Integer.valueOf(appSetting.getLoadingScreenPercentage())) {
                        l.progressPercentTextView.setVisibility(View.GONE);
                        l.splash.setVisibility(View.GONE);
                        l.imageView.setVisibility(View.GONE);

                        isFirstRun = false;
                    }

                } else {
                    if (progress >= 75) {
                        l.progressPercentTextView.setVisibility(View.GONE);
                        l.splash.setVisibility(View.GONE);
                        l.imageView.setVisibility(View.GONE);

                        isFirstRun = false;
                    }
                }

            }

        });

        // Pull-to-refresh is off unless the app is paid and disablePullToRefresh equals "0".
        l.mSwipeRefreshLayout.setEnabled(false);

        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null && appSetting.getDisablePullToRefresh().equals("0")) {

                l.mSwipeRefreshLayout.setEnabled(true);
                l.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh clears the cache, saved form data and back history, switches
                        // to normal caching and reloads; the spinner is stopped at once rather
                        // than when the page finishes.
                        l.view.clearCache(true);
                        l.view.clearFormData();
                        l.view.clearHistory();
                        l.view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        l.view.reload();
                        l.mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }

        l.view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                playVideo();
            }
        });

        // Handles downloads started by the page: inline base64 JPEG data URLs are decoded and
        // saved locally, everything else goes to the system DownloadManager.
        l.view.setDownloadListener(new DownloadListener() {

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @SuppressLint("WrongConstant")
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // A data URL has no server to download from, so the prefix is stripped and the
                // remaining base64 text is decoded into a bitmap and written to the file from
                // getOutputMediaFile.
                if (url.startsWith("data:image/jpeg;base64")) {

                    final File file = getOutputMediaFile();
                    // getOutputMediaFile returns null when its directory cannot be created; the
                    // stream constructor then throws, the catch shows "Download failed" and
                    // nothing is written.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        String image = url.replace("data:image/jpeg;base64,", "");
                        Bitmap bitmap = convertString64ToImage(image);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        Toast.makeText(getApplicationContext(), "File Downloaded", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_LONG).show();
                    }

                } else {

                    // The request forwards the page's cookies and user agent so the server sees
                    // the same session as the WebView.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file name is guessed from the URL, Content-Disposition and MIME type,
                    // and the file is saved to the public Downloads folder with a notification
                    // shown on completion.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();

                }

            }

        });


        // Hardware layers are used on API 19 and above, software rendering below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            l.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            l.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Accepts a link whose host equals, ignoring case, the host of the base URL or of any menu
     * link; a link without a host such as "mailto:x" returns false, and a subdomain does not match
     * its parent.
     */
    private boolean isAppHost(String link) {
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        String baseUrl = appData.getBaseUrl();
        if (baseUrl != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost())) {
            return true;
        }
        if (appLinks != null) {
            for (AppLink appLink : appLinks) {
                String linkUrl = appLink.getLinkUrl();
                if (linkUrl != null && host.equalsIgnoreCase(Uri.parse(linkUrl).getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes with Base64.DEFAULT; BitmapFactory returns null when the bytes are not an image.
     */
    private static Bitmap convertString64ToImage(String base64Str) {
        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Builds Download/<package name>/Files under external storage and names the file MI_ plus day,
     * month, year, hour and minute, so two downloads in the same minute get the same name and the
     * later one overwrites the earlier.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +
                "/Download/" + getApplicationContext().getPackageName() + "/Files");

        /**Create the storage directory if it does not exist*/
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Returns null when the directory cannot be created, which the download listener catches
        // as a failure.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator
                + "MI_" + timeStamp + ".jpg");
    }

    /**
     * Appends a script tag to the page body that loads this app's script from the builder server;
     * it runs through a javascript: URL and is called from onPageFinished after each load.
     */
    private void injectJS() {
        if (appData.getAllowApi().equals("yes")) {
            // Requires allowApi "yes" and a numeric app level of at least 3 parsed from
            // getAppPaied().
            if (Integer.parseInt(appData.getAppPaied()) >= 3) {
                l.view.loadUrl("javascript:(function() {" +
                        "var parent = document.getElementsByTagName('body').item(0);" +
                        "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        "script.src = 'https://app-builder.example/w2a/webapi/" + appData.getAppId() + "/web2app.js';" +
                        "script.onreadystatechange = w2aJsHandler;" +
                        "script.onload = w2aJsHandler;" +
                        " parent.appendChild(script);" +
                        "function w2aJsHandler() {" +
                        "console.log('js file added :)');" +
                        "}" +
                        "})()");
            }
        }
    }

    /**
     * Same gate as injectJS, but adds a stylesheet link for this app's CSS to the page head.
     */
    private void injectCSS() {
        if (appData.getAllowApi().equals("yes")) {
            if (Integer.parseInt(appData.getAppPaied()) >= 3) {
                l.view.loadUrl("javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('link');" +
                        "style.rel = 'stylesheet';" +
                        "style.type = 'text/css';" +
                        "style.href = 'https://app-builder.example/w2a/webapi/" + appData.getAppId() + "/web2app.css';" +
                        "parent.appendChild(style);" +
                        "})()");
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key walks the WebView history first; when there is no history it falls through
        // to the default handling, which leads to onBackPressed and its exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && l.view.canGoBack()) {
            l.view.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Collects permissions from the settings and API level and requests them all with request code
     * 100; nothing is requested when the list ends up empty.
     */
    private void requestCameraPermission() {
        List<String> permissions = new ArrayList<>();
        // Notification permission is needed from API 33, so it is requested for every app on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        if (appSetting != null) {
            if (appSetting.getAskCameraFiles() != null && appSetting.getAskCameraFiles().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.CAMERA);
            }
        }

        if (appSetting != null) {
            if (appSetting.getAskLocation() != null && appSetting.getAskLocation().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // From API 33 location asks for coarse location plus nearby Wi-Fi devices;
                    // older versions ask for coarse and fine location.
                    permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
                } else {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }

        if (appSetting != null) {
            if (appSetting.getAskAudio() != null && appSetting.getAskAudio().equals("1")) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
        }

        String[] perms = permissions.toArray(new String[0]);

        // An empty array would open no dialog, so the request is made only when at least one
        // permission was collected.
        if (perms.length > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    perms,
                    100
            );
        }
    }

    /**
     * Grant results are not acted on here; upload code calls file_permission again when a chooser
     * is opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replacing the stored intent lets the onResume that follows read the new "deepLink" extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Delivers chooser results to the WebView: from Lollipop the Uri[] callback is used, on older
     * versions the single-Uri callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            // checking if response is negative
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled chooser is reported as null so the page's file input resets and can
                // be used again.
                if (requestCode == file_req_code) {
                    file_path.onReceiveValue(null);
                    return;
                }
            }

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == file_req_code) {
                    // No pending callback means the result has nowhere to go.
                    if (null == file_path) {
                        return;
                    }


                    // checking for selected files
                    ClipData clipData;
                    String stringData;
                    // After a camera capture the returned intent can be null, and the calls on it
                    // then throw; the catch turns that into both values null, which selects the
                    // camera path below.
                    try {
                        clipData = data.getClipData();
                        stringData = data.getDataString();
                    }
                    catch (Exception e) {
                        clipData = null;
                        stringData = null;
                    }

                    // checking for camera
                    if (clipData == null && stringData == null && cam_file_data != null) {
                        // Camera result: the file path saved when the chooser opened is returned
                        // as the only URI.
                        results = new Uri[]{Uri.parse(cam_file_data)};
                    }
                    else {
                        // checking for multiple file selection
                        if (clipData != null) {
                            // checking the number of items selected
                            final int numSelectedFiles = clipData.getItemCount();

                            // Multiple selection: one URI per ClipData item, in the order they
                            // were picked.
                            results = new Uri[numSelectedFiles];

                            // Extracting uri from the intent
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }

                        }
                        else {
                            // Single selection arrives as the intent's data string.
                            results = new Uri[]{Uri.parse(stringData)};
                        }
                    }

                }
            }

            // Delivers the URIs, or null for other request codes and failed results, then clears
            // the callback so the next chooser starts fresh.
            file_path.onReceiveValue(results);
            file_path = null;
        }
        else {
            if (requestCode == file_req_code) {
                if (null == file_data) {
                    return;
                }
                // Null is delivered when there is no intent or the result is not OK.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                file_data.onReceiveValue(result);
                file_data = null;
            }
        }

    }

    // for catering image capture request
    private File create_image() throws IOException {
        // File.createTempFile adds a unique suffix to the timestamped prefix, so captures taken in
        // the same second still get distinct files in the public Pictures folder.
        String file_name = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storage_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(file_name, ".jpg", storage_dir);
    }

    private File create_video() throws IOException {
        // Video files go to the same public Pictures folder with an .mp4 suffix, and
        // createTempFile keeps names unique.
        String file_name = "file_" + new SimpleDateFormat("yyyy_mm_ss").format(new Date()) + "_";
        File storage_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(file_name, ".mp4", storage_dir);
    }

    // File permission
    public boolean file_permission() {
        // Returns true as soon as any one of the listed permissions is granted, using the media
        // permissions from API 33 and the storage permissions from API 23; otherwise it requests
        // permissions again and returns false, which makes onShowFileChooser cancel the upload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
           && (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        ) {
            return true;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                                  || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                                  || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        ) {
            return true;
        } else {
            requestCameraPermission();
            return false;
        }
    }

    // 该方法在验证成功时调用

    @Override
    public void onValidationSucceeded() {
        // isEdit is set by the floating edit button, so a form opened from there sends an update
        // and a form opened at startup sends a new signup.
        if (isEdit) {
            submitUpdateForm();
        } else {
            submitSignupForm();
        }
    }

    // 该方法在验证失败时调用

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field shows the collated message as its error; errors on views that are not
        // EditTexts are skipped.
        for (ValidationError error : errors) {
            View view = error.getView(); // 获取验证失败EditText

            String message = error.getCollatedErrorMessage(getApplicationContext()); // 获取错误信息

            if (view instanceof EditText) {
                ((EditText) view).setError(message); // 设置EditText错误信息
            }
        }
    }

    /**
     * Sends a new member record: the form is hidden and a spinner shown, then the fields are
     * posted as JSON with approved and blocked set to "no" and groups as the comma-joined category
     * text.
     */
    private void submitSignupForm() {
        Log.d(TAG, "submitSignupForm");

        final ProgressDialog progressBar = new ProgressDialog(this);

        progressBar.setCancelable(false); // 对话框将无法通过取消操作关闭

        progressBar.setMessage("Processing...");

        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        try {

            final String name = inputName.getText().toString();

            final String email = inputEmail.getText().toString();

            final String phone = inputPhone.getText().toString();

            final String birthdate = inputDOB.getText().toString();

            final String category = inputCategory.getText().toString();

            // The form is hidden before the request, so on failure it stays hidden; because
            // NOT_FIRST_RUN is not saved in that case, onCreate can show it again on a later
            // launch.
            signupForm.setVisibility(View.GONE);

            progressBar.show();

            JSONObject jSignupDataObject = new JSONObject();

            jSignupDataObject.put("app_id", appID);

            jSignupDataObject.put("app_member_name", name);

            jSignupDataObject.put("app_member_email", email);

            jSignupDataObject.put("app_member_phone", phone);

            jSignupDataObject.put("app_member_birthday", birthdate);

            jSignupDataObject.put("app_member_approved", "no");

            jSignupDataObject.put("app_member_blocked", "no");

            jSignupDataObject.put("groups", category);

            // The callback may run off the main thread, so the UI steps on success are posted with
            // runOnUiThread.
            new AppRequest().postRequest("https://app-builder.example/w2a/process/signup-form.php", jSignupDataObject.toString(), new AppRequest.RequestCallback() {

                @Override
                public void onSuccess(String result) {

                    Log.d(TAG, result);

                    // Saving the profile and NOT_FIRST_RUN stops the form from opening
                    // automatically, and the stored email is later added to token posts and used
                    // by configureFAB.
                    SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), name, Strings.USER_NAME);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), email, Strings.USER_EMAIL);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), phone, Strings.USER_PHONE);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), birthdate, Strings.USER_DOB);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), category, Strings.USER_CATEGORY);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), appID, Strings.USER_APP_ID);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            progressBar.dismiss();

                            // With the email now saved, postMacToken sets the cookies again,
                            // reloads the page and posts the token together with the email.
                            postMacToken();

                            // configureFAB looks up the saved member and shows the edit button
                            // when the server returns a record.
                            configureFAB();

                        }

                    });

                }

                @Override
                public void onFailure(String error) {

                    Log.d("ERROR", error);

                    progressBar.dismiss();

                }
            });

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Updates an existing member: the same JSON body as a signup is sent with a PUT to the form
     * endpoint, with the entered email URL-encoded as the lookup key.
     */
    private void submitUpdateForm() {
        Log.d(TAG, "submitUpdateForm");

        final ProgressDialog progressBar = new ProgressDialog(this);

        progressBar.setCancelable(false); // 对话框将无法通过取消操作关闭

        progressBar.setMessage("Processing...");

        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        try {

            final String name = inputName.getText().toString();

            final String email = inputEmail.getText().toString();

            final String phone = inputPhone.getText().toString();

            final String birthdate = inputDOB.getText().toString();

            final String category = inputCategory.getText().toString();

            signupForm.setVisibility(View.GONE);

            progressBar.show();

            // Uri.encode escapes characters such as "+" and "@" so the email survives as one query
            // value.
            String formURL = "https://app-builder.example/w2a/process/signup-form.php?email=" + Uri.encode(email);

            JSONObject jSignupDataObject = new JSONObject();

            jSignupDataObject.put("app_id", appID);

            jSignupDataObject.put("app_member_name", name);

            jSignupDataObject.put("app_member_email", email);

            jSignupDataObject.put("app_member_phone", phone);

            jSignupDataObject.put("app_member_birthday", birthdate);

            jSignupDataObject.put("app_member_approved", "no");

            jSignupDataObject.put("app_member_blocked", "no");

            jSignupDataObject.put("groups", category);

            new AppRequest().putRequest(formURL, jSignupDataObject.toString(), new AppRequest.RequestCallback() {

                @Override
                public void onSuccess(String result) {

                    Log.d(TAG, result);

                    // USER_APP_ID is not rewritten here; it keeps the value saved at signup, which
                    // configureFAB compares with appID.
                    SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), name, Strings.USER_NAME);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), email, Strings.USER_EMAIL);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), phone, Strings.USER_PHONE);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), birthdate, Strings.USER_DOB);

                    SharedPref.shared().saveStringWithKey(getApplicationContext(), category, Strings.USER_CATEGORY);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            progressBar.dismiss();

                            // Unlike signup, the page is not reloaded; only the edit button is
                            // refreshed.
                            configureFAB();

                        }

                    });

                }

                @Override
                public void onFailure(String error) {

                    Log.d("ERROR", error);

                    progressBar.dismiss();

                }
            });

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation with texts from the settings; on yes a DELETE for the entered email is
     * sent, and on success the stored profile is removed and the button and form are hidden.
     */
    private void deleteProfile() {
        Log.d(TAG, "deleteProfile");

        AlertView alert = new AlertView(appSetting.getFormLabelConfirm(), appSetting.getFormLabelConfirmText(), AlertStyle.DIALOG);

        // The yes action builds its own spinner, hides the form and issues the request.
        alert.addAction(new AlertAction(appSetting.getFormLabelConfirmYes(), AlertActionStyle.DEFAULT, action -> {
            final ProgressDialog progressBar = new ProgressDialog(this);

            progressBar.setCancelable(false); // 对话框将无法通过取消操作关闭

            progressBar.setMessage("Processing...");

            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            final String email = inputEmail.getText().toString();

            signupForm.setVisibility(View.GONE);

            progressBar.show();

            String formURL = "https://app-builder.example/w2a/process/signup-form.php?email=" + Uri.encode(email);

            new AppRequest().deleteRequest(formURL, new AppRequest.RequestCallback() {

                @Override
                public void onSuccess(String result) {

                    Log.d(TAG, result);

                    // NOT_FIRST_RUN stays true after deletion, so the signup form does not reopen
                    // by itself on the next launch.
                    SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_NAME);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_EMAIL);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_PHONE);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_DOB);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_CATEGORY);

                    SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_APP_ID);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.dismiss();

                            // Hiding the button means the edit form can only be reached again
                            // through a new signup.
                            l.fab.setVisibility(View.GONE);

                            signupForm.setVisibility(View.GONE);

                        }

                    });

                }

                @Override
                public void onFailure(String error) {

                    Log.d("ERROR", error);

                    progressBar.dismiss();

                }
            });

        }));

        // The cancel action has an empty handler.
        alert.addAction(new AlertAction(appSetting.getFormLabelConfirmCancel(), AlertActionStyle.NEGATIVE, action -> {

        }));

        alert.show(this);

    }

    /**
     * Reloads the page with token cookies and, when enabled, the token in the URL, then sends the
     * token to the server, fetching it first when it is still empty.
     */
    private void postMacToken() {
        Log.d(TAG, "postMacToken");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets appUserToken and appUserDevice=android as cookies for the current URL
                // before the reload, so the page can read them on the next request.
                String cookie = "appUserToken= "+userToken+"; path=/";
                CookieManager.getInstance().setCookie(url, cookie);
                CookieManager.getInstance().setCookie(url, "appUserDevice=android");

                // Token appending needs a paid app, the concat setting "1" and a non-empty token;
                // the URL is changed in place and then reloaded.
                if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {
                    if (userToken != "" && userToken != null) {
                        if (url.contains("?")) {
                            url = url +"&dev=android&web2applicationtoken="+userToken;
                        }
                        else {
                            url = url +"?dev=android&web2applicationtoken="+userToken;
                        }
                    }
                }

                l.view.loadUrl(url);
            }
        });

        // A known token is posted at once; otherwise a new one is requested, unless onCreate's
        // request is still pending, since that one will call postMacToken itself.
        if (userToken != "" && userToken != null) {
            // send token to server
            saveTokenToDb(userToken);
        } else {
            if (checkPlayServices()) {
                if (!isFcmRequested) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isComplete()) {
                                userToken = task.getResult();
                                Log.d("FCB", "Firebase token received");
                                saveTokenToDb(userToken);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the app id, token, device type and MAC address as JSON to the token endpoint, adding
     * the member email when a profile has been saved; the response is only logged.
     */
    private void saveTokenToDb(String token) {
        // Reads the MAC from the Wi-Fi service each time, and getMacAddress substitutes a text
        // message when none is reported.
        deviceMac = getMacAddress(getBaseContext());

        try {
            JSONObject jPostData = new JSONObject();
            jPostData.put("appid", appID);
            jPostData.put("token", token);
            jPostData.put("device", "android");
            jPostData.put("mac", deviceMac);
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != null) {
                jPostData.put("email", SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL));
            }

            new AppRequest().postRequest(
                    "https://app-builder.example/w2a/process/update-token-new.php", jPostData.toString(), new AppRequest.RequestCallback() {
                        @Override
                        public void onSuccess(String result) {

                            Log.d(TAG, result);
                        }

                        @Override
                        public void onFailure(String error) {

                            Log.d("ERROR", error);

                        }
                    }

            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the edit button, the tabs or a zero bottom margin, then loads a deep link if one was
     * given, otherwise the first menu link or the base URL; finally it refreshes the cached splash
     * and no-internet images.
     */
    private void configureWebView() {
        Log.d(TAG, "configureWebView");

        // configureFAB runs first so the edit button's position and visibility are settled before
        // any page loads.
        configureFAB();

        // Tabs appear only for paid apps with at least one menu link; without them the bottom
        // margin that would make room for the tab bar is set to 0.
        if (!appData.getAppPaied().equals("no") && appLinks.size() > 0) {
            configureTabs();
        }
        else {
            ViewGroup.LayoutParams layoutParams = l.mainLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
            }
        }

        //Set deep link after configured tabs only
        Bundle extras = getIntent().getExtras();
        String deepLink = extras != null ? extras.getString("deepLink") : null;
        // Same deep-link handling as onResume: only http or https links, with the token appended
        // only for hosts that isAppHost accepts.
        if (isWebUrl(deepLink)) {
            url = deepLink;
            if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {
                if (userToken != "" && userToken != null && isAppHost(url)) {
                    if (url.contains("?")) {
                        url = url +"&dev=android&web2applicationtoken="+userToken;
                    }
                    else {
                        url = url +"?dev=android&web2applicationtoken="+userToken;
                    }
                }
            }

            l.view.loadUrl(url);
        }

        // A deep link loaded above leaves url non-empty, so the default page is not loaded on top
        // of it.
        if (this.url == null || this.url.isEmpty()) {
            // No deep link: use the first menu link or the base url
            if (!appData.getAppPaied().equals("no") && appLinks.size() > 0) {
                // Paid apps with menu links open the first link; every other case opens the base
                // URL.
                url = appLinks.get(0).getLinkUrl();
            }
            else {
                url = appData.getBaseUrl();
            }

            // Concat to url
            if (!appData.getAppPaied().equals("no")) {
                // For paid apps the token is appended here whenever it is known, without checking
                // the concat setting or the host.
                if (userToken != "" && userToken != null) {
                    if (url.contains("?")) {
                        url = url +"&dev=android&web2applicationtoken="+userToken;
                    }
                    else {
                        url = url +"?dev=android&web2applicationtoken="+userToken;
                    }
                }
            }

            l.view.loadUrl(url);
        }

        // Both checks compare the file name in preferences with the last one downloaded and fetch
        // the image in the background when needed.
        checkSplashImage();
        checkNoInternetImage();

        if (appData.getAppHeaderEnable().equals("no")) {
            l.headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the edit button from the settings and, when a profile with name and email is stored,
     * pins it to the left or right edge and asks the server whether that member still exists.
     */
    private void configureFAB() {
        Log.d(TAG, "configureFAB");

        l.fab.setBackgroundColor(Color.parseColor(appSetting.getAndroidMemberButtonBgcolor()));
        l.fab.setColorFilter(Color.parseColor(appSetting.getAndroidMemberButtonTextColor()));

        // Both name and email must be present; without them the button's visibility is left as it
        // is.
        if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != null && SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != "" &&
                SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != null &&
                SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != "") {
            ConstraintLayout rootLayout = findViewById(R.id.constraintLayout); // parent view
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            // "top-left" connects the button to the parent's left edge; any other value connects
            // it to the right edge.
            if (appSetting != null && appSetting.getShowEditMemberIn().equals("top-left")) {
                set.connect(l.fab.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                set.applyTo(rootLayout);
            } else {
                set.connect(l.fab.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                set.applyTo(rootLayout);
            }

            // The lookup runs only when the stored profile was saved for this appID; a profile for
            // another app just hides the button.
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_APP_ID) != null && SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_APP_ID).equals(appID)) {
                String formURL = "https://app-builder.example/w2a/process/signup-form.php?email=" + Uri.encode(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL));
                new AppRequest().getRequest(formURL, new AppRequest.RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        Log.d("RESPONSE", result);

                        try {
                            // The server answers with a JSON array; an empty array such as "[]"
                            // gives a null first object, which means the member no longer exists.
                            JSONObject json = new JSONArray(result).optJSONObject(0);
                            // An existing member makes the button visible, and tapping it opens
                            // the form in edit mode.
                            if (json != null) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        l.fab.setVisibility(View.VISIBLE);

                                        l.fab.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                isEdit = true;

                                                configureSignupForm();

                                            }
                                        });

                                    }

                                });
                            } else {
                                // A missing member has the stored profile removed and
                                // NOT_FIRST_RUN kept, and the button and form are hidden.
                                SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_NAME);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_EMAIL);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_PHONE);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_DOB);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_CATEGORY);

                                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_APP_ID);

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        l.fab.setVisibility(View.GONE);

                                        if (signupForm != null) signupForm.setVisibility(View.GONE);

                                    }

                                });
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException", e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String error) {

                        Log.d("ERROR", error);

                    }

                });
            } else {
                l.fab.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds the form views, applies labels, colours and optional fields from the settings, loads
     * the header image, shows the form, fetches the category list and wires the buttons; it is run
     * again for each opening, and the new listeners replace the earlier ones.
     */
    private void configureSignupForm() {
        Log.d(TAG, "configureSignupForm");

        // A new Validator is created for each opening and scans this activity's annotated fields.
        validator = new Validator(this);

        validator.setValidationListener(this);

        // 初始化表单视图
        signupForm = findViewById(R.id.signupForm);

        inputName = findViewById(R.id.inputName);

        inputEmail = findViewById(R.id.inputEmail);

        inputPhone = findViewById(R.id.inputPhone);

        inputDOB = findViewById(R.id.inputDOB);

        inputCategory = findViewById(R.id.inputCategory);

        btnSubmit = findViewById(R.id.btnSubmit);

        btnClose = findViewById(R.id.btnClose);

        btnDelete = findViewById(R.id.btnDelete);

        btnClose2 = findViewById(R.id.btnClose2);

        btnDone = findViewById(R.id.btnDone);

        appMemberCategoriesLayout = findViewById(R.id.appMemberCategoriesLayout);

        selectGroupTitle = findViewById(R.id.selectGroupTitle);

        listView = findViewById(R.id.listView);

        formHeaderImage = findViewById(R.id.formHeaderImage);

        titleLabel = findViewById(R.id.titleLabel);

        descLabel = findViewById(R.id.descLabel);

        hintName = findViewById(R.id.hintName);

        hintEmail = findViewById(R.id.hintEmail);

        hintPhone = findViewById(R.id.hintPhone);

        hintDOB = findViewById(R.id.hintDOB);

        hintCategory = findViewById(R.id.hintCategory);

        // Every label, hint and button text comes from the settings, so the form has no built-in
        // wording.
        titleLabel.setText(appSetting.getFormLabelTitle());

        descLabel.setText(appSetting.getFormLabelDesc());

        hintName.setHint(appSetting.getFormLabelName());

        hintEmail.setHint(appSetting.getFormLabelEmail());

        hintPhone.setHint(appSetting.getFormLabelPhone());

        hintDOB.setHint(appSetting.getFormLabelBirth());

        hintCategory.setHint(appSetting.getFormLabelGroup());

        btnSubmit.setText(appSetting.getFormLabelSubmit());

        btnSubmit.setBackground(Utils.generateButton(appSetting.getFormLabelSubmitBgcolor()));

        btnSubmit.setTextColor(Color.parseColor(appSetting.getFormLabelSubmitTextColor()));

        btnDelete.setText(appSetting.getFormLabelDelete());

        btnDelete.setBackground(Utils.generateButton(appSetting.getFormLabelDeleteBgcolor()));

        btnDelete.setTextColor(Color.parseColor(appSetting.getFormLabelDeleteTextColor()));

        selectGroupTitle.setText(appSetting.getFormLabelSelectGroupTitle());

        btnDone.setText(appSetting.getFormLabelDone());

        // Phone, birth date and group fields are hidden when their active flag is 0; hidden fields
        // are still read and sent as empty text.
        if (appSetting.getFormLabelPhoneActive() == 0) {
            hintPhone.setVisibility(View.GONE);
        }

        if (appSetting.getFormLabelBirthActive() == 0) {
            hintDOB.setVisibility(View.GONE);
        }

        if (appSetting.getFormLabelGroupActive() == 0) {
            hintCategory.setVisibility(View.GONE);
        }

        // The header image URL also serves as the preference key for its cached base64 copy.
        String imagePath = appSetting.getFormHeaderImage();

        if (imagePath != null && !imagePath.equals("")) {

            // A cached copy is decoded and shown at once without any network access.
            if (SharedPref.shared().getStringForKey(this, imagePath) != null) {

                Bitmap formHeader = Utils.decodeBase64(SharedPref.shared().getStringForKey(this, imagePath));

                Drawable drawable = new BitmapDrawable(this.getResources(), formHeader);

                formHeaderImage.setImageDrawable(drawable);

            } else {

                // Without a cached copy the image is downloaded and cached for later openings,
                // while Picasso loads the same URL to show it now.
                downloadImage(appSetting.getFormHeaderImage(), imagePath);

                Target target = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        Log.d(TAG, "onBitmapLoaded");
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        formHeaderImage.setImageDrawable(d);

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                        Log.d(TAG, "onPrepareLoad");

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        Log.d(TAG, e.getLocalizedMessage());

                    }

                };

                // Picasso delivers the bitmap to the Target, which sets it on the header view.
                Picasso.get().load(appSetting.getFormHeaderImage()).into(target);

            }

        }

        // The form is shown before the category request finishes, so the group list fills in
        // later.
        signupForm.setVisibility(View.VISIBLE);

        // Edit mode prefills each field that has a stored value and shows the delete button.
        if (isEdit) {

            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != null) {
                inputName.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME));
            }

            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != null) {
                inputEmail.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL));
            }

            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_PHONE) != null) {
                inputPhone.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_PHONE));
            }

            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_DOB) != null) {
                inputDOB.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_DOB));
            }

            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_CATEGORY) != null) {
                inputCategory.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_CATEGORY));
            }

            btnDelete.setVisibility(View.VISIBLE);

        }

        // One Calendar is shared by the picker's initial date and its callback, so reopening the
        // picker starts on the last chosen date.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);

                myCalendar.set(Calendar.MONTH, monthOfYear);

                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The picker's month is zero-based and Calendar uses the same numbering, so
                // monthOfYear 2 is formatted as "03"; the US locale keeps the digits ASCII.
                String myFormat = "yyyy-MM-dd";

                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                inputDOB.setText(sdf.format(myCalendar.getTime()));

            }

        };

        // TYPE_NULL keeps the keyboard from opening, so tapping the birth date field opens the
        // date picker instead.
        inputDOB.setInputType(InputType.TYPE_NULL);

        inputDOB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(signupForm.getWindowToken(), 0);

                new DatePickerDialog(MainActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Same as the birth date field: tapping opens the category panel rather than the keyboard.
        inputCategory.setInputType(InputType.TYPE_NULL);

        inputCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appMemberCategoriesLayout.setVisibility(View.VISIBLE);

            }

        });

        // Loads this app's member categories each time the form is configured.
        String appCategoriesURL = "https://app-builder.example/w2a/json/get_member_categories.php?appid=" + appID;

        new AppRequest().getRequest(appCategoriesURL, new AppRequest.RequestCallback() {

            @Override
            public void onSuccess(String result) {

                Log.d("web2app", result);

                try {

                    JSONArray response = new JSONArray(result);

                    // The array is parsed into AppMemberCategory objects and only their names are
                    // shown in the list.
                    AppMemberCategory[] appMemberCategories = gson.fromJson(response.toString(), AppMemberCategory[].class);

                    ArrayList<String> categories = new ArrayList<String>();

                    for (AppMemberCategory appMemberCategory : appMemberCategories) {
                        categories.add(appMemberCategory.getName());
                    }

                    // The selection starts empty even though items are pre-checked from isActive
                    // below; only items the user taps are added or removed.
                    selectedCategories = new ArrayList<String>();

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_checked, categories);

                            // Multiple choice mode toggles an item's check state before the click
                            // listener runs, so isChecked already reports the new state.
                            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                            listView.setAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Checking adds the group name and unchecking removes it;
                                    // remove deletes only the first matching name.
                                    boolean checked = ((CheckedTextView) view).isChecked();

                                    String group = categories.get(position);

                                    if (checked) {

                                        selectedCategories.add(group);

                                    } else {

                                        selectedCategories.remove(group);

                                    }

                                }

                            });

                            // Items are pre-checked in the same order as the server array, which
                            // is also the order of the list entries.
                            for (int index = 0; index < appMemberCategories.length; index ++) {

                                listView.setItemChecked(index, appMemberCategories[index].isActive());

                            }

                        }

                    });

                } catch (JSONException e) {

                    Log.d("JSONException", e.getLocalizedMessage());

                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(String error) {

                Log.d("ERROR", error);

            }

        });

        // Submit hides the keyboard and starts validation; the result arrives in
        // onValidationSucceeded or onValidationFailed.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(signupForm.getWindowToken(), 0);

                // 验证表单数据
                validator.validate();

            }

        });

        // Delete opens the confirmation built by deleteProfile.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteProfile();

            }

        });

        // Close only hides the form; nothing is sent or saved.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                signupForm.setVisibility(View.GONE);

            }

        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appMemberCategoriesLayout.setVisibility(View.GONE);

                // The chosen names are joined with ", ", so ["A", "B"] becomes "A, B", which is
                // later sent as groups.
                inputCategory.setText(String.join(", ", selectedCategories));

            }

        });

        // Closing the category panel keeps the previous field text.
        btnClose2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appMemberCategoriesLayout.setVisibility(View.GONE);

            }

        });

    }

    /**
     * Fills the tab bar with one tab per menu link plus an optional push-history tab, colours it
     * and installs the selection listener; it returns early when the tabs already exist.
     */
    private void configureTabs() {
        Log.d(TAG, "configureTabs");

        Boolean disablePushHistoryTab = false;
        if (appSetting != null) {
            if (appSetting.getPushHistoryTab().equals("1")) {
                // With the push tab enabled the tabs count as present at links + 1; for 3 links
                // that is 4 tabs.
                if (l.tabLayout.getTabCount() == appLinks.size() + 1) {
                    disablePushHistoryTab = true;

                    return;
                }
            }
        }

        // Without the push tab, tabs count as present when their number equals the number of
        // links.
        if (!disablePushHistoryTab) {
            // Tabs already added
            if (l.tabLayout.getTabCount() == appLinks.size()) {
                return;
            }
        }

        // Unselected tab text falls back to white when no colour is configured.
        String unselectedColor = "#FFFFFF";

        if (appData.getAppMenuUnselectedLinkColor() != null && !appData.getAppMenuUnselectedLinkColor().equals("")) {
            unselectedColor = appData.getAppMenuUnselectedLinkColor();
        }

        l.appBar.setVisibility(View.VISIBLE);

        // Scrollable mode lets any number of tabs fit by scrolling rather than squeezing.
        l.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        l.tabLayout.setBackgroundColor(Color.parseColor(appData.getAppMenuBackground()));

        l.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(appData.getAppMenuLinkColor()));

        l.tabLayout.setTabTextColors(Color.parseColor(unselectedColor), Color.parseColor(appData.getAppMenuLinkColor()));

        // The listener is set before tabs are added, so it also receives the selection made while
        // the tabs are being added.
        l.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                // Positions below the link count map to menu links; the next position is the
                // push-history tab.
                if (position < appLinks.size()) {

                    l.mainView.setVisibility(View.VISIBLE);

                    l.pushLayout.setVisibility(View.GONE);

                    l.modalLayout.setVisibility(View.GONE);

                    url = appLinks.get(position).getLinkUrl();

                    // The token is appended to web links only; tel: links are left unchanged.
                    if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {
                        if (!url.startsWith("tel:") && userToken != "" && userToken != null) {
                            if (url.contains("?")) {
                                url = url +"&dev=android&web2applicationtoken="+userToken;
                            }
                            else {
                                url = url +"?dev=android&web2applicationtoken="+userToken;
                            }
                        }
                    }

                    // A tel: link opens the dialer instead of loading in the WebView.
                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } else {
                        l.view.loadUrl(url);
                    }
                } else {

                    // The push tab hides the web view and rebuilds the notification list on each
                    // selection.
                    l.mainView.setVisibility(View.GONE);

                    l.pushLayout.setVisibility(View.VISIBLE);

                    configurePushHistory();

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab reloads its link or rebuilds the push list, so tapping the current
            // tab refreshes it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                if (position < appLinks.size()) {

                    l.mainView.setVisibility(View.VISIBLE);

                    l.pushLayout.setVisibility(View.GONE);

                    l.modalLayout.setVisibility(View.GONE);

                    url = appLinks.get(position).getLinkUrl();

                    if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {
                        if (!url.startsWith("tel:") && userToken != "" && userToken != null) {
                            if (url.contains("?")) {
                                url = url +"&dev=android&web2applicationtoken="+userToken;
                            }
                            else {
                                url = url +"?dev=android&web2applicationtoken="+userToken;
                            }
                        }
                    }

                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } else {
                        l.view.loadUrl(url);
                    }
                } else {

                    // Unlike onTabSelected, reselecting the push tab also hides the no-internet
                    // overlay.
                    l.mainView.setVisibility(View.GONE);

                    l.modalLayout.setVisibility(View.GONE);

                    l.pushLayout.setVisibility(View.VISIBLE);

                    configurePushHistory();

                }

            }

        });

        // Adds one tab per menu link in list order, so tab index x matches appLinks index x.
        for (int x = 0; x < appLinks.size(); x ++) {

            AppLink link = appLinks.get(x);

            // Icons are class strings such as "fas fa-home"; the first word gives the style and
            // the second the icon name.
            String[] arr = link.getLinkIcon().split(" ");

            int finalX = x;

            // configureTabs is reached from onCreate on the main thread, so each runnable runs
            // immediately and the tab exists when getTabAt(finalX) is called.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    l.tabLayout.addTab(l.tabLayout.newTab().setText(link.getLinkText()));

                    if (appData.getAppMenuIsRTL().equals("1")) {

                        l.tabLayout.setTextDirection(View.TEXT_DIRECTION_RTL);

                    }

                    // An empty icon string gets a solid question-mark icon.
                    if (link.getLinkIcon().isEmpty()) {

                        FontDrawable drawable = new FontDrawable(getApplicationContext(), R.string.fa_question_solid, true, false);

                        drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));

                        drawable.setTextSize(20);

                        l.tabLayout.getTabAt(finalX).setIcon(drawable);

                    } else {

                        if (link.getLinkIcon().startsWith("fa")) {

                            // "fas" selects the solid style and "fab" the brand style; any other
                            // prefix such as "far" uses the regular style.
                            boolean solid = arr[0].equals("fas");

                            boolean brand = arr[0].equals("fab");

                            // The icon name is turned into a string resource name: "fa-home" with
                            // the solid style becomes "fa_home_solid".
                            String code = arr[1].replace("-", "_") + (solid ? "_solid" : "");

                            // getIdentifier returns 0 when no resource has that name.
                            int resourceId = getResourceIdByName(code);

                            FontDrawable drawable = new FontDrawable(getApplicationContext(), resourceId, solid, brand);

                            drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));

                            drawable.setTextSize(20);

                            l.tabLayout.getTabAt(finalX).setIcon(drawable);

                        } else {

                            // Any other icon value is treated as an image URL and cached under
                            // "ICON_" plus the link text.
                            String imagePath = "ICON_" + link.getLinkText();

                            if (SharedPref.shared().getStringForKey(getApplicationContext(), imagePath) != null) {

                                Bitmap image = Utils.decodeBase64(SharedPref.shared().getStringForKey(getApplicationContext(), imagePath));

                                l.tabLayout.getTabAt(finalX).setIcon(new BitmapDrawable(getResources(), image));

                            } else {

                                // The download stores the image for later launches while Picasso
                                // loads it now; on failure the tab shows Picasso's error drawable.
                                new Utils().downloadImageFromPath(getApplicationContext(), link.getLinkIcon(), imagePath);

                                Target target = new Target() {

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                        Log.d(TAG, "onBitmapLoaded");

                                        Drawable d = new BitmapDrawable(getResources(), bitmap);

                                        l.tabLayout.getTabAt(finalX).setIcon(d);

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        Log.d(TAG, "onPrepareLoad");

                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                        Log.d(TAG, e.getLocalizedMessage());

                                        l.tabLayout.getTabAt(finalX).setIcon(errorDrawable);

                                    }

                                };

                                Picasso.get().load(link.getLinkIcon()).into(target);

                            }

                        }

                    }

                }

            });

        }

        if (appSetting != null) {
            if (appSetting.getPushHistoryTab().equals("1")) {
                FontDrawable drawable = new FontDrawable(getApplicationContext(), R.string.fa_bell, false, false);
                drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));
                drawable.setTextSize(20);

                // Create tab for notification
                l.tabLayout.addTab(l.tabLayout.newTab().setText(appSetting.getPushHistoryTitle()));
                // The push tab is added after all link tabs, so its index equals the number of
                // links, and it gets a bell icon and the configured title.
                l.tabLayout.getTabAt(appLinks.size()).setIcon(drawable);
            }
        }
    }

    /**
     * Resolves a string resource by name in this package and returns 0 when none exists.
     */
    public int getResourceIdByName(String resourceName) {
        String packageName = getPackageName();
        return getResources().getIdentifier(resourceName, "string", packageName);
    }

    /**
     * Rebuilds the push-history table from appPush on each call: one row per message followed by a
     * divider row.
     */
    private void configurePushHistory() {
        Log.d(TAG, "configurePushHistory");

        // Removing the old rows first keeps repeated selections from duplicating entries.
        l.pushList.removeAllViews();

        for (int y = 0; y < appPush.size(); y ++) {

            TableRow tablerow = (TableRow) getLayoutInflater().inflate(R.layout.item_push, null);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Each row is as wide as the display; when ConfigHelper reports a default-landscape
            // device, the display height is used instead.
            int width = new ConfigHelper().isDefaultLandscape(c) ? displayMetrics.heightPixels : displayMetrics.widthPixels;

            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

            params.width = width;

            tablerow.findViewById(R.id.linearLayout).setLayoutParams(params);

            TextView dateView = tablerow.findViewById(R.id.date);
            TextView timeView = tablerow.findViewById(R.id.time);
            TextView titleView = tablerow.findViewById(R.id.title);
            TextView messageView = tablerow.findViewById(R.id.message);
            ImageView logoView = tablerow.findViewById(R.id.icon);

            final AppPush item = appPush.get(y);

            // The send date is split on spaces: the first part is shown as the date and the second
            // as the time, and any further parts are dropped.
            dateView.setText(item.getSendDate().split(" ")[0]);

            timeView.setText(item.getSendDate().split(" ")[1]);

            titleView.setText(item.getTitle());

            messageView.setText(item.getText());

            Picasso.get().load("http://app-builder.example/w2a/images/icons/" + appData.getAppIcon()).into(logoView);

            // Tapping a row returns to the web view, hides the overlays and loads the message's
            // link.
            tablerow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    l.mainView.setVisibility(View.VISIBLE);

                    l.modalLayout.setVisibility(View.GONE);

                    l.pushLayout.setVisibility(View.GONE);

                    l.view.loadUrl(item.getLink());

                }
            });

            l.pushList.addView(tablerow);

            TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.item_divider, null);

            l.pushList.addView(row);

        }

    }
    // For Device mac
    public String getMacAddress(Context context) {
        // Reads the MAC address from the current Wi-Fi connection info.
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        String macAddress = wimanager.getConnectionInfo().getMacAddress();

        // A null MAC is replaced with a readable message, so the token payload always carries a
        // string.
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }

        Log.i("mac number is : ", macAddress);

        return macAddress;
    }

    @Override
    public void onBackPressed() {

        // Back navigates the WebView history first; with no history an exit dialog with texts from
        // the settings is shown.
        if (l.view.canGoBack()) {

            l.view.goBack();

        } else {
            /**
             * Browser could't go back and so decide to close application
             * */
            AlertDialog.Builder adb;

            adb = new AlertDialog.Builder(MainActivity.this);

            adb.setTitle(appSetting.getExitTitle());

            adb.setMessage(appSetting.getExitMessage());

            // The dialog cannot be dismissed by tapping outside or pressing back; only its buttons
            // close it.
            adb.setCancelable(false);

            adb.setPositiveButton(appSetting.getExitYes(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    finish();

                }

            });

            adb.setNegativeButton(appSetting.getExitNo(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }

            });

            adb.create().show();

        }

    }

    @Override
    public void onDestroy() {

        // Ends the app's own process whenever this activity is destroyed, so static state such as
        // Constants does not survive to the next start.
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();

    }

    /**
     * Downloads the splash image named under "app_splash" and caches it as "splashImage"; on the
     * first run it records the file name, and later it downloads again when the recorded name
     * differs.
     */
    public void checkSplashImage() {

        String splashFileName = SharedPref.shared().getStringForKey(MainActivity.this, "app_splash");

        // A missing "did_load_splash" marks the first run: the current name is recorded before the
        // download starts.
        if (SharedPref.shared().getStringForKey(MainActivity.this, "did_load_splash") == null) {

            SharedPref.shared().saveStringWithKey(MainActivity.this, splashFileName, "did_load_splash");

            downloadImage("http://app-builder.example/w2a/images/splashs/" + splashFileName, "splashImage");

        } else {

            String downloaded = SharedPref.shared().getStringForKey(MainActivity.this, "did_load_splash");

            // A changed file name triggers a new download; the recorded name is compared as
            // stored.
            if (!splashFileName.equals(downloaded)) {

                downloadImage("http://app-builder.example/w2a/images/splashs/" + splashFileName, "splashImage");

            }

        }

    }

    /**
     * Same flow as checkSplashImage for the no-internet image, cached under the key
     * "noIntenetImage", which onReceivedError reads.
     */
    public void checkNoInternetImage() {
        Log.d("DEBUG", "checkNoInternetImage");

        String noInternetFileName = SharedPref.shared().getStringForKey(MainActivity.this, "app_no_internet");

        if (SharedPref.shared().getStringForKey(MainActivity.this, "did_load_no_internet") == null) {

            SharedPref.shared().saveStringWithKey(MainActivity.this, noInternetFileName, "did_load_no_internet");

            // The key spelling here has to match the one used in DownloadImageFromPath and
            // onReceivedError.
            downloadImage("http://app-builder.example/w2a/images/no-internet/" + noInternetFileName, "noIntenetImage");

        } else {

            String downloaded = SharedPref.shared().getStringForKey(MainActivity.this, "did_load_no_internet");

            if (!noInternetFileName.equals(downloaded)) {

                downloadImage("http://app-builder.example/w2a/images/no-internet/" + noInternetFileName, "noIntenetImage");

            }

        }

    }

    /**
     * Runs DownloadImageFromPath on a new thread because it does blocking network I/O; any
     * exception is only printed.
     */
    public void downloadImage(final String src, final String destKey) {

        new Thread(new Runnable() {

            public void run() {

                try {

                    DownloadImageFromPath(src, destKey);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        }).start();

    }

    /**
     * Fetches an image, stores it as base64 under destKey and updates the matching view on the
     * main thread; responses other than 200 and errors leave everything unchanged.
     */
    public void DownloadImageFromPath(String url, final String destKey) {

        InputStream in = null;

        int responseCode = -1;

        try {

            URL imageUrl = new URL(url);

            HttpURLConnection httpCon = (HttpURLConnection) imageUrl.openConnection();

            httpCon.setDoInput(true);

            httpCon.connect();

            responseCode = httpCon.getResponseCode();

            // Only HTTP 200 is handled; redirects and errors store nothing.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                //download

                in = httpCon.getInputStream();

                final Bitmap bmp = BitmapFactory.decodeStream(in);

                // The decoded bitmap is saved as base64 so it can be shown on later launches
                // without a download.
                String imageBase64 = Utils.encodeTobase64(bmp);

                SharedPref.shared().saveStringWithKey(MainActivity.this, imageBase64, destKey);

                in.close();

                final Drawable drawable = new BitmapDrawable(getResources(), bmp);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // "splashImage" updates the splash background and image, "noIntenetImage"
                        // is only cached, and any other key is treated as the form header image.
                        if (destKey.equals("splashImage")) {

                            l.splash.setBackground(drawable);

                            l.imageView.setImageBitmap(bmp);

                        } else if (!destKey.equals("noIntenetImage")) {

                            formHeaderImage = findViewById(R.id.formHeaderImage);

                            formHeaderImage.setImageDrawable(drawable);
                        }

                    }

                });

            }

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());

        }

    }

    /**
     * Watches global layout changes to move the main layout's bottom margin up when the soft
     * keyboard is shown and back when it hides.
     */
    private void detectKeyboardChanges() {
        Log.d(TAG, "detectKeyboardChanges");

        l.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                l.rootLayout.getWindowVisibleDisplayFrame(r);

                // The hidden height is the root view's height minus the bottom of the visible
                // window frame.
                int root = l.rootLayout.getRootView().getHeight();

                // With a root of 2000 px and a visible bottom of 1200 px the hidden part is 800
                // px.
                int value = root - r.bottom;

                // 获取主布局的 LayoutParams
                ViewGroup.LayoutParams layoutParams = l.mainLayout.getLayoutParams();

                // More than 15 % of the root height hidden counts as an open keyboard; in the
                // example 800 > 300, so the margin becomes 800 − 160 = 640 px.
                if (value > root * 0.15) {
                    // 确保 LayoutParams 是 MarginLayoutParams 类型
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        // One specific app id skips the keyboard margin.
                        if(!appData.getAppId().equals("31013")) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = value-160;
                            l.mainLayout.requestLayout();
                        }
                    }
                } else {
                    // With the keyboard hidden, apps showing tabs get a bottom margin equal to the
                    // app bar's height, and others get 0.
                    if (!appData.getAppPaied().equals("no") && appLinks.size() > 0) {
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            int height = l.appBar.getHeight();
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = height;
                            l.mainLayout.requestLayout();
                        }
                    }
                    else {
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                            l.mainLayout.requestLayout();
                        }
                    }
                }

            }

        });

    }

    /**
     * Shows the enable-location dialog when the GPS provider is off.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Non-cancelable dialog whose Yes button opens the system location settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Your geolocation seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    private void requestLocationPermission() {
        // From API 23 it asks for coarse location at runtime after an explanation dialog; on older
        // versions it only checks that a location provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Location Permission");

                builder.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.");

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 200 is used for this prompt; onRequestPermissionsResult
                        // passes the result only to the superclass.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);

                builder.show();

            }

        } else {

            // Before API 23 permissions come with installation, so only disabled providers can
            // block location, and the dialog then links to the settings.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGpsProviderEnabled && !isNetworkProviderEnabled) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Location Permission");

                builder.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.");

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);

                builder.show();

            }

        }
    }

    /**
     * Holds the activity's views, each looked up with findViewById in a field initializer, so an
     * instance must be created after setContentView.
     */
    class Layout {

        ConstraintLayout rootLayout = findViewById(R.id.constraintLayout);

        FrameLayout splash = findViewById(R.id.splashLayout);

        ImageView imageView = findViewById(R.id.splash);

        FrameLayout slideMenu = findViewById(R.id.SlideMenu);

        LinearLayout mainLayout = findViewById(R.id.mainLayout);

        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeContainer);

        WebView view = findViewById(R.id.webViewMain);

        LinearLayout menuly = findViewById(R.id.MenuLinearLayout);

        Button bmenu = findViewById(R.id.bmenu);

        /**
         * mainView and mainLayout look up the same view id and so refer to the same layout.
         */
        LinearLayout mainView = findViewById(R.id.mainLayout);

        Button pniyot = findViewById(R.id.pniyot);

        ProgressBar progress = findViewById(R.id.progressBar);

        ProgressBar progress2 = findViewById(R.id.progressBar2);

        TextView progressPercentTextView = findViewById(R.id.progressPercentTextView);

        TextView creditLabel = findViewById(R.id.creditLabel);

        LinearLayout headerLine = findViewById(R.id.headerLine);

        AppBarLayout appBar = findViewById(R.id.appbar);

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        FrameLayout pushLayout = findViewById(R.id.pushLayout);

        TableLayout pushList = findViewById(R.id.pushList);

        FloatingActionButton fab = findViewById(R.id.fab);

        FrameLayout modalLayout = findViewById(R.id.modalLayout);

        ImageView noInternet = findViewById(R.id.noInternet);

        Button btnTryAgain = findViewById(R.id.btnTryAgain);

    }

    // Class represent major elements dimension
    class generalData {

        /**
         * Screen size in pixels read once at construction; the menu animations use screenWidth as
         * the closed position.
         */
        int screenWidth, screenHeight;
        // draging tracer
        float startX, startY, endX, endY, deltaX, deltaY;
        /**
         * Minimum horizontal drag, in pixels, before a swipe on the side menu opens or closes it.
         */
        int SENSETIVITY;
        /**
         * Measures the default display and zeroes the drag tracker.
         */
        public generalData() {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            //init draging tracer
            startX=0;
            startY=0;
            endX=0;
            endY=0;
            deltaX=0;
            deltaY=0;
            SENSETIVITY=100;
        }
    }

    /**
     * Wires the side-menu button, a second button that loads a fixed page, and swipe gestures on
     * the side menu.
     */
    class Event {
        public Event() {
            // The menu button toggles between OpenMenu and CloseMenu based on menuOpenOrClose.
            l.bmenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (menuOpenOrClose == 0)
                        OpenMenu();
                    else CloseMenu();

                }
            });

            l.pniyot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    l.view.loadUrl("http://customer-site.example/node/11757");

                }
            });

            // Tracks a drag on the side menu: ACTION_DOWN records the start point, and each
            // ACTION_MOVE measures the distance from it.
            l.menuly.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch(ev.getAction())
                    {
                        // event on screen touch
                        case MotionEvent.ACTION_DOWN:
                            //help tracing the event X Y
                            d.startX = ev.getX();
                            d.startY = ev.getY();
                            break;
                        // action on leaf touch
                        case MotionEvent.ACTION_MOVE:
                            //help tracing the event X Y
                            d.endX = ev.getX();
                            d.endY = ev.getY();
                            // Deltas are measured from the touch-down point, not from the previous
                            // move event.
                            d.deltaX =d.endX - d.startX;
                            d.deltaY =d.endY - d.startY;
                            if (Math.abs(d.deltaX)>Math.abs(d.deltaY))
                            {
                                // A mostly horizontal drag of at least 100 px acts: from a down at
                                // x = 300 to x = 180 gives −120, which opens the menu, and a
                                // rightward drag closes it.
                                if (Math.abs(d.deltaX)>=d.SENSETIVITY)
                                {
                                    if (d.deltaX>0)
                                    { CloseMenu(); }
                                    else
                                    { OpenMenu(); }
                                }
                            }
                            // vertical swipes are ignored
                            break;
                        // Other actions are not consumed; down and move are, since a view must
                        // handle ACTION_DOWN to receive the move events that follow.
                        default:
                            return false;
                    }
                    // consume handled down/move events
                    return true;
                }
            });
        }

    }

    private void playVideo() {}

    /**
     * WebViewClient for the main view: after each page it injects the custom CSS and JS and
     * rewrites the cookies, shows the no-internet overlay on network errors and routes links to
     * apps, the dialer or the WebView.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d(TAG, "onPageStarted(WebView view, String url, Bitmap favicon)");

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            playVideo();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.d(TAG, "onPageFinished(WebView view, String url)");

            super.onPageFinished(view, url);

            // CSS and JS are injected after the page finishes so the head and body elements they
            // attach to exist.
            injectCSS();

            injectJS();

            CookieManager cookieManager = CookieManager.getInstance();

            String cookie = cookieManager.getCookie(url);

            if (cookieManager.hasCookies() && cookie != null) {

                // Each cookie of the page is written back with a Domain attribute set to the page
                // URL; split(";") leaves a leading space on every cookie after the first.
                for (String s: cookie.split(";")) {

                    String[] arrayValue = s.split("=");

                    // "a=1" becomes "a=1; Domain=<url>"; a value that itself contains "=", such as
                    // "b=x=y", splits into three parts and is kept whole.
                    String domainCookie = arrayValue.length == 2 ? arrayValue[0] + "=" + arrayValue[1] + "; Domain=" + url : s + "; Domain=" + url;

                    cookieManager.setCookie(url, domainCookie);

                    CookieSyncManager.getInstance().sync();

                    Log.d("CookieUrl", domainCookie + " ");

                }

            }

        }

        /**
         * Shows the no-internet overlay for four connection-error descriptions when the app is
         * paid and disableNoInternet equals "1"; other errors only call the superclass.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            Log.d(TAG, "onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");

            super.onReceivedError(view, request, error);

            if (error.getDescription().equals("net::ERR_ADDRESS_UNREACHABLE") ||
                    error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED") ||
                    error.getDescription().equals("net::ERR_CONNECTION_CLOSED") ||
                    error.getDescription().equals("net::ERR_NAME_NOT_RESOLVED")) {

                // The overlay uses the cached no-internet image when one was downloaded, otherwise
                // the bundled drawable.
                if (!appData.getAppPaied().equals("no") && appSetting != null && appData.getSettings().getDisableNoInternet().equals("1")) {

                    if (SharedPref.shared().getStringForKey(getApplicationContext(), "noIntenetImage") != null) {

                        Bitmap noInternetBitmap = Utils.decodeBase64(SharedPref.shared().getStringForKey(getApplicationContext(), "noIntenetImage"));

                        l.modalLayout.setBackground(new BitmapDrawable(getResources(), noInternetBitmap));

                        l.noInternet.setImageBitmap(noInternetBitmap);

                    } else {

                        l.modalLayout.setBackground(getResources().getDrawable(R.drawable.img_no_internet));

                        l.noInternet.setImageDrawable(getResources().getDrawable(R.drawable.img_no_internet));

                    }

                    l.modalLayout.setVisibility(View.VISIBLE);

                    // Try Again hides the overlay and reloads the current page.
                    l.btnTryAgain.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            l.modalLayout.setVisibility(View.GONE);

                            l.view.reload();

                        }

                    });

                }

            }

        }

        /**
         * String form of the link hook that older WebView versions call; the WebResourceRequest
         * form below is its counterpart on newer ones.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(TAG, "shouldOverrideUrlLoading(WebView view, String url)");

            // Scheme prefixes that are handed to an external app.
            List<String> schemes = Arrays.asList("market://", "whatsapp://", "facebook://", "fb://", "waze://", "picpay://", "skype://",
                    "snapchat://", "spotify://", "twitter://", "vimeo://", "youtube://", "pinterest://", "paypal://",
                    "fb-messenger://", "instagram://", "googlevoice://", "googletranslate://", "googlesheets://", "googlemaps://", "googledrive://",
                    "googlecalendar://", "google://", "flicker://", "bepgenapp://");

            // Takes the text up to and including "://"; when there is none, indexOf gives −1 and
            // the result is the first two characters, for example "ma" for "mailto:x", which
            // matches no entry.
            String scheme = url.substring(0, url.indexOf("://") + 3);

            if (
                    url.startsWith("mailto:")
            ) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));

                return true;

            }

            if (
                    url.startsWith("tel:")
            ) {

                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));

                return true;

            }

            if (
                    url.startsWith("sms:")
            ) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));

                return true;

            }

            // App schemes and market: links open through ACTION_VIEW and are not loaded in the
            // WebView.
            if (url.startsWith("market:") || schemes.contains(scheme)) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                return true;

            } else if (url.startsWith("whatsapp://")) {

                Intent whatsApp = new Intent(Intent.ACTION_VIEW);

                whatsApp.setData(Uri.parse(url));

                startActivity(whatsApp);

                l.view.goBack();

                return true;

            } else if (url.startsWith("intent://user")) {

                String facebookID = url.split("/")[3];

                String newURL = "https://m.me/" + facebookID;

                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(newURL));

                startActivity(facebook);

                return true;

            } else if (
                    url.endsWith(".pdf")
            ) {

                // PDF links open in an external viewer.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.parse(url), "application/pdf");

                try {

                    view.getContext().startActivity(intent);

                } catch (ActivityNotFoundException e) {

                    // Without a PDF viewer, false lets the WebView handle the link itself.
                    return false;

                }

                return true;

            } else {

                // The "w2a" text is replaced with "https" and the result is loaded in the WebView.
                if (url.startsWith("w2a:")) {

                    view.loadUrl(url.replace("w2a", "https"));

                } else if (
                        url.startsWith("data:image/gif;")
                ) {

                    // GIF data URLs are left to the WebView.
                    return false;

                } else if (
                        url.startsWith("https://facebook.com") ||
                                url.startsWith("https://twitter.com") ||
                                url.startsWith("https://api.whatsapp.com")
                ) {

                    Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(facebook);

                    return true;

                } else {

                    // Links that already carry the token load unchanged; otherwise paid apps with
                    // the concat setting get it appended.
                    if (!appData.getAppPaied().equals("no") && url.contains("web2applicationtoken")) {

                    }
                    else if (!appData.getAppPaied().equals("no") && appSetting.getAndoidConcatToken().equals("1")) {

                        if (userToken != "" && userToken != null) {

                            if (url.contains("?")) {

                                url = url +"&dev=android&web2applicationtoken="+userToken;

                            }

                            else {

                                url = url +"?dev=android&web2applicationtoken="+userToken;

                            }

                        }

                    }

                    view.loadUrl(url);

                }

                // The WebView has already been told to load or the link was handed off, so true
                // cancels the original navigation.
                return true;

            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Log.d(TAG, "shouldOverrideUrlLoading(WebView view, WebResourceRequest request)");

            String url = request.getUrl().toString();

            List<String> schemes = Arrays.asList("market://", "facebook://", "fb://", "waze://", "picpay://", "skype://",

                    "snapchat://", "spotify://", "twitter://", "vimeo://", "youtube://", "pinterest://", "paypal://",

                    "fb-messenger://", "instagram://", "googlevoice://", "googletranslate://", "googlesheets://", "googlemaps://", "googledrive://",

                    "googlecalendar://", "google://", "flicker://", "bepgenapp://");

            String scheme = url.substring(0, url.indexOf("://") + 3);

            if (
                    url.startsWith("mailto:")
            ) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));

                return true;

            }

            if (
                    url.startsWith("tel:")
            ) {

                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));

                return true;

            }

            if (
                    url.startsWith("sms:")
            ) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));

                return true;

            }

            if (url.startsWith("market:") || schemes.contains(scheme)) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                return true;

            } else if (url.startsWith("whatsapp://")) {

                Intent whatsApp = new Intent(Intent.ACTION_VIEW);
                whatsApp.setData(Uri.parse(url));
                startActivity(whatsApp);

                // After handing the link to WhatsApp the WebView goes back one page.
                l.view.goBack();

                return true;

            } else if (url.startsWith("intent://user")) {

                String facebookID = url.split("/")[3];

                String newURL = "https://m.me/" + facebookID;

                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(newURL));

                startActivity(facebook);

                return true;

            } else if (
                    url.endsWith(".pdf")
            ) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.parse(url), "application/pdf");

                try {

                    view.getContext().startActivity(intent);

                } catch (ActivityNotFoundException e) {

                    return false;

                }

                return true;

            } else {

                if (url.startsWith("w2a:")) {

                    view.loadUrl(url.replace("w2a", "https"));

                } else if (
                        url.startsWith("data:image/gif;")
                ) {

                    return false;

                } else if (
                        url.startsWith("https://facebook.com") ||
                                url.startsWith("https://twitter.com") ||
                                url.startsWith("https://api.whatsapp.com")
                ) {

                    Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(facebook);

                    return true;

                } else {

                    // The token is appended only when the app is paid, the URL lacks it, the
                    // concat setting is "1" and a token is known.
                    if (!appData.getAppPaied().equals("no") && !url.contains("web2applicationtoken") && appSetting.getAndoidConcatToken().equals("1") && userToken != "" && userToken != null) {

                        if (url.contains("?")) {

                            url = url +"&dev=android&web2applicationtoken="+userToken;

                        }

                        else {

                            url = url +"?dev=android&web2applicationtoken="+userToken;

                        }

                    }

                    view.loadUrl(url);

                }

                return true;

            }

        }

    }

    /**
     * WebView subclass that reports its window as visible for every state except GONE.
     */
    public class MediaWebView extends WebView {
        public MediaWebView(Context mContext) {
            super(mContext);
        }

        public MediaWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MediaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * INVISIBLE is passed on as VISIBLE, and GONE is not passed to the superclass at all.
         */
        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            if (visibility != GONE)
                super.onWindowVisibilityChanged(VISIBLE);
        }
    }

    /**
     * Chrome client for file uploads, web permission requests, geolocation prompts, fullscreen
     * video and popup windows.
     */
    public class MyChromeClient extends WebChromeClient {

        /**
         * The fullscreen fields hold the custom view and what has to be restored when it closes:
         * system UI flags, orientation and the callback to notify.
         */
        protected FrameLayout mFullscreenContainer;

        private int mOriginalOrientation;

        private int mOriginalSystemUiVisibility;

        private View mCustomView;

        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        private Uri mCapturedImageURI = null;

        /**
         * Legacy file-chooser entry points; each overload forwards to the two-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            openFileChooser(uploadMsg, acceptType);
        }

        private ValueCallback<Uri> mUploadMessage;

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg)");
            openFileChooser(uploadMsg, "");
        }

        /**
         * Stores the callback, prepares a camera output file named IMG_<current millis>.jpg under
         * Pictures, and opens a chooser combining image pickers with the camera; the result
         * arrives in onActivityResult under file_req_code.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
            mUploadMessage = uploadMsg;

            // The Pictures subfolder is created when it does not exist yet.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

            if (!imageStorageDir.exists()) {
                // Create AndroidExampleFolder at sdcard
                imageStorageDir.mkdirs();
            }

            // Create camera captured image file path and name
            File file = new File(
                    imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis())
                            + ".jpg");

            // The capture URI is kept so the camera intent writes the photo to that file.
            mCapturedImageURI = Uri.fromFile(file); // save to the private variable

            // Camera capture image intent
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

            // The picker is limited to openable images, with the camera added as an extra choice.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

            // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS
                    , new Parcelable[] { captureIntent });

            // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, file_req_code);
        }

        /**
         * Grants camera and microphone capture to pages whose origin passes isAppHost and denies
         * all others; the same two resources are granted whatever the page asked for.
         */
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            Log.i(TAG, "onPermissionRequest");
            // The origin is checked with isAppHost, so only the base URL host and menu link hosts
            // qualify.
            if (!isAppHost(request.getOrigin().toString())) {
                request.deny();
                return;
            }
            request.grant(new String[]{
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE});
        }

        /**
         * Shows a short toast when the page withdraws its permission request.
         */
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            Log.i(TAG, "onPermissionRequestCanceled");
            super.onPermissionRequestCanceled(request);
            Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }

        /*
         * 	For Android 5.0+ (sdk >= 21)
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Opens a chooser for the page's file input: checks permissions, decides from the
            // accept types whether to add camera and video capture, and returns true so the
            // WebView waits for onActivityResult.
            Log.i(TAG, "onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)");
            // File permission
            Boolean permission = file_permission();

            // Without a granted permission the callback gets null at once and false is returned,
            // so the page's input resets.
            if (permission) {
                file_path = filePathCallback;
                Intent takePictureIntent = null;
                // Images are assumed unless the accept types say otherwise.
                boolean imageexist = true,videoexist = false;



                // checking for media
                List<String> imageslist = Arrays.asList("image/*", ".gif", ".jpg", ".jpeg", ".tiff", ".tif", ".png");
                List<String> videoslist = Arrays.asList("video/*", ".avi", ".flv", ".mkv", ".mov", ".mp4", ".mpeg", ".mpg", ".swf", ".webm", ".wmv");

                outer:
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    String[] stype = acceptType.split(", ?+");
                    for (String sstring : stype) {
                        if (videoslist.contains(sstring)) {
                            imageexist = false;
                            videoexist = true;
                            break;
                        }

                        if (imageslist.contains(sstring)) {
                            imageexist = true;
                            videoexist = false;
                            break;
                        }

                        if (sstring.equals("*/*")) {
                            imageexist = true;
                            videoexist = true;
                            break outer;
                        }
                    }

                }

                // No accept types at all turns on both photo and video capture.
                if (fileChooserParams.getAcceptTypes().length == 0) {
                    imageexist = true;
                    videoexist = true;
                }

                // The photo capture is offered only when a camera app resolves the intent and the
                // output file could be created.
                if (imageexist) {
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        File file = null;
                        try {
                            file = create_image();
                            takePictureIntent.putExtra("PhotoPath", cam_file_data);
                        }
                        catch (IOException ex) {
                            Log.e(TAG, "Image file creation failed", ex);
                        }
                        if (file != null) {
                            // Records the photo path so onActivityResult can return it when the
                            // camera intent comes back without data.
                            cam_file_data = "file:" + file.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        else {
                            cam_file_data = null;
                            takePictureIntent = null;
                        }
                    }
                }

                File file = null;
                // checking for video
                Intent takeVideoIntent = null;
                // The video capture is offered only when an app resolves the intent and its file
                // could be created.
                if (videoexist) {
                    takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takeVideoIntent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
                        try {
                            file = create_video();
                        }
                        catch (IOException ex) {
                            Log.e(TAG, "Video file creation failed", ex);
                        }

                        // a photo keeps its path: a video comes back as the result's data
                        if (file == null) {
                            if (takePictureIntent == null) cam_file_data = null;
                            takeVideoIntent = null;
                        }
                        else {
                            if (takePictureIntent == null) cam_file_data = "file:" + file.getAbsolutePath();
                            takeVideoIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                    }
                }

                // Base picker for any file type; the capture intents are added next to it as
                // initial choices.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                // multiple_files is set to true, so the picker allows several selections, which
                // arrive as ClipData.
                if (multiple_files)
                {
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                // Only capture intents that were successfully prepared go into the chooser's
                // initial list.
                Intent[] intentArray;
                if(takePictureIntent != null && takeVideoIntent != null){
                    intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
                } else if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else if (takeVideoIntent != null) {
                    intentArray = new Intent[]{takeVideoIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Chooser combining the picker with the capture apps; the result returns under
                // file_req_code.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE,"File chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, file_req_code);
                return true;
            }
            else {
                filePathCallback.onReceiveValue(null);
                return false;
            }
        }

        /**
         * A 10×10 transparent bitmap is used as the video poster, replacing the default
         * placeholder.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
        }

        /**
         * Removes the fullscreen view from the decor, restores the saved system UI flags and
         * orientation, then tells the WebView the view is hidden.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);

            mCustomView = null;

            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);

            setRequestedOrientation(mOriginalOrientation);

            mCustomViewCallback.onCustomViewHidden();

            mCustomViewCallback = null;

        }

        /**
         * Shows page video fullscreen by adding its view over the whole decor view with immersive
         * flags.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second request while a view is already shown closes the current one and does not
            // show the new view.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }

            mCustomView = view;

            // The system UI flags and orientation are saved so onHideCustomView can restore them.
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

            mOriginalOrientation = getRequestedOrientation();

            mCustomViewCallback = callback;

            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Hides the status and navigation bars and lays the view out behind them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Log.d(TAG, "onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)");

            // Allows geolocation only for origins that isAppHost accepts, and false means the
            // choice is not remembered, so the page is asked about again later.
            callback.invoke(origin, isAppHost(origin), false);

        }

        /**
         * Handles window.open and target="_blank": links recognised by the hit test are routed
         * directly, while other requests receive a throwaway WebView that forwards its first URL.
         */
        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Log.d(TAG, "onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg)");

            // The hit test describes the last touched element; its extra holds the link URL.
            WebView.HitTestResult result = view.getHitTestResult();

            String data = result.getExtra();

            Log.d(TAG, resultMsg.toString());

            // Unknown, phone and image-anchor hit types go to the throwaway-WebView branch below.
            if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE &&

                    result.getType() != WebView.HitTestResult.PHONE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                // openToBrowser "2" sends the link to an external browser.
                if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("2")) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));

                    startActivity(browserIntent);

                } else if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("1")) {

                    try {

                        URL urlData = new URL(data);

                        URL urlBase = new URL(appData.getBaseUrl());

                        // With "1", links on the base URL's host, compared exactly, load in the
                        // main view with the token; other hosts open externally.
                        if (urlData.getHost().equals(urlBase.getHost())) {

                            if (!appData.getAppPaied().equals("no") && userToken != "" && userToken != null) {
                                if (data.contains("?")) {
                                    data = data +"&dev=android&web2applicationtoken="+userToken;
                                }
                                else {
                                    data = data +"?dev=android&web2applicationtoken="+userToken;
                                }
                            }

                            l.view.loadUrl(data);

                        } else {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));

                            startActivity(browserIntent);

                        }

                    } catch (MalformedURLException err) {

                        err.printStackTrace();

                    }

                } else {

                    // By default the link loads in the main view, with the token appended only for
                    // hosts that isAppHost accepts.
                    if (!appData.getAppPaied().equals("no") && userToken != "" && userToken != null && isAppHost(data)) {
                        if (data.contains("?")) {
                            data = data +"&dev=android&web2applicationtoken="+userToken;
                        }
                        else {
                            data = data +"?dev=android&web2applicationtoken="+userToken;
                        }
                    }

                    l.view.loadUrl(data);

                }

                // False tells the WebView no new window was created, since the link was handled
                // here.
                return false;

            } else {

                // The throwaway WebView's client routes the popup's URL with the same
                // openToBrowser rules when its page starts.
                WebView newWebView = new WebView(getApplicationContext());

                newWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        super.onPageStarted(view, url, favicon);

                        // "2" opens the popup URL externally, "1" compares its host with the base
                        // URL, and any other value loads it in the main view.
                        if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("2")) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            startActivity(browserIntent);

                        } else if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("1")) {

                            try {

                                URL urlData = new URL(url);

                                URL urlBase = new URL(appData.getBaseUrl());

                                if (urlData.getHost().equals(urlBase.getHost())) {

                                    if (!appData.getAppPaied().equals("no") && userToken != "" && userToken != null) {
                                        if (url.contains("?")) {
                                            url = url +"&dev=android&web2applicationtoken="+userToken;
                                        }
                                        else {
                                            url = url +"?dev=android&web2applicationtoken="+userToken;
                                        }
                                    }

                                    l.view.loadUrl(url);

                                } else {

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                                    startActivity(browserIntent);

                                }

                            } catch (MalformedURLException err) {

                                err.printStackTrace();

                            }

                        } else {

                            if (!appData.getAppPaied().equals("no") && userToken != "" && userToken != null) {
                                if (url.contains("?")) {
                                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                                } else {
                                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                                }
                            }

                            l.view.loadUrl(url);

                        }

                    }

                });

                // Handing the new WebView to the transport and sending the message completes the
                // window creation the page asked for.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                transport.setWebView(newWebView);

                resultMsg.sendToTarget();

                // True reports that a window was created, so the page's popup request succeeds.
                return true;

            }

        }

    }

}
