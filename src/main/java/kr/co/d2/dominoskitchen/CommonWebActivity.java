package kr.co.d2.dominoskitchen;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 공통 웹뷰 화면. "url" extra 로 넘어온 페이지를 연다.
 */
public class CommonWebActivity extends CommonActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		setContentView(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		// 링크 이동시 외부 브라우저가 아닌 웹뷰 안에서 이동
		webView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("url");
		if (url == null || url.length() == 0) {
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
