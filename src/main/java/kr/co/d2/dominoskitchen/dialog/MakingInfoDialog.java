/*
 * Shows a full-screen pop-up with a menu item's name, description and image, plus a weight and
 * price row for each of the large, medium and small sizes. The detail object is passed in at
 * construction and read only in onCreate, after the views are bound. A size row is shown only when
 * the detail data has info for that size. A row whose formatted price is "0" keeps its price but
 * hides one extra text view. Only the exit button is wired, and it dismisses the dialog.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.imageloader.ImageLoader;
import kr.co.d2.dominoskitchen.network.datas.MakingMenuDetailInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingMenuDetailInfo.DataInfo;
import kr.co.d2.dominoskitchen.util.ProductCodeUtils;

public class MakingInfoDialog extends Dialog implements View.OnClickListener {

	/**
	 * setDetailInfo reads this without a check, and only the two-argument constructor sets it.
	 */
	private MakingMenuDetailInfo detailInfo;
	
	private TextView titleView, descriptView, 
	largeWeightView, mediumWeightView, smallWeightView,
	largePriceView, mediumPriceView, smallPriceView,
	largeTextView, mediumTextView, smallTextView;
	
	private Button exitButton;
	
	private ImageView makingImage;
	
	private LinearLayout largeLayout, mediumLayout, smallLayout;
	
	/**
	 * Kept for the image loader, which takes a context on each display call.
	 */
	private Context context;

	public MakingInfoDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
	}

	public MakingInfoDialog(Context context, MakingMenuDetailInfo info) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.detailInfo = info;

	}
	
	@Override
	public void onClick(View v) {

		if(v == exitButton) {
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8F;
		// Dims whatever is behind the dialog by 0.8 before the layout is set.
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_making_info);
		
		titleView = (TextView) findViewById(R.id.tv_title);
		exitButton = (Button) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);
		makingImage = (ImageView) findViewById(R.id.img_making_detail);
		descriptView = (TextView) findViewById(R.id.tv_making_descript);
		largeLayout = (LinearLayout) findViewById(R.id.layout_making_large);
		mediumLayout = (LinearLayout) findViewById(R.id.layout_making_medium);
		smallLayout = (LinearLayout) findViewById(R.id.layout_making_small);
		largeWeightView = (TextView) findViewById(R.id.tv_weight_large);
		mediumWeightView = (TextView) findViewById(R.id.tv_weight_medium);
		smallWeightView = (TextView) findViewById(R.id.tv_weight_small);
		largePriceView = (TextView) findViewById(R.id.tv_price_large);
		mediumPriceView = (TextView) findViewById(R.id.tv_price_medium);
		smallPriceView = (TextView) findViewById(R.id.tv_price_small);
		largeTextView = (TextView) findViewById(R.id.tv_text_l);
		mediumTextView = (TextView) findViewById(R.id.tv_text_m);
		smallTextView = (TextView) findViewById(R.id.tv_text_s);

		// Called last, because it writes into every view bound above.
		setDetailInfo();
	}

	public void setDetailInfo() {
		// All of these fields come from the same result object, which is fetched again for each
		// field.
		String title = detailInfo.getResultData().name;
		String image = detailInfo.getResultData().img_url;
		String descript = detailInfo.getResultData().descript;
		DataInfo datSmall = detailInfo.getResultData().getS_info();
		DataInfo datMedium = detailInfo.getResultData().getM_info();
		DataInfo datLarge = detailInfo.getResultData().getL_info();
		titleView.setText(title);
		descriptView.setText(descript);
		// The image is loaded through the shared loader instance into the detail image view.
		ImageLoader.getInstance().displayImage(context, image, makingImage);
		
		// A null size info hides that whole row. For example, a menu with only a small size shows
		// just the small row.
		if(datLarge != null) {
			largeLayout.setVisibility(View.VISIBLE);
			largeWeightView.setText(datLarge.weight);
			// The price is formatted with commas, and the won unit is appended after a space.
			String priceL = ProductCodeUtils.insertCommaInPrice(datLarge.price);
			largePriceView.setText(priceL + " 원");
			// When the formatted price is exactly "0", the row's extra text view is hidden, while
			// "0 원" stays visible in the price view.
			if("0".equals(priceL)) {
				largeTextView.setVisibility(View.GONE);
			}
		} else {
			largeLayout.setVisibility(View.GONE);
		}
		
		// The medium row follows the same rules as the large row.
		if(datMedium != null) {
			mediumLayout.setVisibility(View.VISIBLE);
			mediumWeightView.setText(datMedium.weight);
			String priceM = ProductCodeUtils.insertCommaInPrice(datMedium.price);
			mediumPriceView.setText(priceM + " 원");
			if("0".equals(priceM)) {
				mediumTextView.setVisibility(View.GONE);
			}
		} else {
			mediumLayout.setVisibility(View.GONE);
		}
		
		// The small row follows the same rules. The rows are filled in large, medium, small order,
		// and each one is independent of the others.
		if(datSmall != null) {
			smallLayout.setVisibility(View.VISIBLE);
			smallWeightView.setText(datSmall.weight);
			String priceS = ProductCodeUtils.insertCommaInPrice(datSmall.price);
			smallPriceView.setText(priceS + " 원");
			if("0".equals(priceS)) {
				smallTextView.setVisibility(View.GONE);
			}
		} else {
			smallLayout.setVisibility(View.GONE);
		}
		
		
	}
}
