/*
 * Drives the dough step of pizza making with four ControllerDough panels, each showing a dough
 * image. Tapping an image stores its item code, stage index and guide drawable in the inherited
 * fields, then shows only that panel's controller. The controller calls back through DoughListener
 * for size, cancel and info taps. A size tap either starts the activity's animation guide or, when
 * a sauce is already chosen, opens a confirmation dialog first. Chosen doughs are read from the
 * host activity's dough list and shown with the board image, and deletion and stage changes are
 * handed to MakePizzaHomeActivity.
 */
package kr.co.d2.dominoskitchen.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import kr.co.d2.dominoskitchen.MakePizzaHomeActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.dialog.CommonDialog;

public class DoughFragment extends MakePizzaFragment implements ControllerDough.DoughListener {

	private final String tag = DoughFragment.class.getSimpleName();



	/**
	 * 도우 즉석조리 가이드 이미지 보여주기
	 */
	private void showDoughGuide(int stageIndex) {

		// Marks the chosen dough as placed by switching its image to the board, and picks the
		// frame array for the guide animation. An index outside 0 to 3 changes neither and reuses
		// the previous array id. The guide then receives the drawable tag set by the click
		// handler, the item code, and the sizeCode set by the size callback, so all of these must
		// be set before this runs.
		switch (stageIndex) {
			case 0:
				originalDoughImage.setImageResource(R.drawable.dough_board);
				doughArrayId = R.array.dough_original;
				break;
			case 1:
				napoliDoughImage.setImageResource(R.drawable.dough_board);
				doughArrayId = R.array.dough_napoli;
				break;
			case 2:
				thinDoughImage.setImageResource(R.drawable.dough_board);
				doughArrayId = R.array.dough_thin;
				break;
			case 3:
				doubleCheeseDoughImage.setImageResource(R.drawable.dough_board);
				doughArrayId = R.array.dough_doublecheese;
				break;
		}

		activity.setCurrDoughSize(sizeCode);
		activity.preShowAnimationGuide(true, (Integer) blankImageView.getTag(), itemCode, sizeCode, doughArrayId);
	}

	/**
	 * 도우 조리 상세 정보
	 */
	private void showDoughDetail(int stageIndex) {

		// Each stage index maps to the same item code that its image click handler stores; an
		// index outside 0 to 3 requests nothing.
		switch (stageIndex) {
			case 0:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RPZ800S");
				break;
			case 1:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RPZ800N");
				break;
			case 2:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RPZ800H");
				break;
			case 3:
				((MakePizzaHomeActivity)getActivity()).getMakingDetailInfo("RPZ802S");
				break;
		}
	}

    private MakePizzaHomeActivity activity;

    private ControllerDough originalDough;
	private ControllerDough napoliDough;
	private ControllerDough thinDough;
	private ControllerDough doubleCheeseDough;

	private ImageView originalDoughImage;
	private ImageView napoliDoughImage;
	private ImageView thinDoughImage;
	private ImageView doubleCheeseDoughImage;

	private ImageView originalTagImage;
	private ImageView napoliTagImage;
	private ImageView thinTagImage;
	private ImageView doubleCheeseTagImage;

	/**
	 * Resource id of the frame array last chosen in showDoughGuide; it keeps its value between
	 * calls.
	 */
	private int doughArrayId;

	public static DoughFragment newInstance() {
		DoughFragment fragment = new DoughFragment();
        return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(tag, "onAttach");
        // Throws ClassCastException if the host is not a MakePizzaHomeActivity; the stored
        // reference is read later in onCreateView and in the list checks.
        this.activity = (MakePizzaHomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(tag, "onCreateView");
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_make_dough, container, false);

		originalDough = (ControllerDough) view.findViewById(R.id.original_dough);
		napoliDough = (ControllerDough) view.findViewById(R.id.napoly_dough);
		thinDough = (ControllerDough) view.findViewById(R.id.thin_dough);
		doubleCheeseDough = (ControllerDough) view.findViewById(R.id.doublecheese_dough);

		// Registering this fragment on every panel routes all size, cancel and info taps to the
		// shared handlers below, which tell the panels apart only through stageIndex.
		originalDough.setControllerListener(this);
		napoliDough.setControllerListener(this);
		thinDough.setControllerListener(this);
		doubleCheeseDough.setControllerListener(this);

		originalTagImage = (ImageView) originalDough.findViewById(R.id.img_item_name);
		originalTagImage.setBackgroundResource(R.drawable.tag_original);
		ImageView original_side = (ImageView) originalDough.findViewById(R.id.dough_side);
		original_side.setImageResource(R.drawable.side_original);
		originalDoughImage = (ImageView) originalDough.findViewById(R.id.img_dough);
		originalDoughImage.setImageResource(R.drawable.dough);
		originalDoughImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag, item code and stage index are set before showController, so later size
				// or cancel callbacks from the revealed panel act on this dough; for example,
				// tapping the Napoli image leaves itemCode "RPZ800N" and stageIndex 1.
				blankImageView.setTag(R.drawable.dough);
				itemCode = "RPZ800S";
				stageIndex = 0;
				showController(0);
			}
		});

		napoliTagImage = (ImageView) napoliDough.findViewById(R.id.img_item_name);
		napoliTagImage.setBackgroundResource(R.drawable.tag_napoli);
		ImageView napoly_side = (ImageView) napoliDough.findViewById(R.id.dough_side);
		napoly_side.setImageResource(R.drawable.side_napoli);
		napoliDoughImage = (ImageView) napoliDough.findViewById(R.id.img_dough);
		napoliDoughImage.setImageResource(R.drawable.dough);
		napoliDoughImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blankImageView.setTag(R.drawable.dough);
				itemCode = "RPZ800N";
				stageIndex = 1;
				showController(1);
			}
		});

		thinTagImage = (ImageView) thinDough.findViewById(R.id.img_item_name);
		thinTagImage.setBackgroundResource(R.drawable.tag_thin);
		ImageView thin_side = (ImageView) thinDough.findViewById(R.id.dough_side);
		thin_side.setImageResource(R.drawable.side_thin);
		thinDoughImage = (ImageView) thinDough.findViewById(R.id.img_dough);
		thinDoughImage.setImageResource(R.drawable.dough);
		thinDoughImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blankImageView.setTag(R.drawable.dough);
				itemCode = "RPZ800H";
				stageIndex = 2;
				showController(2);
			}
		});

		doubleCheeseTagImage = (ImageView) doubleCheeseDough.findViewById(R.id.img_item_name);
		doubleCheeseTagImage.setBackgroundResource(R.drawable.tag_doublecheese);
		ImageView doublecheese_side = (ImageView) doubleCheeseDough.findViewById(R.id.dough_side);
		doublecheese_side.setImageResource(R.drawable.side_double_cheese);
		doubleCheeseDoughImage = (ImageView) doubleCheeseDough.findViewById(R.id.img_dough);
		doubleCheeseDoughImage.setImageResource(R.drawable.dough);
		doubleCheeseDoughImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blankImageView.setTag(R.drawable.dough);
				itemCode = "RPZ802S";
				stageIndex = 3;
				showController(3);
			}
		});

		// Must come after all four image fields are assigned; otherwise the null images throw
		// inside setInitMakingImage, the exception is swallowed, and nothing is marked.
		setInitMakingImage(activity.getDoughInfoList());

		return view;
	}

    @Override
    public void setInitMakingImage(List<PizzaOrderItem> list) {
        // Every image is reset to plain dough first, so a dough that has left the list loses its
        // board image on the next call.
        try {
            originalDoughImage.setImageResource(R.drawable.dough);
            napoliDoughImage.setImageResource(R.drawable.dough);
            thinDoughImage.setImageResource(R.drawable.dough);
            doubleCheeseDoughImage.setImageResource(R.drawable.dough);

            ImageView vw = originalDoughImage;

            // Each listed code marks its image with the board, and codes that match none of the
            // four doughs are skipped by continue. A null list or null code throws and is silently
            // caught after the reset has already happened.
            for (int i = 0; i < list.size(); i++) {
                String code = list.get(i).getCode();
                if (code.equals("RPZ800S")) {
                    vw = originalDoughImage;
                } else if (code.equals("RPZ800N")) {
                    vw = napoliDoughImage;
                } else if (code.equals("RPZ800H")) {
                    vw = thinDoughImage;
                } else if (code.equals("RPZ802S")) {
                    vw = doubleCheeseDoughImage;
                } else {
                    continue;
                }

                vw.setImageResource(R.drawable.dough_board);
            }
        } catch (Exception  e) {}
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(tag, "onDestroy");
	}

	/**
	 * 스테이지 사이즈 선택가이드 시작
	 */
	public void loadLastClickedSize() {

		// Replays the guide for whichever dough was tapped last, using the size and item code
		// still held in the fields.
		showDoughGuide(stageIndex);
	}

	@Override
	public void rollbackPreState() {
	}

	/**
	 * 각 스테이지에서 동일 타입 아이템은 1개 까지만 추가 가능하며, 해당 조건을 체크한다
	 */
	public boolean checkAlreadyAddedItem() {
		// Returns true only when the currently tapped item code is in the activity's dough list; a
		// null itemCode, before any image is tapped, throws NullPointerException.
		Logger.d(tag, "checkAlreadyAddedItem:: " + itemCode);

		for (PizzaOrderItem info : activity.getDoughInfoList()) {
			if (itemCode.equals(info.getCode())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 가이드 이미지 회전
	 */
	public void rotateGuideView() {

		((MakePizzaHomeActivity) getActivity()).rotateGuideImg();
	}

	public void showAlertInitToppingInfoDialog() {

		try {
			// dismissListener only closes the dialog with a sound, while cancelListener runs the
			// reset of the chosen goods.
			alertDialog = new CommonDialog(getActivity(), "", getResources().getString(R.string.popup_if_change_dough),
					dismissListener, cancelListener);

			alertDialog.show();
			alertDialog.showImgContentsLayout(false);
			alertDialog.showTitleLayout(false);
			alertDialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
		} catch (Exception e) {}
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
			SoundManager.playDefaultSound();
			((MakePizzaHomeActivity) getActivity()).showFragment(1);
			((MakePizzaHomeActivity) getActivity()).changeControllerEnableState(1);
			alertDialog.dismiss();
		}
	};

	/**
	 * 도우 변경 확인 팝업의 오른쪽 버튼 동작: 선택한 재료 초기화
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			/* 자이로 센서 상태 갱신 */
			activity.setGyroSensorByCurrState();
			activity.getMakingInfo("cancelGoods", "DIY", "", "", 1000);

			alertDialog.dismiss();
		}
	};

	private CommonDialog alertDialog;

	@Override
	public void onDoughLargeClick() {

		// The size is stored before the sauce check, so it stays "L" even when the confirmation
		// dialog is then dismissed without a reset.
		sizeCode = "L";

		// Changing dough after a sauce is chosen goes through the reset dialog instead of the
		// guide.
		if(hasSource()) {
			showAlertInitToppingInfoDialog();
		} else {
			showDoughGuide(stageIndex);
		}
	}

	@Override
	public void onDoughCancel() {

		// Nothing happens unless the tapped dough is already listed, so cancelling a dough that
		// was never placed sends no delete request.
		if (!checkAlreadyAddedItem()) return;

		switch(stageIndex) {
			case 0:
				originalDoughImage.setImageResource(R.drawable.dough);
				break;
			case 1:
				napoliDoughImage.setImageResource(R.drawable.dough);
				break;
			case 2:
				thinDoughImage.setImageResource(R.drawable.dough);
				break;
			case 3:
				doubleCheeseDoughImage.setImageResource(R.drawable.dough);
				break;
		}

		((MakePizzaHomeActivity) getActivity()).getMakingInfo("deleteGoods", codeMap.get(itemCode), itemCode, "");
	}

	@Override
	public void onDoughInfoClick() {

		showDoughDetail(stageIndex);
	}

	/**
	 * 소스가 이미 선택되어 있는 지 확인
	 */
	public boolean hasSource() {

		// Null and empty lists both count as no sauce.
		List<PizzaOrderItem> itemList = activity.getSourceInfoList();

		if(itemList == null || itemList.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void showNextStageDialog(int index) {
		try {
			// The index argument is not used; this dialog always pairs dismissListener with
			// confirmListener, whose handler moves to the next stage.
			alertDialog = new CommonDialog(getActivity(), "", getResources().getString(R.string.popup_dough_complete),
					dismissListener, confirmListener);

			alertDialog.show();
			alertDialog.showImgContentsLayout(false);
			alertDialog.showTitleLayout(false);
			alertDialog.setLeftBtnBackgroud(R.drawable.btn_edit);
		} catch (Exception e) {}
	}

	@Override
	public void showController(int index) {

		// Hiding all controllers first keeps at most one visible; an index outside 0 to 3 leaves
		// all of them hidden.
		hideAllController();

		switch (index) {
			case 0:
				originalDough.showController(true);
				break;
			case 1:
				napoliDough.showController(true);
				break;
			case 2:
				thinDough.showController(true);
				break;
			case 3:
				doubleCheeseDough.showController(true);
				break;
		}
	}

	@Override
	public void hideAllController() {
		originalDough.showController(false);
		napoliDough.showController(false);
		thinDough.showController(false);
		doubleCheeseDough.showController(false);
	}

	@Override
	public void onDoughMediumClick() {

		sizeCode = "M";

		if(hasSource()) {
			showAlertInitToppingInfoDialog();
		} else {
			showDoughGuide(stageIndex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sets the shared guide flag the first time this stage resumes; once it is true it is left
		// as it is.
		if(!AppPreferences.isOpenMakePizzaGuide(context)) {
			AppPreferences.setOpenMakePizzaGuide(context, true);
		}
	}

	/**
	 * 미디엄 사이즈 선택 가능 여부. 라지 사이즈 토핑이 이미 있으면 false
	 */
	public boolean canSelectMediumDough() {

		// Any topping of size "L" forbids medium; "L".equals tolerates a null size, and an empty
		// topping list allows medium.
		boolean canSelectMedium = true;

		List<PizzaOrderItem> toppingList = activity.getToppingInfoList();
		for(PizzaOrderItem li: toppingList) {
			if("L".equals(li.getSize())) {
				canSelectMedium = false;
				break;
			}
		}
		return canSelectMedium;
	}
}
