/*
 * A dimmed, dialog-styled activity that lists the user settings and routes each tapped row to a
 * destination. onClick builds an intent for one of: the member web page, the phone dialer, the
 * marketing consent screen, or the privacy or law web pages. It then starts that intent with no
 * transition; the version row and unknown ids do nothing, and back finishes the screen. The member
 * id in the header is read from preferences, passed through RootDetector.Decrypt and refreshed in
 * every onResume, so a change made on another screen shows on return. onResume also restarts
 * background music, and the dial row additionally fires a uuidCheck request.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.d2.dominoskitchen.CommonWebActivity;
import kr.co.d2.dominoskitchen.DominosApplication;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.RootDetector;
import kr.co.d2.dominoskitchen.util.SoundManager;

/**
 * 사용자 메뉴 선택 화면
 */
public class UserSettingMenuDialog extends Activity implements View.OnClickListener{
    /**
     * Tag passed to Logger calls from this activity.
     */
    private final static String TAG = UserSettingMenuDialog.class.getSimpleName();

    private TextView titleText, memberIdText;
    private RelativeLayout titleLayout;
    private Button backButton;
    /**
     * Set to this in onCreate and used as the context for reading preferences and the app version.
     */
    private Activity activity;
	/**
	 * Taken from the "title" intent extra and shown in the title bar.
	 */
	private String title;

    /**
     * Sends the device type, stored uuid and a whitespace-free "model|release" string. Both
     * listeners are null and no progress dialog is shown, so the result is not handled on this
     * screen.
     */
    private void requestUuidCheck() {
        final ApiConstants.ApiAction apiAction = ApiConstants.ApiAction.uuidCheck;
        ApiRequest request = new ApiRequest(this, apiAction.getCode(), apiAction.getDesc(), apiAction){
            @Override
            public void doAction(Bundle bundle) throws NetworkException {
                String systemVer = Build.MODEL+"|"+Build.VERSION.RELEASE;
                systemVer = systemVer.replaceAll("\\s","");

                Bundle bodybundle = new Bundle();
                bodybundle.putString("type", "android");
                bodybundle.putString("uuid", AppPreferences.getUUID(UserSettingMenuDialog.this));
                bodybundle.putString("model", systemVer);

                bundle.putParcelable("response", ApiClient.uuidCheck(bodybundle, apiAction, UserSettingMenuDialog.this));
            }
        };
        request.setOnSuccessListener(null) // Success리스너를 등록한다.
                .setOnFailListener(null) // Fail리스너를 등록한다.
                .setShowDialog(false) // 프로그레스다이얼로그를 보여줄지 말지 결정한다.
                .start();
    }

    /**
     * Returns this package's versionName, or "" if the package manager cannot find it; onCreate
     * prefixes "V", so "1.2.3" is displayed as "V1.2.3".
     */
    public static String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Only logs the callback; results from started activities are not used here.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_user_info:
                intent = new Intent(UserSettingMenuDialog.this, CommonWebActivity.class);
                // If Decrypt throws, the raw stored value is kept and the exception is only
                // logged. An empty id opens the login page on getDomain; any other value opens the
                // member edit gate on getSecurityDomain.
                String memberId = AppPreferences.getMemberID(activity);
                try {
                    memberId = RootDetector.Decrypt(memberId, "MemberID");
                } catch (Exception e) {
                    Log.d("decrpt_excep", "" + e.getMessage());
                }
                if ("".equals(memberId)) {
                    intent.putExtra("url", AppPreferences.getDomain(this)+"/mkEtc.do?todo=login");
                } else {
                    intent.putExtra("url", AppPreferences.getSecurityDomain(this)+"/mkEtc.do?todo=memberEditGate");
                }
                break;
            case R.id.layout_center:
                requestUuidCheck();
                // ACTION_DIAL opens the dialer with the number filled in, leaving the user to
                // place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1500-0000"));
                break;
            case R.id.layout_event_alarm:
                intent = new Intent(UserSettingMenuDialog.this, MarketingAgreeDialog.class);
                break;
            case R.id.layout_privacy:
                intent = new Intent(UserSettingMenuDialog.this, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(this)+"/mkEtc.do?todo=privacy");
                break;
            case R.id.layout_law:
                intent = new Intent(UserSettingMenuDialog.this, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(this)+"/mkEtc.do?todo=law");
                break;
            // This row has a click listener but performs no action.
            case R.id.layout_version:
                return;
            case R.id.btn_back:
            	// Back plays the default sound and closes the screen without starting any intent.
            	SoundManager.playDefaultSound();
                this.finish();
                return;
            default:
                // 이런 경우 없음
                return;
        }

        startActivity(intent);
        // Passing 0 for both animations suppresses the transition into the opened screen.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams object replaces the window attributes with only the dim-behind flag
        // at 80%, making the activity look like a dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_setting);

        activity = this;
		Intent intent = getIntent();

        // getStringExtra returns null when the caller sets no title.
        title = intent.getStringExtra("title");

        memberIdText = (TextView)findViewById(R.id.tv_member_id);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_center).setOnClickListener(this);
        findViewById(R.id.layout_event_alarm).setOnClickListener(this);
        findViewById(R.id.layout_privacy).setOnClickListener(this);
        findViewById(R.id.layout_law).setOnClickListener(this);
        // The version row is wired to onClick, which returns without doing anything for it.
        findViewById(R.id.layout_version).setOnClickListener(this);

        TextView versionTextView = (TextView)findViewById(R.id.tv_app_version);
        versionTextView.setText("V"+getAppVersion(activity));

        titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title);
        titleText.setText(title);
        Button menuButton = (Button) titleLayout.findViewById(R.id.btn_menu);
        menuButton.setVisibility(View.GONE);
        backButton = (Button) titleLayout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);


	}



	@Override
	protected void onDestroy() {
		// Clears any progress dialog CommonUtils may still show before the activity is destroyed.
		CommonUtils.dismissProgressDialog();
		super.onDestroy();
	}

    @Override
	protected void onResume() {
		super.onResume();
        Logger.d(TAG, "onResume");

        // Runs on each resume so the header reflects any login or logout done on a screen opened
        // from here.
        setMemberId();

        // Background music is started again on every resume of this screen.
        DominosApplication.soundPlayer.startBGM();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
    	Logger.d(TAG, "onStart");
    }
    
    @Override
   	public void onStop() {
   		super.onStop();
		Logger.d(TAG, "onStop");
   	}


    public void setMemberId(){
        // If Decrypt throws, the stored value is shown as it is, after the exception is logged.
        String memberID = AppPreferences.getMemberID(activity);
        try{
            memberID = RootDetector.Decrypt(memberID, "MemberID");
        }catch (Exception e){
            Log.d("decrpt_excep","" + e.getMessage());
        }
        // An empty id shows the login label instead.
        if("".equals(memberID )) memberID = "로그인";
        memberIdText.setText(""+memberID);
    }


}
