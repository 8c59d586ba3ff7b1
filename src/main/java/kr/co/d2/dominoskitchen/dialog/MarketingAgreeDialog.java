/*
 * Lets the user turn marketing push notifications on or off. The stored preference from
 * getEventAlarm sets the initial selection images. Tapping agree or disagree records the pending
 * choice in agreed, shows a progress dialog and sends an updatePushAgree request with "Y" or "N".
 * Only on success is the choice written back to preferences, the images switched and a result
 * alert with the current time shown. On failure a retry toast appears and the stored preference
 * and images stay as they were. Any tap within two seconds of the last accepted one is ignored.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.SoundManager;

/**
 * 마케팅 동의 여부 설정
 */
public class MarketingAgreeDialog extends Activity implements View.OnClickListener, ApiRequest.OnSuccessListener, ApiRequest.FailListener {
    private ImageView agreeImage, disagreeImage;
    /**
     * Holds the choice last tapped, which onSuccess reads. After a failed request it keeps the
     * tapped value while the preference and images keep the old one.
     */
    private boolean agreed;
    
    /**
     * Time of the last accepted tap, in milliseconds since boot; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;

    private void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    private void refresh() {
    }

    /**
     * doAction puts the server response under "response" in outState, and the outcome arrives at
     * this activity's onSuccess or onFail. The request's own dialog is turned off because onClick
     * has already shown a progress dialog.
     */
    private void requestPushAgree(final String pushAgree) {
        ApiConstants.ApiAction action = ApiConstants.ApiAction.updatePushAgree;
        new ApiRequest(this, action.getCode(), action.getDesc(), action) {
            @Override
            public void doAction(Bundle outState) throws NetworkException {
                // The model and OS release are joined with "|" and all whitespace is removed, so a
                // model "Model X" on release "13" becomes "ModelX|13".
                String deviceModel = (Build.MODEL + "|" + Build.VERSION.RELEASE).replaceAll("\\s", "");
                Bundle data = new Bundle();
                data.putString("type", "android");
                data.putString("uuid", AppPreferences.getUUID(MarketingAgreeDialog.this));
                data.putString("push_agree_yn", pushAgree);
                data.putString("model", deviceModel);
                outState.putParcelable("response", ApiClient.updatePushAgree(data, action, MarketingAgreeDialog.this));
            }
        }.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
    }

    /**
     * The title, result text and time label are picked by the flag, and the time comes from the
     * device clock at the moment of success. The message view is looked up after show(), because
     * AlertDialog builds its views only then.
     */
    private void showResultDialog(boolean agreed) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분");
        String time = format.format(date);
        String result = agreed ? "수신 동의 처리 완료" : "수신 거부 처리 완료";
        String title = agreed ? "수신동의 안내" : "수신거부 안내";
        String opt = agreed ? "동의 일시" : "거부 일시";
        CommonUtils.dismissProgressDialog();
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage("처리자: 예시상사\n"+opt+": " + time
                + "\n처리내용 : " + result).setPositiveButton("확인", null).show();
        TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    /**
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_setting_marketing);
        
        // The title bar is a shared layout: its menu button is hidden here and its back button is
        // routed to onClick.
        View titleLayout = findViewById(R.id.title_layout);
		TextView titleText = (TextView) titleLayout.findViewById(R.id.tv_title);
		titleText.setText(R.string.title_setting_marketing);
		View menuButton = titleLayout.findViewById(R.id.btn_menu);
        menuButton.setVisibility(View.GONE);
        
        View backButton = titleLayout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
		findViewById(R.id.layout_agree).setOnClickListener(this);
		findViewById(R.id.layout_disagree).setOnClickListener(this);

        agreeImage = (ImageView) findViewById(R.id.iv_agree);
        disagreeImage = (ImageView) findViewById(R.id.iv_disagree);
        TextView agreeText = (TextView) findViewById(R.id.tv_agree);
        TextView disagreeText = (TextView) findViewById(R.id.tv_disagree);

        // The initial selection reflects the stored preference, not any server state.
        agreed = AppPreferences.getEventAlarm(this);
        if(agreed) {
            agreeImage.setImageResource(R.drawable.select_on);
            disagreeImage.setImageResource(R.drawable.select_off);
        } else {
            agreeImage.setImageResource(R.drawable.select_off);
            disagreeImage.setImageResource(R.drawable.select_on);
        }
	}


    @Override
	public void onClick(View v) {
    	//중복클릭방지 2초
    	if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        
    	switch(v.getId()) {
			case R.id.layout_agree:
				setAgreed(true);
                CommonUtils.showProgressDialog(this);
                requestPushAgree("Y");
				break;
			case R.id.layout_disagree:
				setAgreed(false);
                CommonUtils.showProgressDialog(this);
                requestPushAgree("N");
				break;
			case R.id.btn_back:
				SoundManager.playDefaultSound();
				finish();
				break;
		}
	}


    /**
     * The preference and images are left untouched, so the screen still shows the last stored
     * choice.
     */
    @Override
    public void onFail(ApiConstants.ApiAction apiAction, ApiRequest apiRequest, String errcd, String errmsg) {
        CommonUtils.dismissProgressDialog();
        Toast.makeText(this, "다시 시도하여 주십시요.", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onSuccess(ApiConstants.ApiAction apiAction, ApiRequest apiRequest, Bundle bundle) {
        // Only updatePushAgree is handled; any other action reaching here is ignored.
        switch (apiAction) {
        case updatePushAgree:
            showResultDialog(agreed);
            // The preference is written only after the server accepted the change.
            AppPreferences.setEventAlarm(getApplicationContext(), agreed);
            CommonUtils.dismissProgressDialog();
            if(agreed) {
                agreeImage.setImageResource(R.drawable.select_on);
                disagreeImage.setImageResource(R.drawable.select_off);
            } else {
                agreeImage.setImageResource(R.drawable.select_off);
                disagreeImage.setImageResource(R.drawable.select_on);
            }
            break;
        }
    }
}
