package kr.co.d2.dominoskitchen.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import c.a.b.a.a.b_2;

public class AssetStreamLoader {
	
	public static InputStream getInputStreamByFileName(Context ctx, String fileName, b_2 fileSource) {
		
		InputStream is = null;
		
		try {
			is = fileSource.getInputStream(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}
}
