// Stand-in for the Cashslide ad-reward SDK: remembers nothing, sends nothing; only logs calls.
package kr.co.cashslide;

import android.content.Context;
import android.util.Log;

public class Cashslide {

    private static final String TAG = "Cashslide";

    public Cashslide(Context context, String appKey) {
    }

    /** The real SDK reports the first launch for a reward; here it is only logged. */
    public void appFirstLaunched() {
        Log.d(TAG, "appFirstLaunched");
    }
}
