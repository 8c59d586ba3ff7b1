/*
 * Callbacks that receive a decoded bitmap, or the URL that failed to load.
 */
package kr.co.d2.dominoskitchen.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadingListener{
    void onLoadingDone(Bitmap bitmap);
    void onLoadingFailed(String url);
}
