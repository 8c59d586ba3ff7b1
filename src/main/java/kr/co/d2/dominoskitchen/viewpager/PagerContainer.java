/*
 * Frame layout whose first inflated child is a ViewPager, with child clipping turned off. Touches
 * that reach the container itself are shifted and handed to the pager. center is refreshed on each
 * size change and initialTouch on each ACTION_DOWN; together they give the offset applied to every
 * event of a gesture.
 */
package kr.co.d2.dominoskitchen.viewpager;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * ViewPager를 감싸는 레이아웃. 양 옆 페이지가 보이도록 clipChildren을 끄고,
 * ViewPager 바깥의 터치도 ViewPager로 전달한다.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    private Point center = new Point();
    private Point initialTouch = new Point();

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 양 옆 페이지가 보이도록 자식 영역 밖 그리기를 허용한다.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast needs the first inflated child to be a ViewPager. When the container is built
        // in code rather than inflated, pager stays null.
        pager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2;
        center.y = h / 2;
    }

    // ViewPager 바깥에서 시작된 터치를 ViewPager 중앙 기준으로 옮겨 전달한다.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initialTouch.x = (int) ev.getX();
            initialTouch.y = (int) ev.getY();
        }
        // The offset moves the gesture's start to the container's center. For a 600x400 container,
        // a down at (50,200) arrives at (300,200) and a move to (80,200) at (330,200), so drag
        // distances are kept.
        ev.offsetLocation(center.x - initialTouch.x, center.y - initialTouch.y);
        return pager.dispatchTouchEvent(ev);
    }
}
