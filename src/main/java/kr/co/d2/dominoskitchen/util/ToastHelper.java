/*
 * Both overloads fix the duration at Toast.LENGTH_SHORT. The resource-id overload throws
 * Resources.NotFoundException for an unknown id.
 */
package kr.co.d2.dominoskitchen.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 토스트 생성 (호출하는 쪽에서 show() 한다)
 */
public class ToastHelper {

	public static Toast makeText(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
