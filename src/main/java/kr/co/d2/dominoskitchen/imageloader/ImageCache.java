package kr.co.d2.dominoskitchen.imageloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.d2.dominoskitchen.util.CommonUtils;

/**
 * Static file cache helpers. Both folder paths are set only by getCacheFolder(context), so it must
 * run before the image methods.
 */
public class ImageCache {
	public static String APP_CACHE_DIR = "";
	public static String APP_CACHE_IMAGE = "";

	public ImageCache() {
    }

	/**
	 * bitmap 캐쉬 파일 가져오기 없으면 다운로드 후 강제 캐싱 후 캐쉬 파일 return
	 * @param url
	 * @return File
	 */
	public static File getBitmapFile(String url) {
		File cacheDir = new File(APP_CACHE_IMAGE);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}

		File bitmapFile = new File(cacheDir, getFileName(url));
		// An existing file is returned without any freshness check. After a failed download the
		// returned File may not exist, so callers should check exists().
		if(!bitmapFile.exists()) {
			try {
				saveImageOnDisc(url, bitmapFile);
			}catch (Exception e){
				//문제 발생시 받다 만 파일은 saveImageOnDisc에서 지운다.
			}
		}
		return bitmapFile;
	}

	/**
	 * 이미지 임시 폴더 가져오기
	 */
	public static File getCacheDirectory() {
		File cacheDir = new File(APP_CACHE_IMAGE);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * 파일 캐쉬 파일명
	 * @param context
	 * @param url
	 * @return
	 */
	public static String getCacheFile(Context context, String url) {
		if(CommonUtils.isEmpty(APP_CACHE_DIR)){
			getCacheFolder(context);
		}
		// Drops the first character and the extension, e.g. "/img/a.png" becomes APP_CACHE_DIR +
		// "img/a". A url without "." makes substring throw.
		return APP_CACHE_DIR + url.substring(1, url.lastIndexOf("."));
	}

	public static void getCacheFolder(Context context) {
		// 이미지 캐시 폴더 설정
        APP_CACHE_IMAGE = context.getCacheDir().getAbsolutePath() + "/image/";
        File imageDir = new File(APP_CACHE_IMAGE);
		// mkdir creates only the last level; the app cache directory above it already exists.
		if (!imageDir.isDirectory()) {
			imageDir.mkdir();
		}

		// 임시 캐시 폴더 설정
        APP_CACHE_DIR = context.getCacheDir().getAbsolutePath() + "/file/";
        File fileDir = new File(APP_CACHE_DIR);
		if (!fileDir.isDirectory()) {
			fileDir.mkdir();
		}
	}

	public static String getFileName(String url) {
		// The file name is the url's hashCode in decimal and may be negative. Two urls with the
		// same hash share one file.
		return String.valueOf(url.hashCode());
	}

	/**
	 * 캐쉬 파일 존재 여부 파일명
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean isExistCacheFile(Context context, String url) {
		String fileName = ImageCache.getCacheFile(context, url);
		File cacheFile = new File(fileName);
		return cacheFile.exists();
	}

	/**
	 * 네트워크를 사용하니 UI를 호출하는 Thread에서 사용하면 안됨!!!
	 * 이미지 원본을 다운로드 하는 함수 (실제 자원 다운로드)
	 * @param url
	 * @param file
	 * @throws IOException
	 */
	public static void saveImageOnDisc(String url, File file) throws IOException {
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.connect();
		InputStream inputStream = c.getInputStream();
		try {
			OutputStream outputStream = new FileOutputStream(file);
			try {
				final int BUFFER_SIZE = 1024 * 16; //16KB
				byte[] buffer = new byte[BUFFER_SIZE];
				int bytesRead = -1;
				while ((bytesRead = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			// Removes the partial file so that getBitmapFile does not later treat it as a cached
			// image.
			file.delete();
			throw e;
		} finally {
			inputStream.close();
		}
		c.disconnect();
	}
}
