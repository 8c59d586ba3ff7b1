// Stand-in for support-v4's ContextCompat (absent from support-v4 r7): hands on to the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /** Returns context.checkSelfPermission(permission): PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
