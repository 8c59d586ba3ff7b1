/*
 * Gathers static helpers shared across screens: device and app details, date strings in fixed
 * digit formats, one shared loading dialog, yes/no and notice alerts, string preferences in one
 * private preferences file, delayed soft-keyboard show and hide, and small checks such as email
 * format and empty strings. The only shared state is the static progressDialog, which
 * showProgressDialog creates at most once and which cancellation or dismissProgressDialog clears.
 * popUpYn with flag 2 writes through putPreference, so the alerts and the preference helpers share
 * the same file.
 */
package kr.co.d2.dominoskitchen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import kr.co.d2.dominoskitchen.CommonActivity;

/**
 * 각종 공통 Utils.
 *
 */
public class CommonUtils extends CommonActivity{

	/**
	 * Created when the class is first loaded, so it is bound to the Looper of the thread that
	 * loaded it.
	 */
	public static Handler handler = new Handler();



    public static void LogV(String tag, String msg)
    {
    }
    public static void LogI(String tag, String msg)
    {
    }
    public static void LogD(String tag, String msg)
    {
    }
    public static void LogW(String tag, String msg)
    {
    }
    public static void LogE(String tag, String msg)
    {
    }


	//전화번호.
	public static String phoneNum(Activity act) {

		TelephonyManager tphonyMng =(TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

		// getLine1Number can return null or an empty string, in which case a fixed fallback string
		// is returned instead.
		String phonNumber=tphonyMng.getLine1Number();

		if(phonNumber==null || phonNumber.length()==0 ) {
			phonNumber="010-0000-0000";
		}
		return phonNumber;
	}

	//모델명.
	public static String modelNm() {

		return Build.MODEL;
	}

	//버전명.
	public static String getVersionName(Context context)
	{
		String ret = null;

		try
		{
			PackageManager packageManager = context.getPackageManager();

			String packageName = context.getPackageName();

			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

			ret = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}

		return ret;
	}

	//숫자 형태의 날짜 정보
	public static String currentDateRunner() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(new Date());
	}

	public	static String currentDateRunner(Date endDate){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(endDate);
	}

	//숫자 형태의 날짜 정보
	public static String currentTimeInfo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date());
	}

	//숫자 형태의 날짜 정보
	public static String timeTableInfo(Date p_dt) {
		// W is the week of the month, so the result is year, month and week number separated by
		// dots.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.W");
		return dateFormat.format(p_dt);
	}

	public	static Integer pastDateRunner(){

		Calendar calendar = Calendar.getInstance();

		// Calendar.add rolls the year back when needed, so in January the result is the previous
		// year with month 12.
		calendar.add(Calendar.MONTH, -1);

		Date lastMonth = calendar.getTime();

		// yyyyMM yields six digits, so the parsed value is the year times 100 plus the month.
		return Integer.parseInt(new SimpleDateFormat("yyyyMM").format(lastMonth));
	}

	public static String makeURI(String param) {
		return "http://mobile.example/"+param;
	}

	//Progress Bar Dialog 생성
	private static LoadingDialog progressDialog = null;

	public static void showProgressDialog(final Activity activity){
		// Only one dialog exists at a time; while progressDialog is non-null, further calls do
		// nothing.
		if(progressDialog == null) {
			progressDialog = LoadingDialog.show(activity, "", "", true, true, null);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Clearing the field on cancel lets the next showProgressDialog create a fresh
					// dialog.
					progressDialog = null;
				}
			});
		}
	}

	//Progress Bar Dialog 닫기
	public static void dismissProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			}catch(Exception e){

			}
			// The reference is cleared even if dismiss threw, so a later show builds a new dialog.
			progressDialog = null;
		}
	}


	public static  boolean checkEmail(String email) {
		String validateEmail = "([0-9a-zA-Z_.-]+)@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}";
		return Pattern.matches(validateEmail, email);
	}


	/**
	 * 단말 리사이징 함수(dp -> px 변경)
	 */
	public static int getPixelsFromDp(Context context, int dp){

		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 확인/아니오 alert
	 * flag 1: 확인 시 WebView에서 스크립트 실행, flag 2: 확인 시 자동 로그인 해제
	 */
	public static void popUpYn(final Activity activity, int flag, String msg,
							   String query, final WebView myWeb) {

		// On confirm, flag 1 runs query as JavaScript in myWeb and flag 2 sets autoLogin to N.
		// Other flags show nothing, and myWeb is read only for flag 1.
		if (flag == 1) {
			new AlertDialog.Builder(activity).setTitle("알림").setMessage(msg)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							myWeb.loadUrl("javascript:" + query);
						}
					})
					.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} else if(flag == 2){
		    new AlertDialog.Builder(activity).setTitle("알림")
					.setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							putPreference(activity, "autoLogin", "N");

						}
					})
					.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
	}

	/**
	 * 확인 버튼만 있는 알림 alert
	 */
	public static void popUp(final Activity activity, int flag, String msg) {

		// Only flag 1 shows an alert; any other flag returns without showing anything.
		if (flag == 1) {
			new AlertDialog.Builder(activity).setTitle("알림").setMessage(msg)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	public static boolean putPreference(Context context, String prefKey, String prefValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Domino", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(prefKey, prefValue);
		// commit writes synchronously, but its result is not checked, and the method returns true
		// regardless.
		editor.commit();
		return	true;
	}

	public static String getPreference(Context context, String prefKey, String defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Domino", Context.MODE_PRIVATE);
		return sharedPreferences.getString(prefKey, defValue);
	}

	/**
	 * 키보드 올리기
	 */
	public static void upKeyboard(final Context context, final View et){
		Handler handler = new Handler();
		// The show request runs 50 ms later on the Looper of the thread that called this method.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager mgr =

						(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

				mgr.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);
	}
	public static void downKeyboard(final Context context, final View et){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager mgr =

						(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// et's window token is read when the delayed task runs, not at call time.
				mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}, 50);
	}


	public static boolean isEmpty(String value) {

		return value == null || value.length() == 0;

	}
}
