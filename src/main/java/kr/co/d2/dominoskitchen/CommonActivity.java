/*
 * Base activity with shared helpers: detecting the network type, opening a file with an
 * ACTION_VIEW intent whose MIME type comes from the file extension, and showing simple alert
 * dialogs. It also lets subclasses turn off finishing on back, and writes an "appStatus"
 * preference of LIVE on resume and DIE on pause. The static helpers take a Context and can be
 * called without an instance.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import kr.co.d2.dominoskitchen.util.CommonUtils;

public class CommonActivity extends Activity{
	
	protected boolean finishOnBack = true;
	/**
	 * MOBILE_ON and WIFI_ON equal ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1), so they
	 * can be compared with the value isOnline returns; OFFLINE (-1) is not a valid type.
	 */
	public final static int OFFLINE = -1;
	public final static int MOBILE_ON = 0;
	public final static int WIFI_ON = 1;
	public CommonActivity() {
		
	}
	
	/**
	 * Returns the text after the last dot: "a.b.pdf" gives "pdf". With no dot, lastIndexOf returns
	 * -1, so the start index is 0 and the whole name comes back. A null name throws.
	 */
	public static String getExtension(String fileName){
		return fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
	}

	/*
	 * 연결된 네트워크 종류(ConnectivityManager.TYPE_*)를 반환, 연결이 없으면 OFFLINE
	 */
	public static int isOnline(Context context) { 
		ConnectivityManager manager = ( ConnectivityManager )context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which falls through
		// to OFFLINE.
		if (activeNetwork != null) {
			if(activeNetwork.isConnectedOrConnecting()){
				return activeNetwork.getType();
			}
		}
		return OFFLINE;
	} 
	
	public static void viewFile(Context context, String path, String fileName){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		File file = new File(path, fileName); 
		Uri uri = Uri.fromFile(file); 
		// The extension is read from the absolute path, so it comes from the text after the last
		// dot in the whole path.
		String fileExtend = getExtension(file.getAbsolutePath()); 
		String type_audio = "audio/*"; 
		String type_video = "video/*"; 
		String type_image = "image/*"; 
		String type_text = "text/*"; 
		String type_word = "application/msword"; 
		String type_excel = "application/vnd.ms-excel"; 
		String type_ppt = "application/vnd.ms-powerpoint"; 
		String type_pdf = "application/pdf"; 
		String type_hwp = "application/haansofthwp"; 

		// Extensions are matched case-insensitively, so "PDF" and "pdf" both map to
		// application/pdf. An extension not listed leaves the intent with no data or type set.
		if (fileExtend.equalsIgnoreCase("mp3")){
			uri = Uri.fromFile(file); 
			intent.setDataAndType(uri, type_audio); 
		} else if (fileExtend.equalsIgnoreCase("mp4")) {
			uri = Uri.fromFile(file);
			intent.setDataAndType(uri, type_video);
		} else if (fileExtend.equalsIgnoreCase("jpg") || fileExtend.equalsIgnoreCase("jpeg") || fileExtend.equalsIgnoreCase("gif") || fileExtend.equalsIgnoreCase("png") || fileExtend.equalsIgnoreCase("bmp")) {
			uri = Uri.fromFile(file);
			intent.setDataAndType(uri, type_image); 
		} else if (fileExtend.equalsIgnoreCase("txt")) {
			uri = Uri.fromFile(file); 
			intent.setDataAndType(uri, type_text); 
		} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx")) {
			uri = Uri.fromFile(file); 
			intent.setDataAndType(uri, type_word);
		} else if (fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsx")) {
			uri = Uri.fromFile(file); 
			intent.setDataAndType(uri, type_excel); 
		} else if (fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
			uri = Uri.fromFile(file); 
			intent.setDataAndType(uri, type_ppt); 
		} else if(fileExtend.equalsIgnoreCase("pdf")){
			uri = Uri.fromFile(file);
			intent.setDataAndType(uri, type_pdf); 
		} else if(fileExtend.equalsIgnoreCase("hwp")){
			uri = Uri.fromFile(file);
			intent.setDataAndType(uri, type_hwp);
		}
		PackageManager packageManager = context.getPackageManager(); 

		// If no installed activity can handle the intent, a toast naming the file is shown instead
		// of calling startActivity.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA); 
		if(list.size() == 0){
			Toast.makeText(context, fileName+"을 확인할 수 있는 앱이 설치되지 않았습니다.", Toast.LENGTH_SHORT).show();
		}else{
			context.startActivity(intent);
		}
	}
	
	/**
	 * Uses a fixed title and a close button that only dismisses the dialog; the overload below
	 * takes the title as well.
	 */
	public void alertShow(String message) {		
		AlertDialog.Builder	builder	=	new	AlertDialog.Builder(this);
		builder.setTitle("알림");	
		builder.setMessage(message);
		builder.setPositiveButton("닫기", new	DialogInterface.OnClickListener()	{						
			@Override
			public	void onClick(DialogInterface	dialog,	int	which)	{
				dialog.dismiss();
			}
		});	
		builder.show();
	}
	
	public void alertShow(String title, String message) {		
		AlertDialog.Builder	builder	=	new	AlertDialog.Builder(this);
		builder.setTitle(title);	
		builder.setMessage(message);
		builder.setPositiveButton("닫기", new	DialogInterface.OnClickListener()	{						
			@Override
			public	void onClick(DialogInterface	dialog,	int	which)	{
				dialog.dismiss();
			}
		});	
		builder.show();
	}
	
	/*
	 * 액티비티 이동
	 */
	public void startActivityWithAnimation(Context context, Class<?> activityClass) {
		// The context only builds the Intent; this activity launches it with the default
		// transition.
		Intent intent = new Intent(context, activityClass);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// When a subclass sets finishOnBack to false, back presses are ignored entirely because
		// super.onBackPressed is never called.
		if(finishOnBack) {
			finish();
		 // Called right after finish, so the closing activity leaves without an exit animation.
		 overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onPause() {
		CommonUtils.LogE(getLocalClassName(), "CommonAcitivity onPause()");
		// Written before super.onPause, so the status reads DIE whenever any activity built on
		// this class pauses, even while switching to another.
		CommonUtils.putPreference(getApplicationContext(), "appStatus", "DIE");
		super.onPause();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		CommonUtils.LogE(getLocalClassName(), "CommonAcitivity onResume()");
		// Paired with onPause: the next activity's resume sets the value back to LIVE.
		CommonUtils.putPreference(getApplicationContext(), "appStatus", "LIVE");
	}
}
