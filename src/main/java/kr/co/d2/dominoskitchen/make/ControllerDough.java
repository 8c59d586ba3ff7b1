/*
 * Builds a full-size overlay from the controller_dough layout, with a dough image and four
 * buttons, and turns button taps into calls on a DoughListener. Every constructor inflates the
 * layout and wires the clicks. The buttons start hidden until showController(true) is called. A
 * handled tap notifies the listener first and then hides the buttons again, so each showing allows
 * one choice.
 */
package kr.co.d2.dominoskitchen.make;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.d2.dominoskitchen.R;

public class ControllerDough extends RelativeLayout implements View.OnClickListener {

    public interface DoughListener {
        void onDoughCancel();
        void onDoughInfoClick();
        void onDoughLargeClick();
        void onDoughMediumClick();
    }

    private DoughListener listener;

    private Context context;

    private ImageView imgDough;
    private Button btnInfo;
    private Button btnMedium;
    private Button btnLarge;
    private Button btnCancel;

    public ControllerDough(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ControllerDough(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ControllerDough(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.controller_dough, this);

        imgDough = (ImageView) findViewById(R.id.img_dough);
        btnInfo = (Button) findViewById(R.id.btn_info);
        btnMedium = (Button) findViewById(R.id.btn_medium);
        btnLarge = (Button) findViewById(R.id.btn_large);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        imgDough.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnMedium.setOnClickListener(this);
        btnLarge.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The buttons start as GONE, so nothing can be chosen until the host calls
        // showController(true).
        showController(false);
    }

    @Override
    public void onClick(View v) {

        // listener must be set through setControllerListener before any button is tapped, since it
        // is called here without a null check.
        switch (v.getId()) {

            case R.id.btn_info:
                listener.onDoughInfoClick();
                break;

            case R.id.btn_medium:
                listener.onDoughMediumClick();
                break;

            case R.id.btn_large:
                listener.onDoughLargeClick();
                break;

            case R.id.btn_cancel:
                listener.onDoughCancel();
                break;

            // The dough image is registered as a click source but has no case, so its taps return
            // here and leave the buttons as they are.
            default:
                return;
        }

        showController(false);
    }

    public void setControllerListener(DoughListener listener) {
        this.listener = listener;
    }

    public void showController(boolean isShow) {

        // GONE rather than INVISIBLE, so hidden buttons take no space in the layout; the image's
        // visibility is never touched here.
        int visibility = isShow ? View.VISIBLE : View.GONE;

        btnInfo.setVisibility(visibility);
        btnMedium.setVisibility(visibility);
        btnLarge.setVisibility(visibility);
        btnCancel.setVisibility(visibility);
    }

}
