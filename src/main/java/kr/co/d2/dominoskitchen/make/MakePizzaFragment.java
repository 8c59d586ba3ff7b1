/*
 * Base class for the fragments of the making screen. In onCreate it keeps the host activity as
 * context, builds a spare ImageView, and takes both maps from the host activity. Subclasses supply
 * the behaviour for the starting image, the controllers, rollback and the next-stage dialog.
 */
package kr.co.d2.dominoskitchen.make;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import kr.co.d2.dominoskitchen.MakePizzaHomeActivity;

public abstract class MakePizzaFragment extends Fragment {
	protected Context context;
	
	protected String itemCode, sizeCode;
	
	protected int stageIndex;
	
	protected ImageView blankImageView;
	
	/**
	 * Both maps start empty and onCreate replaces them with whatever the activity returns, so they
	 * are only filled after onCreate.
	 */
	protected HashMap<String, String> emptyImageMap = new HashMap<String, String>();
	protected HashMap<String, String> codeMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		blankImageView = new ImageView(context);

		// Both casts throw ClassCastException unless the fragment is attached to a
		// MakePizzaHomeActivity.
		emptyImageMap = ((MakePizzaHomeActivity)getActivity()).getEmptyImageMap();
		codeMap = ((MakePizzaHomeActivity)getActivity()).getCodeMap();
	}
	
	public abstract void setInitMakingImage(List<PizzaOrderItem> orderList);
	
	public abstract void showController(int index);
	
	public abstract void hideAllController();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public abstract void rollbackPreState();
	
	public abstract void showNextStageDialog(int index);
}
