/*
 * Shows a loading indicator as a dialog. The static show overloads fill in null or false defaults
 * and pass everything to the six-argument version, which builds, configures and shows the dialog
 * and then returns it. The returned instance is meant to be passed to stopDialog later to close
 * it.
 */
package kr.co.d2.dominoskitchen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.co.d2.dominoskitchen.R;

/**
 * 로딩 화면을 보여주기 위한 유틸리티.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// Uses the TranslucentDialog style for every instance.
		super(context, R.style.TranslucentDialog);
	}

	/**
	 * 로딩 다이얼로그를 보여준다.
	 */
	public static LoadingDialog show(Context context){
		return show(context, null, null);
	}
	
	public static LoadingDialog show(Context context, CharSequence title, CharSequence message){
		return show(context, title, message, false);
	}

	public static LoadingDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate){
		return show(context, title, message, indeterminate, false);
	}

	public static LoadingDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable){
		return show(context, title, message, indeterminate, cancelable, null);
	}
	
	/**
	 * Builds a new dialog on each call, so callers must keep the returned instance to dismiss it
	 * later.
	 */
	public static LoadingDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
		LoadingDialog dialog = new LoadingDialog(context);
		
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		// A null listener leaves cancellation without a callback.
		dialog.setOnCancelListener(cancelListener);
		
		//뷰 설정.
		ProgressBar progressBar = new ProgressBar(context);
		// The bar is always set to indeterminate here.
		progressBar.setIndeterminate(true);
		
		//불러오기 이미지.
		Drawable drawable = context.getResources().getDrawable(R.anim.loading);
		// Replaces the bar's default indeterminate drawable with the loading resource.
		progressBar.setIndeterminateDrawable(drawable);
		// The bar is wrapped to its content size.
		dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.show();
		return dialog;
	}
	
	/**
	 * 로딩 다이얼로그를 중지한다.
	 */
	public static void stopDialog(LoadingDialog ld){
		// A null argument is ignored, so this can be called when no dialog was shown.
		if(ld != null){
			ld.dismiss();
			ld.cancel();
		}
	}
}
