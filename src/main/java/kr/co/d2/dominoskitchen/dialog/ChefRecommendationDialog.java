/*
 * Shows a full-screen translucent dialog with the window behind it dimmed, and loads one image
 * into it from a URL with Picasso. A progress spinner stays visible until the load either succeeds
 * or fails. The image URL comes from the constructor, and the one-argument form leaves it null. A
 * caller can register a DismissListener, which is notified when the dialog's window is detached,
 * so it hears about the dialog closing by any path, not only through the close button.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import kr.co.d2.dominoskitchen.R;

public class ChefRecommendationDialog extends Dialog {

    /**
     * Kept so that onCreate can pass it to Picasso.with.
     */
    private Context context;
    private String imageUrl;

    private ProgressBar progressBar;
    /**
     * Set through setDialogDissmissListener; while it is null, detaching the window notifies no
     * one.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDialogDissmiss();
    }

    public ChefRecommendationDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
    }

    public ChefRecommendationDialog(Context context, String imageUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams object is applied as the whole window attribute set, carrying only
        // the dim-behind flag at 80% darkness.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_chef_recommendation);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The spinner is shown before the load starts; both Picasso callbacks hide it, so a failed
        // download does not leave it spinning.
        progressBar.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView)findViewById(R.id.img_main);

        Picasso.with(context).load(imageUrl).into(imageView,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.GONE);
                    }
                });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Runs once the dialog's window has been removed, so the listener hears about it after the
     * dialog is already gone from the screen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(dismissListener!=null)
            dismissListener.onDialogDissmiss();
    }

    public void setDialogDissmissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
