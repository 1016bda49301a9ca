/*
 * Converts between Bitmap and base64 text for storing images in SharedPref, and builds rounded
 * button backgrounds. It also downloads an image on its own thread into the preferences under a
 * key the caller chooses. downloadImageFromPath encodes with encodeTobase64, and decodeBase64
 * turns such a stored value back into a Bitmap.
 */
package web2application.a271643220689.com.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray returns
     * null when the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Every image is re-encoded as PNG whatever its source format; PNG ignores the quality of
        // 100.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    // A filled, rounded button background in the given colour
    public static Drawable generateButton(String colour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is 16 px rather than dp, so the corners look smaller on denser screens.
        drawable.setCornerRadius(16);
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on other text.
        drawable.setColor(Color.parseColor(colour));
        return drawable;
    }

    // Fetches the image off the main thread and caches it base64 under key
    public void downloadImageFromPath(final Context context, final String path, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    // Only a 200 answer is cached; any other code is dropped without a log or a
                    // retry.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            // decodeStream returns null for a body that is not an image;
                            // encodeTobase64 then throws on the null, the catch below logs it, and
                            // the key keeps its old value.
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            SharedPref.shared().saveStringWithKey(context, encodeTobase64(bitmap), key);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Utils", "Image download failed: " + e);
                }
            }
        }).start();
    }
}
