/*
 * Reads a named entry of an expansion zip file fully into memory and returns it as a stream over
 * that byte copy.
 */
package kr.co.d2.dominoskitchen.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.android.vending.expansion.zipfile.ZipResourceFile;

public class AssetStreamLoader {
	
	public static InputStream getInputStreamByFileName(Context ctx, String fileName, ZipResourceFile fileSource) {
		
		InputStream is = null;
		
		try {
			// ctx is not used. A missing entry (null stream) or an IOException makes the method
			// return null, so callers must check the result.
			InputStream entryStream = fileSource.getInputStream(fileName);
			if (entryStream != null) {
				// 호출하는 쪽이 닫지 않으므로 내용을 메모리로 읽고 파일은 바로 닫는다
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Copy buffer of 16 KB; the size affects only how many reads are needed, not the
				// result.
				byte[] buffer = new byte[16 * 1024];
				int read;
				while ((read = entryStream.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				entryStream.close();
				is = new ByteArrayInputStream(bytes.toByteArray());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}
}
