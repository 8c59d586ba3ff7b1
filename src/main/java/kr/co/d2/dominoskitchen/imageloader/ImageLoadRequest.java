/*
 * Holds the inputs of one view load for ImageLoader: the URL, the cache file name derived from it,
 * the target view, the caching and background flags and an optional listener.
 */
package kr.co.d2.dominoskitchen.imageloader;

import android.widget.ImageView;

public class ImageLoadRequest {
	public String url;
	public String filename;
	public ImageView imageview;
	public boolean isCache;
	public boolean isReload;
	public boolean isBackground; // displayBgImage: 배경으로 표시
	public LoadingListener listener;

	public ImageLoadRequest(ImageView view, String url, boolean isCache, LoadingListener listener) {
		super();
		this.listener = listener;
		this.url = url;
		this.imageview = view;
		this.filename = ImageCache.getFileName(this.url);
		this.isReload = false;
		this.isCache = isCache;
	}
	
	
}
