/*
 * ScrollView whose own touch handling reports every event as not consumed, so it never scrolls in
 * response to touch; its constructors only pass through to ScrollView.
 */
package kr.co.d2.dominoskitchen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VScroll extends ScrollView {
	
	public VScroll(Context context) {
		super(context);
	}
	
	public VScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public VScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
