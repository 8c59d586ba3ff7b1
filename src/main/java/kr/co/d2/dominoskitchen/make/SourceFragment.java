/*
 * Drives the sauce step with two ControllerSource panels, tomato and bulgogi. Tapping a sauce
 * image stores its item code, stage index and guide drawable in the inherited fields, then shows
 * only that panel's controller. The panel's SourceListener callbacks then start the animation
 * guide, delete the sauce, or request its detail info through MakePizzaHomeActivity. Chosen sauces
 * come from the activity's sauce list and are shown with a bowl image, and the stage-complete
 * dialog advances to stage 2.
 */
package kr.co.d2.dominoskitchen.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import kr.co.d2.dominoskitchen.MakePizzaHomeActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.util.ToastHelper;
import kr.co.d2.dominoskitchen.dialog.CommonDialog;

public class SourceFragment extends MakePizzaFragment implements ControllerSource.SourceListener {

	private static final String TAG = SourceFragment.class.getSimpleName();

	private MakePizzaHomeActivity activity;

	private ControllerSource tomatoSource;
	private ControllerSource beefSource;

    private ImageView tomatoSourceImage;
	private ImageView bulgogiSourceImage;
	private ImageView tomatoTagImage;
	private ImageView bulgogiTagImage;
	private ImageView tomatoTasteImage;
	private ImageView bulgogiTasteImage;

	private int sourceArrayId;

	public static SourceFragment newInstance() {
		Logger.d(TAG, "newInstance");
		SourceFragment fragment = new SourceFragment();
        return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG, "onAttach");
        // Throws ClassCastException if the host is not a MakePizzaHomeActivity; onCreateView and
        // the list checks depend on this reference.
        this.activity = (MakePizzaHomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_make_source, container, false);

        tomatoSource = (ControllerSource) view.findViewById(R.id.tomato_source);
        beefSource = (ControllerSource) view.findViewById(R.id.beef_source);

		tomatoSource.setControllerListener(this);
		beefSource.setControllerListener(this);

        tomatoTasteImage = (ImageView) tomatoSource.findViewById(R.id.img_taste);
		tomatoTasteImage.setBackgroundResource(R.drawable.source_info_fresh);
		tomatoTagImage = (ImageView) tomatoSource.findViewById(R.id.img_item_name);
		tomatoTagImage.setBackgroundResource(R.drawable.tag_tomato);
		tomatoSourceImage = (ImageView) tomatoSource.findViewById(R.id.img_source);
		tomatoSourceImage.setImageResource(R.drawable.source_img_tomato);
		tomatoSourceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawable tag, item code and stage index are set before the controller is
				// shown, so the panel's callbacks act on this sauce (code "RTP800", index 0).
				blankImageView.setTag(R.drawable.source_img_tomato);
				itemCode = "RTP800";
				stageIndex = 0;
				showController(0);
			}
		});

        bulgogiTasteImage = (ImageView) beefSource.findViewById(R.id.img_taste);
		bulgogiTasteImage.setBackgroundResource(R.drawable.source_info_sweet);
		bulgogiTagImage = (ImageView) beefSource.findViewById(R.id.img_item_name);
		bulgogiTagImage.setBackgroundResource(R.drawable.tag_bulgogi_source);
		bulgogiSourceImage = (ImageView) beefSource.findViewById(R.id.img_source);
		bulgogiSourceImage.setImageResource(R.drawable.source_img_bulgogi);
		bulgogiSourceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blankImageView.setTag(R.drawable.source_img_bulgogi);
				itemCode = "RTP801";
				stageIndex = 1;
				showController(1);
			}
		});

		// Must run after both image fields are assigned; a null image would throw inside the
		// swallowed try and leave nothing marked.
		setInitMakingImage(activity.getSourceInfoList());

		return view;
	}

    @Override
    public void setInitMakingImage(List<PizzaOrderItem> list) {
        try {
			// Both images are reset before marking, so a removed sauce returns to its plain
			// picture.
			tomatoSourceImage.setImageResource(R.drawable.source_img_tomato);
			bulgogiSourceImage.setImageResource(R.drawable.source_img_bulgogi);

            ImageView vw;
            for (int i = 0; i < list.size(); i++) {
                String code = list.get(i).getCode();

				// Only "RTP800" selects the tomato image; every other code, including unknown
				// ones, marks the bulgogi image. A null list or null code throws and is caught
				// after the reset.
				if(code.equals("RTP800")) {
					vw = tomatoSourceImage;
				} else {
					vw = bulgogiSourceImage;
				}

                vw.setImageResource(R.drawable.bowl_source);
            }
        } catch (Exception e) {}
    }

	/**
	 * 스테이지 사이즈 선택가이드 시작
	 */
	private void showSourceGuide(int stageIndex) {

		// An index other than 0 or 1 keeps the previous array id. Unlike the dough guide, this
		// sets no current size, and it reads the guide inputs from the fields set by the click
		// handler and onSourceClick.
		switch (stageIndex) {
			case 0:
				sourceArrayId = R.array.source_tomato;
				break;
			case 1:
				sourceArrayId = R.array.source_bulgogi;
				break;
		}

		((MakePizzaHomeActivity)getActivity()).preShowAnimationGuide(true, (Integer)blankImageView.getTag(),itemCode, sizeCode, sourceArrayId);
	}

	/**
	 * 각 소스에 대한 상세 정보 보여주기
	 */
	private void showSourceDetail(int stageIndex) {

		// The codes match those stored by the two click handlers; any other index requests
		// nothing.
		switch (stageIndex) {
			case 0:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RTP800");
				break;
			case 1:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RTP801");
				break;
		}
	}

	/**
	 * 현재 선택하고자하는 아이템이 기존에 소스 리스트에 추가되어있는 지 확인
	 */
	public boolean canSelectSource(String code) {

		// Works like checkAlreadyAddedItem inverted, but on a passed code: it returns false as
		// soon as a listed item has the same code, so each sauce can be added only once. A listed
		// item with a null code throws.
		List<PizzaOrderItem> itemList = activity.getSourceInfoList();

		for(PizzaOrderItem item : itemList) {
			if(item.getCode().equals(code)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 각 스테이지에서 동일 타입 아이템은 1개 까지만 추가 가능하며, 해당 조건을 체크한다
	 */
	public boolean checkAlreadyAddedItem() {
		Logger.d(TAG, "checkAlreadyAddedItem:: " + itemCode);

		// Returns true only when the tapped itemCode is already listed; a null itemCode throws.
		for (PizzaOrderItem info : activity.getSourceInfoList()) {
			if (itemCode.equals(info.getCode())) {
				return true;
			}
		}

		return false;
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SoundManager.playDefaultSound();
			alertDialog.dismiss();
		}
	};

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Moves on to stage 2 and updates the controller enable state before closing.
			SoundManager.playDefaultSound();
			((MakePizzaHomeActivity) getActivity()).showFragment(2);
			((MakePizzaHomeActivity) getActivity()).changeControllerEnableState(2);
			alertDialog.dismiss();
		}
	};

	private CommonDialog alertDialog;

	@Override
	public void rollbackPreState() {
	}

	@Override
	public void showNextStageDialog(int index) {

		try {
			// The message is left empty here and is filled below with coloured text once the
			// dialog is shown.
			alertDialog = new CommonDialog(getActivity(), "","", dismissListener, confirmListener);

			alertDialog.show();
			alertDialog.showImgContentsLayout(false);
			alertDialog.showTitleLayout(false);
			alertDialog.setLeftBtnBackgroud(R.drawable.btn_edit);
			SpannableStringBuilder sb = new SpannableStringBuilder("소스 선택이 완료 되었습니다.\n기본으로 모차렐라 치즈가 추가됩니다.\n(슈퍼슈프림 피자 정량 기준)");

			int color = getActivity().getResources().getColor(R.color.alert_default_cheese);
			// The offsets count chars of the text: 17 to 37 covers the second line without its
			// newline at 37, and 38 to the end covers the third line. Editing the text means
			// recomputing these offsets.
			sb.setSpan(new ForegroundColorSpan(color), 17, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(color), 38, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			alertDialog.setColorContent(sb);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSourceClick() {
   		if(canSelectSource(itemCode)) {
			// Sauces have no size choice, so the size is always "L"; a sauce that is already
			// listed shows a toast instead of the guide.
			sizeCode = "L";
			showSourceGuide(stageIndex);
   		} else {
			ToastHelper.makeText(context, R.string.popup_already_selected_item).show();
   		}
	}

	@Override
	public void onSourceCancel() {

		// Returns early unless the tapped sauce is listed, so no delete is sent for a sauce that
		// was never chosen.
		if (!checkAlreadyAddedItem()) return;

		switch(stageIndex) {
			case 0:
				tomatoSourceImage.setImageResource(R.drawable.source_img_tomato);
				break;
			case 1:
				bulgogiSourceImage.setImageResource(R.drawable.source_img_bulgogi);
				break;
		}

		((MakePizzaHomeActivity) getActivity()).getMakingInfo("deleteGoods", codeMap.get(itemCode), itemCode, "");
	}

	@Override
	public void onSourceInfoClick() {

		showSourceDetail(stageIndex);
	}

	@Override
	public void hideAllController() {
		tomatoSource.showController(false);
		beefSource.showController(false);
	}

	@Override
	public void showController(int index) {

		// Hides both controllers first so only one is visible; any other index leaves both hidden.
		hideAllController();

		switch (index) {
			case 0:
				tomatoSource.showController(true);
				break;
			case 1:
				beefSource.showController(true);
				break;
		}
	}
}
