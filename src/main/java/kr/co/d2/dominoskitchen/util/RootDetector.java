/*
 * Decides whether the device appears rooted, with checkRcDevice as the entry point. It tries
 * several probes in turn and stops at the first positive one: running su, starting su, looking for
 * su files at fixed paths, and looking for launchable packages from a list. The class also offers
 * AES-CBC string encryption helpers and a zoom level chosen from a device model-name prefix.
 */
package kr.co.d2.dominoskitchen.util;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RootDetector {

	public static final String RC_PATH_1 = "/system/bin/su";
	public static final String RC_PATH_2 = "/system/xbin/su";
	public static final String RC_PATH_3 = "/data/local/xbin/su";
	public static final String RC_PATH_4 = "/data/local/bin/su";
	public static final String RC_PATH_5 = "/system/sd/xbin/su";
	public static final String RC_PATH_6 = "/system/bin/failsafe/su";
	public static final String RC_PATH_7 = "/data/local/su";
	public static final String RC_PATH_8 = "/sbin/su";
	public static final String RC_PATH_9 = "/system/app/SuperUser.apk";
	public static final String RC_PATH_10 = "/data/data/com.noshufou.android.su";

	/**
	 * Package names checked by checkRootApps, and only when starting su fails.
	 */
	public static String[] RcAppPackageName = { "eu.chainfire.supersu", "com.yellowes.su", "stericson.busybox", "com.tegrak.lagfix", "com.topjohnwu.magisk" };

	/**
	 * Public and non-final, so other code can change the paths that checkRcDevice passes to
	 * checkRootFiles.
	 */
	public static String[] RootFilesPath = {
			RC_PATH_1,
			RC_PATH_2,
			RC_PATH_3,
			RC_PATH_4,
			RC_PATH_5,
			RC_PATH_6,
			RC_PATH_7,
			RC_PATH_8,
			RC_PATH_9,
			RC_PATH_10 };

	/**
	 * Inverse of Encrypt: Base64-decodes the input and decrypts it with AES-128-CBC, using the
	 * same 16 bytes as both key and IV. The key's UTF-8 bytes are cut to 16 or zero-padded; for
	 * example, a 5-byte key fills 5 bytes and leaves 11 zeros. Keys that share their first 16
	 * bytes therefore act alike. A wrong key or corrupt input throws BadPaddingException or
	 * IllegalBlockSizeException.
	 */
	public static String Decrypt(String encrypted, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		byte[] pr_key = new byte[16];

		byte[] bytes = key.getBytes("UTF-8");
		System.arraycopy(bytes, 0, pr_key, 0, bytes.length > 16 ? 16 : bytes.length);

		SecretKeySpec spec = new SecretKeySpec(pr_key, "AES");
		cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(pr_key));
		byte[] decryptedByte = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

		return new String(decryptedByte, "UTF-8");
	}

	public static String Encrypt(String plainText, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		byte[] pr_key = new byte[16];
		byte[] bytes = key.getBytes("UTF-8");

		System.arraycopy(bytes, 0, pr_key, 0, bytes.length > 16 ? 16 : bytes.length);

		SecretKeySpec spec = new SecretKeySpec(pr_key, "AES");
		cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(pr_key));
		byte[] response = cipher.doFinal(plainText.getBytes("UTF-8"));

		// Base64.DEFAULT wraps long output with line breaks, which the decode in Decrypt accepts.
		return Base64.encodeToString(response, Base64.DEFAULT);
	}

	/**
	 * Returns true if starting su succeeds. Only when exec throws does it ask for a launch intent
	 * for each package name, stopping at the first package that has one.
	 */
	private static boolean checkRootApps(Context context, String[] rootApp) {
		boolean result = false;

		try {
			// The process is destroyed at once; only whether exec throws matters.
			Runtime.getRuntime().exec("su").destroy();
			result = true;
		} catch (Exception e) {
			for (String su : rootApp) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(su);
				if (intent != null) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the same su probe first, then returns true for the first path that exists as a regular
	 * file. A directory at a listed path does not count.
	 */
	private static boolean checkRootFiles(String[] filesPath) {
		boolean result = false;

		try {
			Runtime.getRuntime().exec("su").destroy();
			result = true;
		} catch (Exception e) {
			for (String path : filesPath) {
				File f = new File(path);
				boolean fileExists = f.exists();
				if (fileExists && f.isFile()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Starts su, writes two commands to its input and waits for it to end; any exit value other
	 * than 255 counts as root. Returns false if su cannot be started or the wait is interrupted.
	 */
	private static boolean canExecuteSu() {
		Process p;
		try {
			p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				p.waitFor();
				if (p.exitValue() != 255) {
					return true;
				} else {
					return false;
				}
			} catch (InterruptedException e) {

			}
		} catch (IOException e) {

		}

		return false;
	}
	
	/**
	 * Ignores context and always reports support.
	 */
	public static boolean checkIsSuppotedSensor(Context context) { 

		return true;
	} 
	
	public static boolean checkRcDevice(Context context) { 

		// Each later probe runs only if every earlier one returned false.
		boolean supported = canExecuteSu();
		if (supported)
			return supported;

		try {
			// If starting su throws here, the message is logged and the file and package checks
			// follow.
			Runtime.getRuntime().exec("su").destroy();
			supported = true;
		} catch (Exception e) {
			Log.d("checkRootingDevice: ", e.getMessage());
			supported = false;
		}

		if (!supported)
			supported = checkRootFiles(RootFilesPath);

		if (!supported)
			supported = checkRootApps(context, RcAppPackageName);

		return supported;
	}
	
	/**
	 * 모델명으로 저장할 확대 비율을 선정해주는 메소드
	 */
	public static int getZoomLeverByDeviceType(String model_name) {
		
		// Starts at 2. Names starting with SH or SM drop to 0, the listed SM- prefixes go back to
		// 2, and SHV-E330 or SHV-E300 end at 1, because later checks override earlier ones. For
		// example, "SM-G930F" gives 2, "SM-T500" gives 0, "SHV-E300S" gives 1, and any other
		// prefix gives 2.
		int zoomLevel = 2;
		
		if (model_name.startsWith("SH") || model_name.startsWith("SM")) {
			zoomLevel = 0;
		}
		
		if (model_name.startsWith("SM-G900") 
				|| model_name.startsWith("SM-A700") 
				|| model_name.startsWith("SM-G920") 
				|| model_name.startsWith("SM-G925") 
				|| model_name.startsWith("SM-G928") 
				|| model_name.startsWith("SM-G930") 
				|| model_name.startsWith("SM-G935") 
				|| model_name.startsWith("SM-G950") 
				|| model_name.startsWith("SM-G955") 
				|| model_name.startsWith("SM-G960") 
				|| model_name.startsWith("SM-G965") 
				|| model_name.startsWith("SM-G970") 
				|| model_name.startsWith("SM-G973") 
				|| model_name.startsWith("SM-N900")  
				|| model_name.startsWith("SM-N910") 
				|| model_name.startsWith("SM-N920") 
				|| model_name.startsWith("SM-N930") 
				|| model_name.startsWith("SM-N935") 
				|| model_name.startsWith("SM-N950") 
				|| model_name.startsWith("SM-N960") 
				|| model_name.startsWith("SM-N971") 
				|| model_name.startsWith("SM-N976")) {
			
			zoomLevel = 2;
		}
		
		if (model_name.startsWith("SHV-E330") ||
				model_name.startsWith("SHV-E300") )
			zoomLevel = 1;
		
		return zoomLevel;
	}
}
