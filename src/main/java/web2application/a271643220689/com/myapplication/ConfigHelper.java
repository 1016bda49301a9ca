/*
 * Infers whether the device's natural orientation is landscape from the current rotation and the
 * current configuration, keeping no state between calls.
 */
package web2application.a271643220689.com.myapplication;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class ConfigHelper {

    // Whether the device's natural (rotation 0) orientation is landscape
    public boolean isDefaultLandscape(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A landscape-natural tablet at ROTATION_0 gives false != true, so true; a phone turned to
        // ROTATION_90 and showing landscape gives true != true, so false.
        return rotated != landscape;
    }
}
