/*
 * A HorizontalScrollView that declines every touch in onTouchEvent; its constructors only pass
 * their arguments to the superclass.
 */
package kr.co.d2.dominoskitchen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 터치 이벤트를 무시하여 사용자가 직접 스크롤할 수 없는 가로 스크롤뷰
 */
public class HScroll extends HorizontalScrollView {

    public HScroll(Context context) {
        super(context);
    }

    public HScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false without calling super skips the superclass's drag and fling handling, so the
     * event is reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
