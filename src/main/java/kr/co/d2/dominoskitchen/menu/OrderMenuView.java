/*
 * A slide-in panel that inflates the order-contents layout and tracks whether it is open through
 * the public isShow flag. activateMainMenu and deactivateMainMenu swap the triggering button's
 * background and play an in or out animation only when visibility actually changes, and the touch
 * listener closes the panel on any finger release.
 */
package kr.co.d2.dominoskitchen.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import kr.co.d2.dominoskitchen.R;

public class OrderMenuView extends RelativeLayout {

    private Context context;

    /**
     * Set by activateMainMenu and dereferenced by deactivateMainMenu, so the panel must be opened
     * through activateMainMenu before it is closed, including by touch.
     */
    private Button activeButton;

    public boolean isShow = false;

    private int touchY;

    public OrderMenuView(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    public OrderMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    public OrderMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.controller_main_slide_order_contents, this);

        setOnTouchListener(touchListener);
    }

    public void activateMainMenu(Button button) {
        activeButton = button;
        button.setBackgroundResource(R.drawable.btn_sum_open);
        isShow = true;

        // Checking for GONE first keeps a repeated open on an already visible panel from replaying
        // the slide-in animation; the button background and flag are still updated.
        if(getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.order_contents_in);
            startAnimation(animation);

            setVisibility(View.VISIBLE);
        }
    }

    public void deactivateMainMenu() {
        activeButton.setBackgroundResource(R.drawable.btn_sum_close);
        isShow = false;

        if(getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.order_contents_out);
            startAnimation(animation);

            setVisibility(View.GONE);
        }
    }

    public boolean isShow(boolean isShow) {
        return isShow;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchY = (int)event.getY();
            }

            // Returning true consumes every touch, so touches do not pass to views behind the
            // panel, and any release closes it no matter how far the finger moved.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int y = (int)event.getY();
                deactivateMainMenu();

                touchY = y;
            }

            return true;
        }
    };
}
