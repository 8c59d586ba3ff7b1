// Stand-in for support-v4's ActivityCompat (r7's lacks requestPermissions; this source
// class replaces r7's one): hands on to the platform.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Calls activity.requestPermissions; the result arrives in Activity.onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
