/*
 * Builds a full-screen translucent pop-up from one shared layout, with a title, a text or image
 * body, a left cancel button, a right ok button and an exit button. The constructors only store
 * their arguments. onCreate inflates the layout, binds the views, and then applies the stored
 * title, text and listeners. The public setters act directly on bound views, so they work only
 * after onCreate has run, which happens on the first show(). The exit button always dismisses the
 * dialog, while cancel and ok do nothing unless the caller supplied a listener.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.d2.dominoskitchen.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
	
	private FrameLayout titleLayout;
	private LinearLayout textLayout, imgLayout, borderLayout;
	private TextView titleView, contentsView;
	private Button cancelButton, okButton, exitButton;
	
	/**
	 * Held until onCreate, because the text views do not exist before the layout is inflated; a
	 * null value goes to setText as it is.
	 */
	private String titleText;
	private String contentsText;
	
	/**
	 * The caller's listeners, not this class, decide whether cancel or ok also dismiss the dialog.
	 */
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;

	/**
	 * Leaves the title, text and listeners null, so the dialog shows empty texts and only the exit
	 * button reacts.
	 */
	public CommonDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	public CommonDialog(Context context, String title,
			View.OnClickListener cancelListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.titleText = title;
		this.cancelListener = cancelListener;
	}

	public CommonDialog(Context context, String title, String contents,
			View.OnClickListener cancelListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.titleText = title;
		this.contentsText = contents;
		this.cancelListener = cancelListener;
	}

	public CommonDialog(Context context, String title, String contents,
			View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.titleText = title;
		this.contentsText = contents;
		this.cancelListener = cancelListener;
		this.okListener = okListener;
	}

	/* 버튼에 밖에서 클릭 이벤트를 주는 경우 */
	private void setButtonListeners(View.OnClickListener noListener, View.OnClickListener yesListener) {
		// With both listeners set, each button gets its own. With only the cancel listener, only
		// the left button is wired. With only the ok listener, or with neither, no button gets a
		// listener here.
		if (noListener != null && yesListener != null) {
			cancelButton.setOnClickListener(noListener);
			okButton.setOnClickListener(yesListener);
		} else if (noListener != null && yesListener == null) {
			cancelButton.setOnClickListener(noListener);
		}
	}

	/* 텍스트 문구 설정 */
	private void setContentsText(String contents) {
		contentsView.setText(contents);
	}

	/* 뷰 객체 초기화 */
	private void bindViews() {
		titleLayout = (FrameLayout) findViewById(R.id.fl_title);
		textLayout = (LinearLayout) findViewById(R.id.ll_text_contents);
		imgLayout = (LinearLayout) findViewById(R.id.ll_img_contents);
		borderLayout = (LinearLayout) findViewById(R.id.ll_border);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentsView = (TextView) findViewById(R.id.tv_contents);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton = (Button) findViewById(R.id.btn_ok);
		exitButton = (Button) findViewById(R.id.btn_exit);
		// The exit button is routed to this dialog's own onClick rather than to a caller's
		// listener.
		exitButton.setOnClickListener(this);
	}
	
	/* 타이틀 문구 설정 */
	private void setTitleText(String title) {
		titleView.setText(title);
	}
	
	@Override
	public void onClick(View v) {

		// The comparison is by reference, so only the exit button dismisses here; cancel and ok
		// are handled by the listeners set separately.
		if(v == exitButton) {
			this.dismiss();
		}

	}

	/* 다이얼로그 초기화 시작하는 부분 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams(); // dialog초기화 시작

		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 배경 흐려짐 처리
		lpWindow.dimAmount = 0.8F; // 배경 투명도 설정
		// Replaces the window attributes with a fresh set that carries only the dim flag and the
		// 0.8 amount, and applies it before the content view is set.
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_common); // 공통 다이얼로그 레이아웃 설정

		// Must run right after setContentView, because every later step and every public setter
		// dereferences the fields it fills.
		bindViews(); // 뷰 객체 초기화
		setTitleText(titleText); // 타이틀 설정
		setContentsText(contentsText); // 텍스트 문구 설정
		setButtonListeners(cancelListener, okListener); // 버튼에 클릭이벤트 설정
	}
	
	/* 텍스트 문구에 색 설정 */
	public void setColorContent(SpannableStringBuilder builder) {
		// Replaces the plain text set in onCreate, so call it after show() or the styled spans are
		// overwritten.
		contentsView.setText(builder);
	}

	/* 왼쪽 버튼 배경*/
	public void setLeftBtnBackgroud(int id) {
		cancelButton.setBackgroundResource(id);
	}

	/* 왼쪽 버튼 텍스트 설정 */
	public void setLeftBtnText(String text) {
		cancelButton.setText(text);
	}

	/* 오른쪽 버튼 배경 설정 */
	public void setRightBtnBackground(int id) {
		okButton.setBackgroundResource(id);
	}

	/* 오른쪽 버튼 텍스트 설정 */
	public void setRightBtnText(String text) {
		okButton.setText(text);
	}

	/* 오른쪽 버튼 길이 설정 */
	public void setRightBtnWidth(int width) {
		// Mutates the button's current layout params in place; the width is in pixels, as
		// LayoutParams widths are.
		okButton.getLayoutParams().width = width;
	}

	/* 왼쪽 버튼만 표시하도록 */
	public void setSingleButton(boolean isSingle) {
		// Passing false changes nothing; it does not bring back an ok button that was hidden
		// earlier.
		if (isSingle) {
			okButton.setVisibility(View.GONE);
			borderLayout.setVisibility(View.GONE);
		}
	}
	
	/* 텍스트 문구 보임 설정 */
	public void showImgContentsLayout(boolean isImg) {
		// The text body and the image body are exclusive: each call makes exactly one of them
		// visible and the other gone.
		if (isImg) {
			imgLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		}
		else {
			imgLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showTitleLayout(boolean isvisibility) {
		if (isvisibility) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

}
