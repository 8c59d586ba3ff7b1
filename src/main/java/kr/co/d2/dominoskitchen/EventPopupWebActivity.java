/*
 * Shows the web page named by the "pushURL" intent extra, with a close button that finishes the
 * activity. Opening it cancels the notification posted with id 0, and links followed in the page
 * are loaded by the same WebView.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class EventPopupWebActivity extends Activity {
	
	String pushUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_event_popup);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel(0) removes only a notification shown with id 0 and no tag.
		notificationManager.cancel(0);
		
		pushUrl = getIntent().getStringExtra("pushURL");
		
		WebView webview = (WebView) findViewById(R.id.web_main);
		Button button = (Button) findViewById(R.id.btn_close_in_push);
		
		// 닫기버튼 이벤트
		button.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			finish();
		}});
		// 웹뷰에서 페이지 이동원활하게 하기위해서 사용
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps each followed link inside this
				// WebView.
				view.loadUrl(url);

				return true;
			}});
		webview.loadUrl(pushUrl);
	}
}
