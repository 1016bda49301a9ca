/*
 * onCreate starts one GET for this app's data. On success, the raw JSON and the splash and
 * no-internet image names are cached and MainActivity is opened. On failure, MainActivity opens
 * only if an earlier answer is cached; otherwise the activity stays as it is, with no retry. Both
 * callbacks run on AppRequest's worker thread, so openMain moves to the main thread before
 * starting the activity.
 */
package web2application.a271643220689.com.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

// The launcher: fetches and caches the app data from the site builder, then opens MainActivity
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appDataURL = "https://app-builder.example/w2a/json/get_app_data.php?appid=" + Constants.APP_ID;

        new AppRequest().getRequest(appDataURL, new AppRequest.RequestCallback() {

            @Override
            public void onSuccess(String result) {
                // Parsing comes before any save, so a body that Gson rejects throws here and
                // nothing is cached.
                AppData appData = new Gson().fromJson(result, AppData.class);
                // The raw answer is stored, not a re-serialised object; Host.cache writes these
                // same three keys to start MainActivity without the network.
                SharedPref.shared().saveStringWithKey(getApplicationContext(), result, Strings.APP_DATA);
                // These two keys are literals rather than Strings constants, and Host.cache uses
                // the same literals.
                SharedPref.shared().saveStringWithKey(getApplicationContext(), appData.getAppSplash(), "app_splash");
                SharedPref.shared().saveStringWithKey(getApplicationContext(), appData.getAppNoInternet(), "app_no_internet");
                openMain();
            }

            @Override
            public void onFailure(String error) {
                Log.d("ERROR", error);
                // With an earlier answer cached, the app starts on that older data.
                if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.APP_DATA) != null) {
                    openMain();
                }
            }
        });
    }

    private void openMain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The launching intent's extras are passed on, which is how the deepLink extra in
                // the tests reaches MainActivity.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                // finish removes the launcher, so Back from MainActivity does not return to it.
                finish();
            }
        });
    }
}
