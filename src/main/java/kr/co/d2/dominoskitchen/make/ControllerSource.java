/*
 * Inflates the controller_source layout into a full-size overlay with an image and three buttons,
 * and forwards button taps to a SourceListener. The buttons start hidden, and showController(true)
 * reveals them. Any handled tap calls the listener and then hides the buttons again.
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

public class ControllerSource extends RelativeLayout implements View.OnClickListener {

    public interface SourceListener {
        void onSourceClick();
        void onSourceInfoClick();
        void onSourceCancel();
    }

    private SourceListener listener;

    private Context context;

    private ImageView imgSource;
    private Button btnInfo;
    private Button btnSelect;
    private Button btnCancel;

    public ControllerSource(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ControllerSource(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ControllerSource(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Attaching the layout to this view as its root makes the layout's ids resolvable through
        // this view's findViewById below.
        LayoutInflater.from(context).inflate(R.layout.controller_source, this);

        imgSource = (ImageView) findViewById(R.id.img_source);
        btnInfo = (Button) findViewById(R.id.btn_info);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        imgSource.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Hidden at construction, so nothing can be chosen until the host calls
        // showController(true).
        showController(false);
    }

    @Override
    public void onClick(View v) {

        // Each button id maps to one listener call; listener is used without a check, so
        // setControllerListener must come before any tap.
        switch (v.getId()) {

            case R.id.btn_info:
                listener.onSourceInfoClick();
                break;

            case R.id.btn_select:
                listener.onSourceClick();
                break;

            case R.id.btn_cancel:
                listener.onSourceCancel();
                break;

            // Taps on the image have no case, so they return here without hiding the buttons.
            default:
                return;
        }

        showController(false);
    }

    public void setControllerListener(SourceListener listener) {
        this.listener = listener;
    }

    public void showController(boolean isShow) {

        // GONE takes the three buttons out of layout entirely; the image keeps whatever visibility
        // the layout gave it.
        int visibility = isShow ? View.VISIBLE : View.GONE;

        btnInfo.setVisibility(visibility);
        btnSelect.setVisibility(visibility);
        btnCancel.setVisibility(visibility);
    }

}
