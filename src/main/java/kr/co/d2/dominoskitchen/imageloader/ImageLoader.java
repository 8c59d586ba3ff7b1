/*
 * Loads remote images into ImageViews or hands them to callbacks, going through a disk copy
 * written by ImageCache and an in-memory map of soft references keyed by URL. The display methods
 * build an ImageLoadRequest and pass it to updateLoadTask, which keeps one tracked
 * ImageViewLoadTask per view and cancels the older one. That task downloads to disk and decodes
 * off the UI thread, then fills the view, caches the bitmap and notifies the listener on the UI
 * thread. The download methods return Bitmaps through BitmapLoadingListener and decode an already
 * cached file directly on the calling thread. prepairImage warms the memory cache through
 * PreloadTask, which a delayed handler message cancels if it has not finished; both maps are
 * static and shared by every caller.
 */
package kr.co.d2.dominoskitchen.imageloader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.RejectedExecutionException;

import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.Logger;

public class ImageLoader {
	public static ImageLoader sInstance;
	private static final String TAG = ImageLoader.class.getSimpleName();
	/**
	 * Overwritten by every displayImage and displayBgImage call; ImageViewLoadTask reads it only
	 * to get Resources for background drawables, so it is whichever context was passed last.
	 */
	private Context context;

	// 프리로드 테스크의 로딩이 종료되지 않았을 경우에 대한 예외처리를 위한 핸들러
	final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that constructs the
			// singleton. Messages from prepairImage carry their PreloadTask in obj, and cancelling
			// a task that is still running makes it end in onCancelled, which reports failure.
			PreloadTask task = (PreloadTask) msg.obj;
			task.cancel(true);
		}
	};

	/**
	 * Soft references let the collector drop bitmaps under memory pressure, so a key that is
	 * present can still yield null. remove is overridden to recycle the bitmap before dropping the
	 * entry; a missing key or cleared reference throws inside the try and is ignored.
	 */
	static HashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>() {
		@Override
		public SoftReference<Bitmap> remove(Object key) {

			SoftReference<Bitmap> deleteRef = super.get(key);
			Bitmap bit = null;
			try {
				bit = deleteRef.get();
				bit.recycle();
			} catch (Exception e) {
			}

			return super.remove(key);
		}
	};

	/**
	 * Lets a new request for the same view cancel the older load. Values are weak references, so a
	 * task may already be gone when read, and callers absorb that in catch blocks.
	 */
	static HashMap<ImageView, WeakReference<ImageViewLoadTask>> taskMap = new LinkedHashMap<ImageView, WeakReference<ImageViewLoadTask>>();

	/**
	 * One load of a request into its view; only updateLoadTask creates it, and it registers the
	 * task in taskMap before calling execute.
	 */
	class ImageViewLoadTask extends AsyncTask<Void, Void, Bitmap> {
		ImageLoadRequest request;

		public ImageViewLoadTask(ImageLoadRequest req) {
			super();
			this.request = req;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The path is built by joining APP_CACHE_IMAGE and the file name as strings, so it
			// relies on the display method having called getCacheFolder while that path was empty.
			File outFile = new File(ImageCache.APP_CACHE_IMAGE + ImageCache.getFileName(request.url));
			FileInputStream fin = null;
			BufferedInputStream bis = null;
			
			try {
				ImageCache.saveImageOnDisc(request.url, outFile);
				
				fin = new FileInputStream(outFile);
				bis = new BufferedInputStream(fin);
				Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
				if (bitmap != null) {
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
		    	if(fin != null){
		    		try {
		    			fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    	if(bis != null){
		    		try {
		    			bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
			}
			
			// Reached when saving or decoding throws or decodeStream gives null; onPostExecute
			// then reports failure.
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				// Only requests with isCache true enter the memory cache; the short form of
				// displayBgImage passes false.
				if (request.isCache) {
					bitmapCache.put(request.url, new SoftReference<Bitmap>(result));
				}

				// isBackground is set only by displayBgImage. The bitmap is painted as the
				// background using the stored context's resources, and the foreground that
				// onPreExecute cleared stays empty.
				if (request.isBackground) {
					request.imageview.setBackground(new BitmapDrawable(context.getResources(), result));
				} else {
					request.imageview.setImageBitmap(result);
				}

				if (request.listener != null) {
					request.listener.onLoadingDone();
				}
			} else {
				if (request.listener != null) {
					request.listener.onLoadingFailed();
				}
			}
			// Drops this view's taskMap entry after success or failure. A cancelled task skips
			// onPostExecute, and updateLoadTask has already replaced its entry.
			updateLoadTask(false, request);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the view as the load starts, so the image from an earlier request does not
			// stay visible while this one loads.
			request.imageview.setImageDrawable(null);
		}
	}

	/**
	 * Downloads one URL into the memory cache for prepairImage, optionally behind a dialog the
	 * user can cancel, and reports done or failed to its listener.
	 */
	class PreloadTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		String url;
		LoadingListener listener;

		public PreloadTask(Context context, String url, boolean isShowProgress, LoadingListener listener) {
			this.url = url;
			this.listener = listener;
			if (isShowProgress) {
				progressDialog = new ProgressDialog(context, R.style.progressDialog);
				progressDialog.setMessage("Loading......");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Every failure is swallowed and null is returned on every path, so onPostExecute
			// cannot tell a failed download from a good one.
			try {
				File outFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(url));
				ImageCache.saveImageOnDisc(url, outFile);

				FileInputStream fin = new FileInputStream(outFile);
				Bitmap bitmap = BitmapFactory.decodeStream(fin);
				fin.close();

				// If decoding gave null, this stores an empty reference; displayImage later finds
				// it empty and removes it.
				bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			try {
				if (progressDialog != null) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onCancelled() {
			// Removes the pending timeout message, matched by what 0 and this task as obj, so it
			// cannot fire after the task has ended.
			mainHandler.removeMessages(0, this);
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {

				}
			}
			if (listener != null) {
				// Cancellation, including the timeout from mainHandler, is reported as failure.
				listener.onLoadingFailed();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isCancelled()) {
				return;
			}

			mainHandler.removeMessages(0, this);
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (listener != null) {
				// Reached whenever the task was not cancelled, even if the download or decode
				// failed inside doInBackground.
				listener.onLoadingDone();
			}
		}

	}

	/**
	 * A null url is reported as failed immediately. A cached file is decoded on the calling thread
	 * and passed to onLoadingDone even if decoding gave null. Otherwise an AsyncTask downloads and
	 * decodes the image, then reports done or failed on the UI thread.
	 */
	private void downloadScaledBitmap(final String url, final int height, final BitmapLoadingListener listener) {
		if (url == null) {
			listener.onLoadingFailed(url);
			return;
		}
		File file = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(url));
		if (file.exists()) {
			Bitmap bitmap = decodeSampledBitmap(file, height);

			if (listener != null) {
				listener.onLoadingDone(bitmap);
			}

			return;
		}
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				File outputFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(params[0]));
				try {
					ImageCache.saveImageOnDisc(params[0], outputFile);
					bitmap = decodeSampledBitmap(outputFile, height);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (listener != null) {
					if (result != null) {
						listener.onLoadingDone(result);
					} else {
						listener.onLoadingFailed(url);
					}
				}
			}
		};
		task.execute(url);
	}

	/**
	 * Unlike downloadScaledBitmap, a cached file that decodes to null falls through to a download.
	 * The background path saves the file, then decodes at full size from a second network stream,
	 * so height applies only to the cached-file path.
	 */
	private void downloadStreamBitmap(final String url, final int height, final BitmapLoadingListener listener) {
		if (url == null) {
			listener.onLoadingFailed(url);
			return;
		}
		File file = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(url));
		if (file.exists()) {
			Bitmap bitmap = decodeSampledBitmap(file, height);

			if (listener != null && bitmap  != null) {
				listener.onLoadingDone(bitmap);
				return;
			}
		}
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				File outputFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(params[0]));

				try {
					ImageCache.saveImageOnDisc(params[0], outputFile);
					InputStream in = new java.net.URL(params[0]).openStream();
					// Wrapping the stream makes each skip request from the decoder keep going
					// until the full count is skipped or the stream stops advancing.
					bitmap = BitmapFactory.decodeStream(new SkippingInputStream(in));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (listener != null) {
					if (result != null) {
						listener.onLoadingDone(result);
					} else {
						listener.onLoadingFailed(url);
					}
				}
			}
		};
		task.execute(url);
	}

	/**
	 * Decodes an existing cached file at full size on the calling thread and hands it over even if
	 * it is null. An exception there falls through to the background download, which saves and
	 * then decodes the file.
	 */
	private void downloadFullBitmap(final String url, final BitmapLoadingListener listener) {
		if (url == null) {
			listener.onLoadingFailed(url);
			return;
		}
		try {
			// 파일이 존재할 경우 바로 리턴.
			File outputFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(url));
			if (outputFile.exists()) {
				FileInputStream fin = new FileInputStream(outputFile);
				Bitmap bitmap = BitmapFactory.decodeStream(fin);
				fin.close();

				if (listener != null) {
					listener.onLoadingDone(bitmap);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					File outputFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(params[0]));
					ImageCache.saveImageOnDisc(params[0], outputFile);
					FileInputStream fin = new FileInputStream(outputFile);

					bitmap = BitmapFactory.decodeStream(fin);
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (listener != null) {
					if (result != null) {
						listener.onLoadingDone(result);
					} else {
						listener.onLoadingFailed(url);
					}
				}
			}
		};
		task.execute(url);
	}

	/**
	 * Opens the file twice: computeSampleSize reads only the bounds, then this decode applies the
	 * resulting inSampleSize. Returns null if the file is missing or cannot be decoded.
	 */
	private Bitmap decodeSampledBitmap(File file, int height) {
		
		FileInputStream fin = null;
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		
		try {
			fin = new FileInputStream(file);

			Options options = new Options();
			options.inSampleSize = computeSampleSize(file, height);
			bis = new BufferedInputStream(fin);
			bitmap = BitmapFactory.decodeStream(bis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {
				}
			}			
		}
		return bitmap;
	}

	public class SkippingInputStream extends FilterInputStream {

		public SkippingInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Repeats the underlying skip until n bytes are skipped or a call skips 0, which ends the
		 * loop; the returned total can be less than n.
		 */
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					break;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Built lazily, with a second check under the class lock so concurrent first calls create one
	 * instance; that first construction also fixes which thread's Looper mainHandler uses.
	 */
	public static ImageLoader getInstance() {
		if (sInstance == null) {
			synchronized (ImageLoader.class) {
				if (sInstance == null) {
					sInstance = new ImageLoader();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Picks a power-of-two inSampleSize that keeps the decoded height at or above height, reading
	 * only the bounds. Images no taller than height, or a missing file, give 1.
	 */
	private int computeSampleSize(File file, int height) {
		int rate = 1;
		FileInputStream fin = null;

		try {
			fin = new FileInputStream(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fin, null, options);
			if (options.outHeight > height) {
				double scaleByHeight = (double) height / options.outHeight;
				// Rounds log2 of outHeight/height to the nearest integer, then halves once if the
				// result would undershoot. Example: 1000 px with height 300 gives 1.74, rounded to
				// 2, so rate 4; 1000/4 = 250 is below 300, so rate becomes 2. With height 200:
				// 2.32 rounds to 2, rate 4, and 250 stays.
				rate = (int) Math.pow(2, (int) Math.round(Math.log(scaleByHeight) / Math.log(0.5)));

				if (rate == 1) {
					return rate;
				}
				if (options.outHeight / rate < height) {
					rate = rate / 2;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {
				}
			}			
		}
		return rate;
	}

	/**
	 * The only writer of taskMap, synchronized on the singleton. A true cmd cancels any tracked
	 * task for the same view and starts a new one; a false cmd, sent by a finished task, drops the
	 * view's entry.
	 */
	private synchronized void updateLoadTask(boolean cmd, ImageLoadRequest req) {
		if (cmd) {
			if (taskMap.containsKey(req.imageview)) {
				try {
					// A cleared weak reference makes get() return null, so the exception skips the
					// remove; the put below overwrites the entry anyway.
					taskMap.get(req.imageview).get().cancel(true);
					taskMap.remove(req.imageview);
				} catch (Exception e) {
				}
			}
			try {
				ImageViewLoadTask task = new ImageViewLoadTask(req);
				WeakReference<ImageViewLoadTask> weak = new WeakReference<ImageViewLoadTask>(task);
				taskMap.put(req.imageview, weak);
				task.execute();
			} catch (RejectedExecutionException e) {
				int index = 0;
				int max = taskMap.size();
				Iterator<ImageView> iter = taskMap.keySet().iterator();
				// max is the size taken before iterating. Removal goes through the iterator, but
				// an entry whose task was already collected throws before iter.remove and stays in
				// the map.
				while (iter.hasNext() && index < max) {
					index++;
					try {
						ImageView key = iter.next();
						taskMap.get(key).get().cancel(true);
						iter.remove();
					} catch (Exception error) {
					}
				}
				ImageViewLoadTask task = new ImageViewLoadTask(req);
				WeakReference<ImageViewLoadTask> weak = new WeakReference<ImageViewLoadTask>(task);
				taskMap.put(req.imageview, weak);
				task.execute();
			}
		} else {
			if (taskMap.containsKey(req.imageview)) {
				taskMap.remove(req.imageview);
			}
		}
	}

	/**
	 * Short form: no memory caching and no listener.
	 */
	public void displayBgImage(Context context, String url, ImageView imageview) {
		displayBgImage(context, url, imageview, false, null);
	}

	/**
	 * Unlike displayImage, this never reads the memory cache, so every call runs a new
	 * ImageViewLoadTask and sets the result as the view background. An empty url or null view is
	 * reported as failed before anything is queued.
	 */
	@SuppressLint("NewApi")
	public void displayBgImage(Context context, String url, ImageView imageview, boolean isCache, LoadingListener listener) {
		this.context = context;
		if (url == null || url.length() <= 0 || imageview == null) {
			if (listener != null) {
				listener.onLoadingFailed();
			}
			return;
		}
		
		// getCacheFolder is called only while APP_CACHE_IMAGE is empty, before any request builds
		// its file path from it.
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}
		
		ImageLoadRequest request = new ImageLoadRequest(imageview, url, isCache, listener);
		request.isBackground = true;
		updateLoadTask(true, request);
	}

	/**
	 * Short form that caches in memory by default, unlike the short displayBgImage.
	 */
	public void displayImage(Context context, String url, ImageView imageview) {
		displayImage(context, url, imageview, true, null);
	}

	public void displayImage(Context context, String url, ImageView imageview, boolean isCache) {
		displayImage(context, url, imageview, isCache, null);
	}

	/**
	 * A usable memory hit is shown at once and reported done; otherwise the request goes to
	 * updateLoadTask, which also cancels any load still running for the same view.
	 */
	public void displayImage(Context context, String url, ImageView imageview, boolean isCache, LoadingListener listener) {
		this.context = context;
		if (url == null || url.length() <= 0 || imageview == null) {
			if (listener != null) {
				listener.onLoadingFailed();
			}
			return;
		}
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}

		// A key can map to a cleared or recycled bitmap. Such entries are removed, with the
		// overridden remove trying to recycle again, and the image is loaded anew.
		if (bitmapCache.containsKey(url)) {
			Bitmap bitmap = bitmapCache.get(url).get();
			if (bitmap != null && !bitmap.isRecycled()) { 
				imageview.setImageBitmap(bitmap);
				if (listener != null) {
					listener.onLoadingDone();
				}
				return;
			}else{
				bitmapCache.remove(url);
			}
		}

		ImageLoadRequest request = new ImageLoadRequest(imageview, url, isCache, listener);
		updateLoadTask(true, request);
	}

	public void downloadHeightLimitImage(Context context, String url, int height, BitmapLoadingListener listener) {
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}
		downloadScaledBitmap(url, height, listener);
	}

	/**
	 * The height affects only an already cached file; see downloadStreamBitmap.
	 */
	public void downloadImage(Context context, String url, int height, BitmapLoadingListener listener) {
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}
		downloadStreamBitmap(url, height, listener);
	}

	public void downloadImage(Context context, String url, BitmapLoadingListener listener) {
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}
		downloadFullBitmap(url, listener);
	}

	/**
	 * Only asks the runtime to collect garbage; bitmapCache is left unchanged.
	 */
	public void onClearCache() {
		Runtime.getRuntime().gc();
	}

	/**
	 * Recycles the cached bitmap for url and drops its entry. An unknown url throws inside the try
	 * and is ignored, and the overridden remove then returns null.
	 */
	public void onClearCache(String url) {
		Bitmap bit = null;
		try {
			bit = bitmapCache.get(url).get();
			if (bit != null && !bit.isRecycled()) {
				bit.recycle();
				Logger.d(TAG, "onClearCache : " + url);
			}
		} catch (Exception e) {
		}

		bitmapCache.remove(url);
		Runtime.getRuntime().gc();
	}

	/**
	 * Applies the single-URL steps to each entry, logging recycles and errors at error level, then
	 * requests garbage collection once after the loop.
	 */
	public void onClearCache(ArrayList<String> list) {
		Bitmap bit = null;

		for (int i = 0; i < list.size(); i++) {
			try {
				bit = bitmapCache.get(list.get(i)).get();
				if (bit != null && !bit.isRecycled()) {
					bit.recycle();
					Logger.e(TAG, "onClearCache : " + list.get(i));
				}
			} catch (Exception e) {
				Logger.e(TAG, "onClearCache : " + e);
			}
			bitmapCache.remove(list.get(i));
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Same as the list form, but garbage collection is requested only when isClear is true.
	 */
	public void onClearCache(ArrayList<String> list, boolean isClear) {
		Bitmap bit = null;

		for (int i = 0; i < list.size(); i++) {
			try {
				bit = bitmapCache.get(list.get(i)).get();
				if (bit != null && !bit.isRecycled()) {
					bit.recycle();
					Logger.e(TAG, "onClearCache : " + list.get(i));
				}
			} catch (Exception e) {
				Logger.e(TAG, "onClearCache : " + e);
			}
			bitmapCache.remove(list.get(i));
		}

		if (isClear) {
			System.gc();
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * A null url and an existing key are both reported as done, even if the reference has been
	 * cleared. An existing disk file is decoded on the calling thread and cached; any exception
	 * there, or a missing file, falls through to PreloadTask.
	 */
	public void prepairImage(Context context, String url, boolean isShowProgress, LoadingListener listener) {
		if (url == null) {
			if (listener != null) {
				listener.onLoadingDone();
			}
			return;
		}
		if (CommonUtils.isEmpty(ImageCache.APP_CACHE_IMAGE)) {
			ImageCache.getCacheFolder(context);
		}
		if (bitmapCache.containsKey(url)) {
			if (listener != null) {
				listener.onLoadingDone();
			}
			return;
		}
		try {
			// 파일이 존재할 경우 바로 리턴.
			File outputFile = new File(ImageCache.getCacheDirectory(), ImageCache.getFileName(url));
			if (outputFile.exists()) {
				FileInputStream fin = new FileInputStream(outputFile);
				Bitmap bitmap = BitmapFactory.decodeStream(fin);
				fin.close();
				bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));

				if (listener != null) {
					listener.onLoadingDone();
				}
				return;
			}
		} catch (Exception e) {
		}
		AsyncTask<Void, Void, Boolean> task = new PreloadTask(context, url, isShowProgress, listener);
		task.execute();

		Message msg = new Message();
		msg.what = 0;
		msg.obj = task;
		// If the task is still running after 20000 ms, mainHandler cancels it and the listener
		// gets onLoadingFailed; PreloadTask removes this message when it ends first.
		mainHandler.sendMessageDelayed(msg, 20000L);
	}
}
