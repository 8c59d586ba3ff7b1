/*
 * Presents a topping image with info, small, medium, large and cancel buttons inside a full-size
 * overlay inflated from controller_topping, and forwards button taps to a ToppingListener. Every
 * tap plays the default sound through SoundManager before it is dispatched, and each handled
 * button hides all the buttons afterwards. When shown, the controller reads the current dough size
 * from its host activity and switches the large button to an off drawable for size "M". Callers
 * can store a size string and read it back.
 */
package kr.co.d2.dominoskitchen.make;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import kr.co.d2.dominoskitchen.MakePizzaHomeActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.SoundManager;

public class ControllerTopping extends RelativeLayout implements View.OnClickListener {

    public interface ToppingListener {
        public void onToppingSmallClick();
        void onToppingMediumClick();
        void onToppingLargeClick();

        void onToppingInfoClick();

        void onToppingCancel();

    }

    private ToppingListener listener;

    private Context context;

    private ImageView imgTopping;
    private Button btnInfo;
    private Button btnSmall;
    private Button btnMedium;
    private Button btnLarge;
    private Button btnCancel;

    /**
     * Held for callers through setSize and getSize; it starts as null.
     */
    private String size;

    public ControllerTopping(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ControllerTopping(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ControllerTopping(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Inflating into this view makes the layout's children its own, so findViewById below
        // finds them here.
        LayoutInflater.from(context).inflate(R.layout.controller_topping, this);

        imgTopping = (ImageView) findViewById(R.id.img_topping);
        btnInfo = (Button) findViewById(R.id.btn_info);
        btnSmall = (Button) findViewById(R.id.btn_small);
        btnMedium = (Button) findViewById(R.id.btn_medium);
        btnLarge = (Button) findViewById(R.id.btn_large);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        imgTopping.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnSmall.setOnClickListener(this);
        btnMedium.setOnClickListener(this);
        btnLarge.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The buttons start hidden, and showController(true) is also where the dough-size check
        // runs.
        showController(false);
    }

    public String getSize() {
        return size;
    }


    @Override
    public void onClick(View v) {
        // The sound plays before the id check, so taps on the topping image still make a sound
        // even though they fall to default.
        SoundManager.playDefaultSound();
        // listener must already be set by setControllerListener, since it is called without a null
        // check.
        switch (v.getId()) {

            case R.id.btn_info:
                listener.onToppingInfoClick();
                break;

            case R.id.btn_small:
                listener.onToppingSmallClick();
                break;

            case R.id.btn_medium:
                listener.onToppingMediumClick();
                break;

            case R.id.btn_large:
                listener.onToppingLargeClick();
                break;

            case R.id.btn_cancel:
                listener.onToppingCancel();
                break;

            default:
                return;
        }

        showController(false);
    }

    public void setControllerListener(ToppingListener listener, boolean isMediumDough, List<PizzaOrderItem> toppingList) {
        this.listener = listener;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void showController(boolean isShow) {

       if(!isShow){
           btnInfo.setVisibility(View.GONE);
           btnSmall.setVisibility(View.GONE);
           btnMedium.setVisibility(View.GONE);
           btnLarge.setVisibility(View.GONE);
           btnCancel.setVisibility(View.GONE);
       }else{
           btnInfo.setVisibility(View.VISIBLE);
           btnSmall.setVisibility(View.VISIBLE);
           btnMedium.setVisibility(View.VISIBLE);
           btnLarge.setVisibility(View.VISIBLE);
           btnCancel.setVisibility(View.VISIBLE);
           // The cast requires the context given to the constructor to be a MakePizzaHomeActivity,
           // otherwise showing throws ClassCastException. With dough size "M" only the large
           // button's background changes to btn_large_off; it stays visible and enabled and still
           // reaches onToppingLargeClick.
           if(((MakePizzaHomeActivity) context).getCurrDoughSize().equals("M")){
               btnLarge.setBackgroundResource(R.drawable.btn_large_off);
           }
       }
    }

}
