package kr.co.d2.dominoskitchen.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.android.vending.expansion.zipfile.ZipResourceFile;

public class AssetStreamLoader {
	
	public static InputStream getInputStreamByFileName(Context ctx, String fileName, ZipResourceFile fileSource) {
		
		InputStream is = null;
		
		try {
			is = fileSource.getInputStream(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}
}
