/*
 * Draws a faint full ring with a brighter arc over it, and turns touches on the view into a
 * progress value from 0 to MAX. A touch goes from onTouchEvent to updateProgressByTouch, which
 * turns the position into an angle, and then to setProgress, which clamps the value and notifies
 * the listener. circleRect, set in onSizeChanged, is shared by drawing and by the angle math. The
 * listener gets start and stop tracking calls around each gesture, and onProgressChanged with
 * fromUser true for touches and false for the public setProgress.
 */
package kr.co.d2.dominoskitchen.ani;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 원형 시크바. 원을 따라 드래그하면 중심 기준 각도(12시 방향 0도, 시계방향)를 0..max 진행값으로 바꾼다.
 */
public class CircularSeekBar extends View {

    /**
     * 진행값 변경 리스너
     */
    public interface OnCircularSeekBarChangeListener {
        /**
         * Called only when the clamped value differs from the current one.
         */
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * Upper bound of progress and the value of a full turn: 360 degrees maps to 100, and 3.6
     * degrees make one step.
     */
    private static final int MAX = 100;
    // wrap_content 일 때 기본 지름 (dp)
    private static final int DEFAULT_SIZE_DP = 200;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    /**
     * Starts at 0, so setProgress(0) or any negative value before the first change notifies
     * nothing.
     */
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Stroke width of 8 dp in pixels; at density 2 that is 16 px. circlePaint's width also
        // sets the inset in onSizeChanged.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.argb(80, 255, 255, 255));

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamps to 0..MAX: 150 becomes 100 and -5 becomes 0.
        value = Math.max(0, Math.min(MAX, value));
        // An unchanged value returns before invalidate and the listener, so small moves within the
        // same step don't repeat callbacks.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize uses the spec size for EXACTLY, and the smaller of the default and the limit
        // for AT_MOST; at density 2 the default is 400 px.
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by half the stroke so the ring is not clipped. With w=400, h=300 and a 16 px
        // stroke: inset 8, diameter 284, left 58, top 8.
        float inset = circlePaint.getStrokeWidth() / 2;
        float diameter = Math.min(w, h) - inset * 2;
        float left = (w - diameter) / 2;
        float top = (h - diameter) / 2;
        circleRect.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleRect, 0, 360, false, circlePaint);
        // Starts at -90, which is 12 o'clock, and sweeps clockwise: progress 25 draws a 90 degree
        // arc ending at 3 o'clock.
        canvas.drawArc(circleRect, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag while the user turns the
                    // ring.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgressByTouch(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_MOVE:
                updateProgressByTouch(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL only ends tracking; it does not move progress to where the pointer was.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateProgressByTouch(event.getX(), event.getY());
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    // 터치 위치의 각도(12시 방향 0도, 시계방향)를 진행값으로 바꾼다.
    private void updateProgressByTouch(float x, float y) {
        // atan2(dx, -dy) measures from straight up, clockwise, because screen y grows downward. A
        // touch right of center gives 90 (progress 25), below gives 180 (50), and left gives -90,
        // which becomes 270 (75).
        double angle = Math.toDegrees(Math.atan2(x - circleRect.centerX(), circleRect.centerY() - y));
        if (angle < 0) {
            angle += 360;
        }
        // Rounds to the nearest step: 358.2 degrees gives 99.5, which rounds to 100.
        setProgress((int) Math.round(angle / 360 * MAX), true);
    }
}
