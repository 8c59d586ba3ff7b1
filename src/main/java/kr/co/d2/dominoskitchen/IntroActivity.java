/*
 * Runs the app's launch sequence as a chain of server requests whose results all come back through
 * onSuccess or onFail, with each success choosing the next step. onCreate resets notification
 * state, stores the cookie route code and a persistent UUID, then starts the system check. That
 * check picks the API domains and calls setupApp, which records device and version details and
 * asks for init info. Init info may demand an update, open a pending push URL, or continue through
 * device registration and push consent to the intro video. A failed request shows its message and
 * closes the screen.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import kr.co.cashslide.Cashslide;
import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.network.ApiRequest.FailListener;
import kr.co.d2.dominoskitchen.network.ApiRequest.OnSuccessListener;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.network.datas.CommonInfo;
import kr.co.d2.dominoskitchen.network.datas.InitInfo;
import kr.co.d2.dominoskitchen.network.datas.SystemCheckInfo;

/**
 * 앱 최초 진입 액티비티
 *
 */
public class IntroActivity extends Activity implements OnSuccessListener, FailListener {
	private static final String TAG = IntroActivity.class.getSimpleName();
	private View decorView;
	private Context activityContext;

	/**
	 * Holds the "pushURL" extra; it stays "" until onNewIntent or setupApp reads the extra, and it
	 * becomes null when the extra is absent.
	 */
	private String pushUrl = "";  // push에서 넘어온 값
	/**
	 * True exactly when pushUrl is non-null, so the later pushUrl.equals("") check cannot throw.
	 */
	private boolean hasEventPending = false;

	private int systemUiFlags;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		activityContext = this;

		// Logs a Base64 SHA-1 hash of each signing certificate.
		showHashKey(activityContext);
		
		//notification 초기화
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted with id 0 and then broadcasts a badge count of 0, so
		// opening the app resets both.
		notificationManager.cancel(0);
		Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badgeIntent.putExtra("badge_count", 0);
		badgeIntent.putExtra("badge_count_package_name", getPackageName());
		badgeIntent.putExtra("badge_count_class_name", "kr.co.d2.dominoskitchen.IntroActivity");
		sendBroadcast(badgeIntent);

		//캐시슬라이드 리워드
		Cashslide cs = new Cashslide(IntroActivity.this, "YOUR_CASHSLIDE_APP_KEY");
		// Reports the first launch to the Cashslide reward library.
		cs.appFirstLaunched();

		Tracker t = ((DominosApplication)getApplication()).getTracker(DominosApplication.TrackerType.APP_TRACKER);
	    t.setScreenName("Intro Screen");
	    t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		//버전 정보 가져오기.
		try {
			int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		int savedAppVersion = AppPreferences.getSavedAppVersion(this, 0);
	    
	    
	    String cookie = getIntent().getStringExtra("cookie");
		// Writes "" when the extra is missing or empty, so a route code saved on an earlier launch
		// does not carry over.
		if(cookie != null && !cookie.equals("")){
			AppPreferences.setCookieRouteCode(IntroActivity.this, cookie);
		}else{
			AppPreferences.setCookieRouteCode(IntroActivity.this, "");
		}
		
   	 	//uuid 저장
		if(AppPreferences.getUUID(this).equals("")){
			// Generated only once and then reused from preferences by the system check, device
			// update and push consent requests.
			String uuid = UUID.randomUUID().toString();
			Logger.d(TAG, "uuid : " + uuid);
			AppPreferences.setUUID(IntroActivity.this, uuid);
		}
		
		// 시스템 체크 및 서버 접속 확인
		requestSystemCheck();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// setupApp later reads "pushURL" from getIntent(), which this method does not replace,
			// so that read overwrites the value stored here.
			pushUrl = intent.getStringExtra("pushURL");
			hasEventPending = pushUrl != null;
			Logger.d("onNewIntent", "onNewIntent : " + pushUrl);
		}
	}

	/**
	 * First request of the chain; its result reaches onSuccess as case systemCheck or, on failure,
	 * onFail.
	 */
	private void requestSystemCheck() {
		ApiAction action = ApiAction.systemCheck;
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {
			
			@Override
			public void doAction(Bundle outState) throws NetworkException {
				Bundle data = new Bundle();
				data.putString("type", "android");
				data.putString("uuid", AppPreferences.getUUID(IntroActivity.this));
				SystemCheckInfo info = ApiClient.systemCheck(data, action);
				outState.putParcelable("response", info);
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}
		
	/**
	 * Runs only after the API domain has been chosen in the systemCheck branch of onSuccess, then
	 * hands off to requestInitInfo.
	 */
	private void setupApp() {
		
		String gcmSenderId = getString(R.string.gcm_sender_id);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Saves the screen scale factor, for example 3.0 on a device with 480 dpi.
		AppPreferences.setAppDensity(this, metrics.density);

		//push URL
		if(getIntent() != null){
			pushUrl = getIntent().getStringExtra("pushURL");
			hasEventPending = pushUrl != null;
		}
		Logger.d("introActivity","pushURL : " + pushUrl);

		// The version name must be stored before requestInitInfo, because its request sends it as
		// "version".
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppPreferences.setAppVersionName(this, info.versionName);
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
		
		requestInitInfo();

	}

	/**
	 * 앱 버전 체크 (업데이트를 해야 하는지)
	 */
	private void requestInitInfo() {
		// The server answers with update_yn, a message, a store path and popup info, which the
		// getInitInfo case of onSuccess acts on.
		ApiAction action = ApiAction.getInitInfo;
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {

			@Override
			public void doAction(Bundle outState) throws NetworkException {
				Bundle data = new Bundle();
				data.putString("type", "android");
				data.putString("version", AppPreferences.getAppVersionName(IntroActivity.this));
				data.putString("member_id", "tester");
				InitInfo info = ApiClient.getInitInfo(data, action, IntroActivity.this);
				outState.putParcelable("response",info);
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}

	/**
	 * 앱의 uuid push 여부 정보 등록
	 */
	private void requestDeviceUpdate() {
		// On success, onSuccess marks the device as registered so checkDeviceRegistration skips
		// this step on later launches.
		ApiAction action = ApiAction.updateDeviceInfo;
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {
			
			@Override
			public void doAction(Bundle outState) throws NetworkException {
				String deviceModel = Build.MODEL + "|" + Build.VERSION.RELEASE;
				// Strips all whitespace: "Pixel 5|12" becomes "Pixel5|12".
				deviceModel = deviceModel.replaceAll("\\s", "");
				
				Bundle data = new Bundle();
				data.putString("type", "android");
				data.putString("uuid", AppPreferences.getUUID(IntroActivity.this));
				data.putString("token", "");
				data.putString("model", deviceModel);
				CommonInfo info = ApiClient.updateDeviceInfo(data, action, IntroActivity.this);
				outState.putParcelable("response", info);
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}

	/**
	 * Push에 대한 동의/미동의 여부 저장
	 */
	private void requestPushAgree(final String pushAgree){

		// The request sends the given Y/N flag with the UUID and device model; its success leads
		// to goIntroVideoActivity.
		ApiAction action = ApiAction.updatePushAgree;
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {

			@Override
			public void doAction(Bundle outState) throws NetworkException {
				String deviceModel = Build.MODEL +"|" + Build.VERSION.RELEASE;
				deviceModel = deviceModel.replaceAll("\\s", "");

				Bundle data = new Bundle();
				data.putString("type", "android");
				data.putString("uuid", AppPreferences.getUUID(IntroActivity.this));
				data.putString("push_agree_yn", pushAgree);
				data.putString("model", deviceModel);
				CommonInfo info = ApiClient.updatePushAgree(data, action, IntroActivity.this);
				outState.putParcelable("response", info);
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}

	//단말 등록 → 마케팅 수신 확인 → 인트로 영상 순으로 진행
	private void checkDeviceRegistration() {
		// Each check uses a flag stored in preferences, so a launch resumes at the first step not
		// yet completed.
		if (!AppPreferences.getRegisterDeviceInfo(getApplicationContext())) {
			requestDeviceUpdate();
		}  else if ( !AppPreferences.getConfirmMarketing(getApplicationContext()) ) { //앱 설치후 처음 시행하는 경우 (마케팅 수신 설정이 안된 기기)
			confirmMarketingAgree();
		} else {
			goIntroVideoActivity();
		}
	}

	/**
	 * Hashes every signature with SHA-1 and logs it Base64 encoded. A missing package or algorithm
	 * is ignored, and nothing is logged in that case.
	 */
	public static void showHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("kr.co.d2.dominoskitchen", PackageManager.GET_SIGNATURES);
			for(Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch(NameNotFoundException e) {
		} catch(NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Dispatches every successful request by its action. Branches that need a dialog assign
	 * builder and break to the show() call at the end. Branches that move on return early, so
	 * builder is read only after it has been assigned.
	 */
	@Override
	public void onSuccess(final ApiAction action, final ApiRequest request, final Bundle response) {
		AlertDialog.Builder builder;
			switch (action) {
				case systemCheck://접속 체크
					SystemCheckInfo info = response.getParcelable("response");
					SystemCheckInfo.ResultData resultData = info.getResultData();

					if (resultData.getReal_domain() != null) {
						String domain = resultData.getReal_domain();
						// A value such as "a.com|b.com" splits into domains[0]="a.com", stored as
						// the domain, and domains[1]="b.com", stored as the security domain.
						String domains[] = domain.split("\\|");
						AppPreferences.setDomain(IntroActivity.this, domains[0]);
						AppPreferences.setSecurityDomain(IntroActivity.this, domains[1]);
					}

					// Admin devices get a list of development domains. Picking one replaces the
					// domains stored above, while Cancel keeps them; both choices continue to
					// setupApp.
					if ("Y".equals(resultData.getAdmin_yn())) {
						final String[] devDomains = resultData.getDev_domain();
						builder = new AlertDialog.Builder(this);
						builder.setCancelable(false);
						builder.setItems(devDomains, new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int index) {
								String domain = devDomains[index];
								String domains[] = domain.split("\\|");
								AppPreferences.setDomain(IntroActivity.this, domains[0]);
								AppPreferences.setSecurityDomain(IntroActivity.this, domains[1]);
								setupApp();
							}
						});
						builder.setNegativeButton("취소", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setupApp();
							}
						});
					} else if ("Y".equals(resultData.getSystem_check_yn())) {
						// During maintenance the only button closes the activity, so the launch
						// sequence goes no further.
						String msg = resultData.getSystem_check_msg();
						builder = new AlertDialog.Builder(this);
						builder.setTitle("서비스 종료");
						builder.setMessage(msg);
						builder.setCancelable(false);
						builder.setNegativeButton("확인", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
					} else {
						setupApp();
						return;
					}

					// Reached only after one of the two dialog branches, so builder is set when it
					// is shown.
					break;
				case getInitInfo:
					//initInfo
					InitInfo initInfo = response.getParcelable("response");
					InitInfo.ResultData initInfoData = initInfo.getResultData();

					//체프피자 팝업
					InitInfo.PopupInfo popupInfo = initInfoData.getPopup_info();
					// The popup image URL is saved when use_yn is "Y" or "y" and left unchanged
					// otherwise.
					if ("Y".equals(popupInfo.getUse_yn()) || "y".equals(popupInfo.getUse_yn())) {
						AppPreferences.setChefPizza(this, popupInfo.getImg_url());
					}

					String update_yn = initInfoData.getUpdate_yn();
					String msg = initInfoData.getMsg();

					// The dialog cannot be cancelled and its only button opens the store, so the
					// launch sequence stops here when an update is required.
					if ("Y".equals(update_yn)) {
						final String path = initInfoData.getPath();

						builder = new AlertDialog.Builder(activityContext);
						builder.setMessage(msg);

						builder.setPositiveButton("업데이트", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								goMarket(path);
							}
						});
						builder.setCancelable(false);
						break;
					}
					//android 푸쉬이벤트  앱이 죽어있는 상태일때. push 이벤트 시작
					if (hasEventPending && !pushUrl.equals("")) {
						// Opens the push URL in a web screen marked as an event and skips
						// registration and the intro video.
						Intent intent = new Intent(activityContext, CommonWebActivity.class);
						intent.putExtra("url", pushUrl);
						intent.putExtra("event", true);
						startActivity(intent);
						finish();
						return;
					}
					checkDeviceRegistration();
					return;

				case updateDeviceInfo:
					// Persists registration before the marketing step, so a later failure there
					// does not repeat the device update.
					AppPreferences.setRegisterDeviceInfo(getApplicationContext(), true);
					confirmMarketingAgree();
					return;

				case updatePushAgree:
					goIntroVideoActivity();
					return;

			default:
				return;
		}
		// Exceptions from show() are swallowed, so a dialog that cannot be shown is simply
		// skipped.
		try {
			builder.show();
		} catch (Exception e) {
		}		
	}

	@Override
	public void onFail(final ApiAction action, final ApiRequest request, final String resultCode, final String resultDesc) {
		
		// Used for every failed request; the only button closes the activity, so any failure ends
		// the launch sequence.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("확인", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setMessage(resultDesc);
		try {
			builder.show();
		} catch (Exception e) {
		}
	}


	//푸쉬 수신 미동의로 등록하고 마케팅 수신 확인 완료로 저장
	public void confirmMarketingAgree(){

		// Registers the device as not agreeing to push, marks marketing as confirmed and turns
		// event alarms off, so checkDeviceRegistration goes straight to the video on later
		// launches.
		requestPushAgree("N");
		AppPreferences.setConfirmMarketing(getApplicationContext(), true);
		AppPreferences.setEventAlarm(getApplicationContext(), false);
	}
	
	
	public void goIntroVideoActivity(){

		// Waits 500 ms before opening the video screen with a fade, then finishes this activity.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				Intent intent = new Intent(IntroActivity.this, IntroVideoActivity.class);

				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		};
		handler.sendEmptyMessageDelayed(0, 500);

	}
	
	
	public void goMarket(String path){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + path));
		
		startActivity(intent);		
	}
	public void hideSoftBar() {
		decorView = getWindow().getDecorView(); 		//XML레이아웃파일이 위치한 위도우의 최상단 DecorView 객체를 얻음.

		systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		//현재 DecorView의 플래그값을 얻어와서 int형변수에 할당

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Each flag is OR-ed onto the current value only on API levels that define it; on
			// KitKat and later all three are set.
			systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; 	//Navigation bar 숨기기
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;    //Status bar 숨기기
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  //전체화면모드 설정 플래그
		}
		decorView.setSystemUiVisibility(systemUiFlags);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When auto login is "N", the saved member ID is cleared each time this screen resumes.
		if("N".equals(AppPreferences.getAutoLogIn(this))){
			AppPreferences.setMemberID(this, "");
		}
		AppPreferences.setStateGyroSensor(activityContext, true);

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so Analytics sees when this screen starts and
		// stops.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
