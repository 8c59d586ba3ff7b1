/*
 * Runs the topping step of the pizza-making screen. There are thirteen topping tiles, and each
 * pairs a ControllerTopping panel with a clickable image. A click on an image records the topping
 * index, item code and drawable id in shared fields, then shows only that topping's panel. The
 * panel reports size, info and cancel presses back through the ToppingListener callbacks, and
 * those callbacks check the activity's topping list before asking the activity to play a placement
 * guide or delete an item. setInitMakingImage rebuilds the tile pictures and toppingCount from
 * that list, and it only works after onAttach has set pizzaActivity and onCreateView has bound the
 * views.
 */
package kr.co.d2.dominoskitchen.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.d2.dominoskitchen.DominosApplication;
import kr.co.d2.dominoskitchen.MakePizzaHomeActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.dialog.CommonDialog;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.util.ToastHelper;

/**
 * The selection is shared state: toppingClickListener writes stageIndex, itemCode and
 * selectedController, and every callback from a panel reads them, so a callback acts on whichever
 * image was clicked last.
 */
public class MakeToppingFragment extends MakePizzaFragment implements ControllerTopping.ToppingListener {
    private static final String TAG = MakeToppingFragment.class.getSimpleName();

    /**
     * Host activity, set by the cast in onAttach and null before it. It supplies the topping and
     * dough lists and the maximum topping count, and it receives the guide, detail and deleteGoods
     * requests.
     */
    private MakePizzaHomeActivity pizzaActivity;

    private ImageView imgOnion;
    private ImageView imgPimang;
    private ImageView imgMushroom;
    private ImageView imgCorn;
    private ImageView imgOlive;
    private ImageView imgPineapple;
    private ImageView imgBacon;
    private ImageView imgPepperoni;
    private ImageView imgHam;
    private ImageView imgShrimp;
    private ImageView imgBulgogi;
    private ImageView imgCheddar;
    private ImageView imgMozzarella;
    /**
     * The image view from the latest click; showToppingGuide replaces its picture with the empty
     * drawable for the current itemCode.
     */
    private ImageView imgSelected;

    private ControllerTopping onionController;
    private ControllerTopping pimangController;
    private ControllerTopping mushroomController;
    private ControllerTopping cornController;
    private ControllerTopping oliveController;
    private ControllerTopping pineappleController;
    private ControllerTopping baconController;
    private ControllerTopping pepperoniController;
    private ControllerTopping hamController;
    private ControllerTopping cajunShrimpController;
    private ControllerTopping beefController;
    private ControllerTopping cheddarController;
    private ControllerTopping mozzarellaController;
    /**
     * Panel for the latest click, taken from the switch in toppingClickListener; it keeps its old
     * value when the clicked tag has no case.
     */
    private ControllerTopping selectedController;
    /**
     * Panel that was selected before the latest click, kept so showController can stop the
     * large-button animation on the panel being left.
     */
    private ControllerTopping previousController = null;

    private CommonDialog popupDialog;
    /**
     * Array resource id picked by showToppingGuide from the topping index and sizeCode, then
     * passed to the activity with the guide request.
     */
    private int descriptionArrayRes;

    /**
     * Count compared against the activity's maximum before any size click may proceed. It is
     * seeded from goods info in onCreateView, replaced with the list size by setInitMakingImage,
     * changed by setToppingCount and lowered by rollbackPreState.
     */
    private int toppingCount = 0;

    /**
     * Takes no argument bundle; all state comes from the activity after attach and from the views
     * built in onCreateView.
     */
    public static MakeToppingFragment newInstance() {
        Logger.d(TAG, "newInstance");

        MakeToppingFragment fragmentDefault = new MakeToppingFragment();
        return fragmentDefault;
    }

    /**
     * Looks up the empty drawable by name through emptyImageMap keyed by itemCode and
     * getIdentifier, which yields 0 when no drawable has that name. It then picks the description
     * array for the index and the current sizeCode and asks the activity to start the guide.
     */
    private void showToppingGuide(int index){
        String drawableName = emptyImageMap.get(itemCode);
        int emptyResId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

        if (imgSelected != null) {
            imgSelected.setImageResource(emptyResId);
        }

        // 선택한 토핑과 사이즈에 맞는 설명 배열 선택
        switch (index) {
            // The index values match the Integer tags set on the images in onCreateView. A
            // sizeCode of L selects the _l array, M the _m array, and anything else the _s array,
            // so index 9 with sizeCode M gives topping_pepperoni_m. An index with no case keeps
            // the previous descriptionArrayRes.
            case 0 : // onion
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_onion_l : (sizeCode == "M" ? R.array.topping_onion_m : R.array.topping_onion_s);
                break;
            case 1: // 그린페퍼
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_greenpepper_l : (sizeCode == "M" ? R.array.topping_greenpepper_m : R.array.topping_greenpepper_s);
                break;
            case 2: // 버섯
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_mushroom_l : (sizeCode == "M" ? R.array.topping_mushroom_m : R.array.topping_mushroom_s);
                break;
            case 3: // 스위트콘
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_corn_l : (sizeCode == "M" ? R.array.topping_corn_m : R.array.topping_corn_s);
                break;
            case 4: // 올리브
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_olive_l : (sizeCode == "M" ? R.array.topping_olive_m : R.array.topping_olive_s);
                break;
            case 6: // 파인애플
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_pineapple_l : (sizeCode == "M" ? R.array.topping_pineapple_m : R.array.topping_pineapple_s);
                break;
            case 8: // 베이컨
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_bacon_l : (sizeCode == "M" ? R.array.topping_bacon_m : R.array.topping_bacon_s);
                break;
            case 9: // 페퍼로니
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_pepperoni_l : (sizeCode == "M" ? R.array.topping_pepperoni_m : R.array.topping_pepperoni_s);
                break;
            case 10: // 햄
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_ham_l : (sizeCode == "M" ? R.array.topping_ham_m : R.array.topping_ham_s);
                break;
            case 11: // 캐준새우
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_cajunshrimp_l : (sizeCode == "M" ? R.array.topping_cajunshrimp_m : R.array.topping_cajunshrimp_s);
                break;
            case 12: // 불고기
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_bulgogi_l : (sizeCode == "M" ? R.array.topping_bulgogi_m : R.array.topping_bulgogi_s);
                break;
            case 19: // 페퍼고다치즈
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_peppergoudacheese_l : (sizeCode == "M" ? R.array.topping_peppergoudacheese_m : R.array.topping_peppergoudacheese_s);
                break;
            case 20: // 갈릭 콘플레이크
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_garliccornflake_l : (sizeCode == "M" ? R.array.topping_garliccornflake_m : R.array.topping_garliccornflake_s);
                break;
            case 16: // 체다치즈
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_cheddarcheese_l : (sizeCode == "M" ? R.array.topping_cheddarcheese_m : R.array.topping_cheddarcheese_s);
                break;
            case 17: // 모짜렐라치즈
                descriptionArrayRes = sizeCode == "L" ? R.array.topping_mozzarellacheese_l : (sizeCode == "M" ? R.array.topping_mozzarellacheese_m : R.array.topping_mozzarellacheese_s);
                break;
        }

        // The blankImageView tag is the Integer drawable id stored by the last click on a tile
        // with a case. It is sent along with the item code, size and chosen array.
        pizzaActivity.preShowAnimationGuide(true, (Integer) blankImageView.getTag(), itemCode, sizeCode, descriptionArrayRes);
    }

    /**
     * Maps the index to the same item code the click listener assigns for that index. It uses the
     * getActivity cast rather than the pizzaActivity field to make the detail request.
     */
    private void showToppingDetail(int index) {
        String code = "";

        MakePizzaHomeActivity activity = (MakePizzaHomeActivity)getActivity();

        switch(index) {
            case 0 :
                code = "RTP805";
                break;
            case 1:
                code = "RTP808";
                break;
            case 2:
                code = "RTP811";
                break;
            case 3:
                code = "RTP814";
                break;
            case 4:
                code = "RTP817";
                break;
            case 5:
                code = "RTP820";
                break;
            case 6:
                code = "RTP823";
                break;
            case 8:
                code = "RTP832";
                break;
            case 9:
                code = "RTP835";
                break;
            case 10:
                code = "RTP838";
                break;
            case 11:
                code = "RTP877";
                break;
            case 12:
                code = "RTP850";
                break;
            case 16:
                code = "RTP859";
                break;
            case 17:
                code = "RTP856";
                break;
            case 19:
                code = "RTP871";
                break;
            case 20:
                code = "RTP868";
                break;
        }

        // The empty default means no case matched, so an unknown index requests nothing.
        if(!"".equals(code)) {
            activity.getMakingDetailInfo(code);
        }
    }

    /**
     * One listener serves all thirteen images; the Integer tag on the clicked view is the topping
     * index that every switch in this class keys on.
     */
    View.OnClickListener toppingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int topping = (Integer) v.getTag();
            int resourceId = 0;

            // Both the view and the old selection are saved before the switch overwrites
            // selectedController, so showController can still reach the old panel.
            imgSelected = (ImageView) v;
            previousController = selectedController;

            switch (topping) {
                case 0: // 양파
                    resourceId = R.drawable.topping_img_onion;
                    selectedController = onionController;
                    // Each item code set here is used later as a key into codeMap and
                    // emptyImageMap, and it is compared with PizzaOrderItem codes in the duplicate
                    // and size checks.
                    itemCode = "RTP805";
                    break;
                case 1: // 그린페퍼
                    resourceId = R.drawable.topping_img_pimang;
                    selectedController = pimangController;
                    itemCode = "RTP808";
                    break;
                case 2: // 버섯
                    resourceId = R.drawable.topping_img_mushroom;
                    selectedController = mushroomController;
                    itemCode = "RTP811";
                    break;
                case 3: // 스위트 콘
                    resourceId = R.drawable.topping_img_corn;
                    selectedController = cornController;
                    itemCode = "RTP814";
                    break;
                case 4: // 올리브
                    resourceId = R.drawable.topping_img_olive;
                    selectedController = oliveController;
                    itemCode = "RTP817";
                    break;
                case 6: // 파인애플
                    resourceId = R.drawable.topping_img_pineapple;
                    selectedController = pineappleController;
                    itemCode = "RTP823";
                    break;
                case 8: // 베이컨
                    resourceId = R.drawable.topping_img_bacon;
                    selectedController = baconController;
                    itemCode = "RTP832";
                    break;
                case 9: // 페퍼로니
                    resourceId = R.drawable.topping_img_pepperoni;
                    selectedController = pepperoniController;
                    itemCode = "RTP835";
                    break;
                case 10: // 햄
                    resourceId = R.drawable.topping_img_ham;
                    selectedController = hamController;
                    itemCode = "RTP838";
                    break;
                case 11: // 캐준새우
                    resourceId = R.drawable.topping_img_shrimp;
                    selectedController = cajunShrimpController;
                    itemCode = "RTP877";
                    break;
                case 12: // 불고기
                    resourceId = R.drawable.topping_img_bulgogi;
                    selectedController = beefController;
                    itemCode = "RTP850";
                    break;
                case 16: // 체다치즈
                    resourceId = R.drawable.topping_img_cheddar;
                    selectedController = cheddarController;
                    itemCode = "RTP859";
                    break;
                case 17: // 모짜렐라치즈
                    resourceId = R.drawable.topping_img_mozzarella;
                    selectedController = mozzarellaController;
                    itemCode = "RTP856";
                    break;
            }

            // Stored for later callbacks: info, cancel and the size clicks all read stageIndex
            // instead of taking an index argument.
            stageIndex = topping; // 선택된 토핑을 전역변수에 넣어용

            // resourceId stays 0 for a tag with no case, and then blankImageView keeps the
            // drawable id from the previous click.
            if(resourceId != 0){
                blankImageView.setTag(Integer.valueOf(resourceId));
            }
            // showController hides every panel first, so at most one panel is visible after a
            // click.
            MakeToppingFragment.this.showController(topping);
        }
    };

    /**
     * Left button of the completion dialog: plays the default sound and closes the dialog, leaving
     * the user on this step.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            popupDialog.dismiss();
        }
    };

    /**
     * Right button of the completion dialog: plays the sound, asks the activity to show fragment
     * 3, then closes the dialog.
     */
    private View.OnClickListener showFragmentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            ((MakePizzaHomeActivity) getActivity()).showFragment(3);
            popupDialog.dismiss();
        }
    };

    /**
     * Turns off all thirteen panels; showController calls it before turning one panel back on.
     */
    @Override
    public void hideAllController() {
        onionController.showController(false);
        pimangController.showController(false);
        mushroomController.showController(false);
        cornController.showController(false);
        oliveController.showController(false);
        pineappleController.showController(false);
        baconController.showController(false);
        pepperoniController.showController(false);
        hamController.showController(false);
        cajunShrimpController.showController(false);
        beefController.showController(false);
        cheddarController.showController(false);
        mozzarellaController.showController(false);
    }

    /**
     * Gives each panel this fragment as its listener, a flag that is true only when the current
     * dough size equals M, and the activity's topping list. It must run after onCreateView has
     * found the controllers, or the fields are still null. A null dough size gives false, because
     * "M".equals(null) is false.
     */
    public void initControllerListener() {
        boolean isMediumDough = "M".equals(pizzaActivity.getCurrDoughSize());

        ArrayList<PizzaOrderItem> toppingInfoList = pizzaActivity.getToppingInfoList();

        pepperoniController.setControllerListener(this, isMediumDough, toppingInfoList);
        hamController.setControllerListener(this, isMediumDough, toppingInfoList);
        mushroomController.setControllerListener(this, isMediumDough, toppingInfoList);
        beefController.setControllerListener(this, isMediumDough, toppingInfoList);
        pimangController.setControllerListener(this, isMediumDough, toppingInfoList);
        cajunShrimpController.setControllerListener(this, isMediumDough, toppingInfoList);
        onionController.setControllerListener(this, isMediumDough, toppingInfoList);
        pineappleController.setControllerListener(this, isMediumDough, toppingInfoList);
        baconController.setControllerListener(this, isMediumDough, toppingInfoList);
        cornController.setControllerListener(this, isMediumDough, toppingInfoList);
        oliveController.setControllerListener(this, isMediumDough, toppingInfoList);
        cheddarController.setControllerListener(this, isMediumDough, toppingInfoList);
        mozzarellaController.setControllerListener(this, isMediumDough, toppingInfoList);
    }

    /**
     * The cast throws ClassCastException if the fragment is attached to any activity other than
     * MakePizzaHomeActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.d(TAG, "onAttach");

        pizzaActivity = (MakePizzaHomeActivity) activity;
    }


    /**
     * Builds the view and wires every topping in the same way: a name-tag background, a tag on the
     * controller, an Integer index tag on its inner image, and the shared click listener. Then it
     * registers the panel listeners and paints the tiles from the activity's list.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");

        // The initial toppingCount comes from the goods info only when that info and its topping
        // list are both non-null; otherwise it stays 0 until setInitMakingImage replaces it.
        MakingProcessInfo.GoodsData gInfo = ((DominosApplication)context.getApplicationContext()).getGoodsInfo();

        if(gInfo != null && gInfo.getTopping() != null){
            toppingCount = gInfo.getTopping().size();
        }
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_make_topping, container, false);

        pepperoniController = (ControllerTopping) v.findViewById(R.id.topping_pepperoni);
        hamController = (ControllerTopping) v.findViewById(R.id.topping_ham);
        mushroomController = (ControllerTopping) v.findViewById(R.id.topping_mushroom);
        beefController = (ControllerTopping) v.findViewById(R.id.topping_beef);
        pimangController = (ControllerTopping) v.findViewById(R.id.topping_pimang);
        cajunShrimpController = (ControllerTopping) v.findViewById(R.id.topping_cajun);
        onionController = (ControllerTopping) v.findViewById(R.id.topping_onion);
        pineappleController = (ControllerTopping) v.findViewById(R.id.topping_pineapple);
        baconController = (ControllerTopping) v.findViewById(R.id.topping_bacon);
        cornController = (ControllerTopping) v.findViewById(R.id.topping_corn);
        oliveController = (ControllerTopping) v.findViewById(R.id.topping_olive);
        cheddarController = (ControllerTopping) v.findViewById(R.id.topping_cheddar_cheese);
        mozzarellaController = (ControllerTopping) v.findViewById(R.id.topping_mozzarella_cheese);

        ImageView tagBacon = (ImageView) baconController.findViewById(R.id.img_item_name);
        tagBacon.setBackgroundResource(R.drawable.tag_bacon);
        // For the first five toppings wired here, the controller tag and the image tag carry the
        // same index.
        baconController.setTag(Integer.valueOf(8));
        imgBacon = (ImageView) baconController.findViewById(R.id.img_topping);
        // The image tag must equal a case label in toppingClickListener, showController and
        // showToppingGuide, or a click selects no panel and no guide array.
        imgBacon.setTag(Integer.valueOf(8));
        imgBacon.setOnClickListener(toppingClickListener);

        ImageView tagPepperoni = (ImageView) pepperoniController.findViewById(R.id.img_item_name);
        tagPepperoni.setBackgroundResource(R.drawable.tag_pepperoni);
        pepperoniController.setTag(Integer.valueOf(9));
        imgPepperoni = (ImageView) pepperoniController.findViewById(R.id.img_topping);
        imgPepperoni.setTag(Integer.valueOf(9));
        imgPepperoni.setOnClickListener(toppingClickListener);

        ImageView tagHam = (ImageView) hamController.findViewById(R.id.img_item_name);
        tagHam.setBackgroundResource(R.drawable.tag_ham);
        hamController.setTag(Integer.valueOf(10));
        imgHam = (ImageView) hamController.findViewById(R.id.img_topping);
        imgHam.setTag(Integer.valueOf(10));
        imgHam.setOnClickListener(toppingClickListener);

        ImageView tagCajun = (ImageView) cajunShrimpController.findViewById(R.id.img_item_name);
        tagCajun.setBackgroundResource(R.drawable.tag_shrimp);
        cajunShrimpController.setTag(Integer.valueOf(11));
        imgShrimp = (ImageView) cajunShrimpController.findViewById(R.id.img_topping);
        imgShrimp.setTag(Integer.valueOf(11));
        imgShrimp.setOnClickListener(toppingClickListener);

        ImageView tagBulgogi = (ImageView) beefController.findViewById(R.id.img_item_name);
        tagBulgogi.setBackgroundResource(R.drawable.tag_bulgogi);
        beefController.setTag(Integer.valueOf(12));
        imgBulgogi = (ImageView) beefController.findViewById(R.id.img_topping);
        imgBulgogi.setTag(Integer.valueOf(12));
        imgBulgogi.setOnClickListener(toppingClickListener);

        ImageView tagOnion = (ImageView) onionController.findViewById(R.id.img_item_name);
        tagOnion.setBackgroundResource(R.drawable.tag_onion);
        onionController.setTag(Integer.valueOf(0));
        imgOnion = (ImageView) onionController.findViewById(R.id.img_topping);
        imgOnion.setTag(Integer.valueOf(0));
        imgOnion.setOnClickListener(toppingClickListener);

        ImageView tagPimang = (ImageView) pimangController.findViewById(R.id.img_item_name);
        tagPimang.setBackgroundResource(R.drawable.tag_pimang);
        pimangController.setTag(Integer.valueOf(1));
        imgPimang = (ImageView) pimangController.findViewById(R.id.img_topping);
        imgPimang.setTag(Integer.valueOf(1));
        imgPimang.setOnClickListener(toppingClickListener);

        ImageView tagMushroom = (ImageView) mushroomController.findViewById(R.id.img_item_name);
        tagMushroom.setBackgroundResource(R.drawable.tag_mushroom);
        mushroomController.setTag(Integer.valueOf(2));
        imgMushroom = (ImageView) mushroomController.findViewById(R.id.img_topping);
        imgMushroom.setTag(Integer.valueOf(2));
        imgMushroom.setOnClickListener(toppingClickListener);

        ImageView tagCorn = (ImageView) cornController.findViewById(R.id.img_item_name);
        tagCorn.setBackgroundResource(R.drawable.tag_corn);
        // From corn onward the controller tag holds the item code string, not the index; only the
        // image tag carries the index the click listener reads.
        cornController.setTag("RTP814");
        imgCorn = (ImageView) cornController.findViewById(R.id.img_topping);
        imgCorn.setTag(Integer.valueOf(3));
        imgCorn.setOnClickListener(toppingClickListener);

        ImageView tagOlive = (ImageView) oliveController.findViewById(R.id.img_item_name);
        tagOlive.setBackgroundResource(R.drawable.tag_olive);
        oliveController.setTag("RTP817");
        imgOlive = (ImageView) oliveController.findViewById(R.id.img_topping);
        imgOlive.setTag(Integer.valueOf(4));
        imgOlive.setOnClickListener(toppingClickListener);

        ImageView tagPineapple = (ImageView) pineappleController.findViewById(R.id.img_item_name);
        tagPineapple.setBackgroundResource(R.drawable.tag_pineapple);
        pineappleController.setTag("RTP823");
        imgPineapple = (ImageView) pineappleController.findViewById(R.id.img_topping);
        imgPineapple.setTag(Integer.valueOf(6));
        imgPineapple.setOnClickListener(toppingClickListener);

        ImageView tagMozza = (ImageView) mozzarellaController.findViewById(R.id.img_item_name);
        tagMozza.setBackgroundResource(R.drawable.tag_mozzarella);
        mozzarellaController.setTag("RTP856");
        imgMozzarella = (ImageView) mozzarellaController.findViewById(R.id.img_topping);
        // Mozzarella and cheddar use indices 17 and 16, so the indices are not consecutive. The
        // switches list exactly these values: 0 to 4, 6, 8 to 12, 16 and 17.
        imgMozzarella.setTag(Integer.valueOf(17));
        imgMozzarella.setOnClickListener(toppingClickListener);

        ImageView tagCheddar = (ImageView) cheddarController.findViewById(R.id.img_item_name);
        tagCheddar.setBackgroundResource(R.drawable.tag_cheddar);
        cheddarController.setTag("RTP859");
        imgCheddar = (ImageView) cheddarController.findViewById(R.id.img_topping);
        imgCheddar.setTag(Integer.valueOf(16));
        imgCheddar.setOnClickListener(toppingClickListener);

        // Runs only after all thirteen controllers are bound, because it dereferences each of
        // them.
        initControllerListener();

        // Also overwrites the toppingCount taken from goods info above with the size of the
        // activity's list.
        setInitMakingImage(pizzaActivity.getToppingInfoList());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing unless the current itemCode is already in the activity's topping list and
     * toppingCount is positive. It then restores the full picture on the tile for stageIndex and
     * asks the activity to run deleteGoods. The count itself is left unchanged here.
     */
    @Override
    public void onToppingCancel() {
        boolean isExist = checkAlreadyAddedItem();
        if(!isExist){
            return;
        }

        if(this.toppingCount <= 0){
            return;
        }

        switch (stageIndex) {
            case 0: // 양파

                imgOnion.setImageResource(R.drawable.topping_img_onion);
                break;
            case 1: // 핌앙
                imgPimang.setImageResource(R.drawable.topping_img_pimang);
                break;
            case 2: // 버섯
                imgMushroom.setImageResource(R.drawable.topping_img_mushroom);
                break;
            case 3: // 옥수수
                imgCorn.setImageResource(R.drawable.topping_img_corn);
                break;
            case 4: // 올리브
                imgOlive.setImageResource(R.drawable.topping_img_olive);
                break;
            case 6: // 파인애플
                imgPineapple.setImageResource(R.drawable.topping_img_pineapple);
                break;
            case 8: // 베이컨
                imgBacon.setImageResource(R.drawable.topping_img_bacon);
                break;
            case 9: // 페퍼로니
                imgPepperoni.setImageResource(R.drawable.topping_img_pepperoni);
                break;
            case 10: // 햄
                imgHam.setImageResource(R.drawable.topping_img_ham);
                break;
            case 11: // 새우
                imgShrimp.setImageResource(R.drawable.topping_img_shrimp);
                break;
            case 12: // 소불고기
                imgBulgogi.setImageResource(R.drawable.topping_img_bulgogi);
                break;
            case 16: // 체다
                imgCheddar.setImageResource(R.drawable.topping_img_cheddar);
                break;
            case 17: // 모짜렐라
                imgMozzarella.setImageResource(R.drawable.topping_img_mozzarella);
                break;
        }

        // codeMap turns the selected item code into the value sent with the delete request; the
        // item code itself is also passed.
        String codeStr = codeMap.get(itemCode);
        pizzaActivity.getMakingInfo("deleteGoods", codeStr, itemCode, "");
    }

    /**
     * Exposes the count that the three size callbacks compare with the dough's maximum.
     */
    public int getToppingCount() {
        return this.toppingCount;
    }

    /**
     * Replaces the count used by the size-click limit checks; it is not checked against the
     * topping list.
     */
    public void setToppingCount(int cnt) {
        this.toppingCount = cnt;
    }

    /**
     * Uses stageIndex, so the detail request always follows the image clicked last.
     */
    @Override
    public void onToppingInfoClick() {
        showToppingDetail(stageIndex);
    }

    /**
     * Runs its checks in a fixed order: dough allows large, count under the maximum, and the same
     * code and size not already added. Only after all three pass does it warn about a size change,
     * set sizeCode and show the guide. Example: with a maximum of 5 and a count of 5, it shows the
     * limit toast and stops. With a count of 4 and the item listed at M, the change-size toast
     * appears and the guide runs with L.
     */
    @Override
    public void onToppingLargeClick() {
        boolean enableToppingLarge = canSelectToppingLarge();

        if(!enableToppingLarge) {
            ToastHelper.makeText(context, R.string.popup_cant_topping_large_because_dough_size).show();
            return;
        }

        // The limit depends on the current dough, so it is fetched on every click rather than
        // cached.
        int maxCnt = pizzaActivity.getMaxToppingCountByCurrDough();

        if(this.toppingCount >= maxCnt) {
            showAlertMaxToppingCount(maxCnt);
            return;
        }

        // Blocks only an exact code and size match; the same code at a different size passes and
        // is treated as a size change below.
        boolean canSelectTopping = canSelectToppingSize(itemCode, "L");
        if(!canSelectTopping) {
            ToastHelper.makeText(context, R.string.popup_already_selected_item).show();
            return;
        }

        // 이미 추가되어 있는 아이템에 대해서 사이즈가 바뀔때 토스트로 사이즈가 변경되었다고 토스트를 보여준다.
        boolean alreadySizeItem = alreadyToppingAndDifferentSize(itemCode, "L");
        if(alreadySizeItem) {
            ToastHelper.makeText(context, R.string.popup_change_size).show();
        }

        // Must be set before showToppingGuide, which chooses the description array from sizeCode.
        sizeCode = "L";

        // 가이드 보여주고
        showToppingGuide(stageIndex);
    }

    /**
     * Same order of checks as the large handler, but with no dough restriction: limit, then an
     * exact code and size duplicate, then the size-change toast, sizeCode and guide.
     */
    @Override
    public void onToppingMediumClick() {
        int maxCnt = pizzaActivity.getMaxToppingCountByCurrDough();

        if(this.toppingCount >= maxCnt) {
            showAlertMaxToppingCount(maxCnt);
            return;
        }

        boolean canSelectTopping = canSelectToppingSize(itemCode, "M");
        if(!canSelectTopping) {
            ToastHelper.makeText(context, R.string.popup_already_selected_item).show();
            return;
        }

        // 이미 추가되어 있는 아이템에 대해서 사이즈가 바뀔때 토스트로 사이즈가 변경되었다고 토스트를 보여준다.
        boolean alreadySizeItem = alreadyToppingAndDifferentSize(itemCode, "M");
        if(alreadySizeItem) {
            ToastHelper.makeText(context, R.string.popup_change_size).show();
        }

        // Set before the guide call for the same reason as in the large handler.
        sizeCode = "M";

        Log.d("=== currentSelectedItem", stageIndex+"");

        // 가이드 보여주고
        showToppingGuide(stageIndex);
    }

    /**
     * Same sequence as the medium handler, with size S.
     */
    @Override
    public void onToppingSmallClick() {
        int maxCnt = pizzaActivity.getMaxToppingCountByCurrDough();

        if(this.toppingCount >= maxCnt) {
            showAlertMaxToppingCount(maxCnt);
            return;
        }

        boolean canSelectTopping = canSelectToppingSize(itemCode, "S");
        if(!canSelectTopping) {
            ToastHelper.makeText(context, R.string.popup_already_selected_item).show();
            return;
        }

        // 이미 추가되어 있는 아이템에 대해서 사이즈가 바뀔때 토스트로 사이즈가 변경되었다고 토스트를 보여준다.
        boolean alreadySizeItem = alreadyToppingAndDifferentSize(itemCode, "S");
        if(alreadySizeItem) {
            ToastHelper.makeText(context, R.string.popup_change_size).show();
        }

        sizeCode = "S";

        // 가이드 보여주고
        showToppingGuide(stageIndex);
    }

    /**
     * Hides every panel, and when the current dough size is M it clears the animation on the large
     * button of the panel selected before. Then it shows the panel that matches the index; an
     * index with no case leaves all panels hidden.
     */
    @Override
    public void showController(int selectedTopping) {
        hideAllController();

        if("M".equals(pizzaActivity.getCurrDoughSize())) {
            // previousController is null until a second click, because selectedController starts
            // null.
            if (previousController != null) {
                Button b = (Button) previousController.findViewById(R.id.btn_large);
                b.clearAnimation();
            }
        }

        switch (selectedTopping) {
            case 0 :
                onionController.showController(true);
                break;
            case 1:
                pimangController.showController(true);
                break;
            case 2:
                mushroomController.showController(true);
                break;
            case 3:
                cornController.showController(true);
                break;
            case 4:
                oliveController.showController(true);
                break;
            case 6:
                pineappleController.showController(true);
                break;
            case 8:
                baconController.showController(true);
                break;
            case 9:
                pepperoniController.showController(true);
                break;
            case 10:
                hamController.showController(true);
                break;
            case 11:
                cajunShrimpController.showController(true);
                break;
            case 12:
                beefController.showController(true);
                break;
            case 16:
                cheddarController.showController(true);
                break;
            case 17:
                mozzarellaController.showController(true);
                break;
        }
    }

    /**
     * Resets the count to the list size and sets all thirteen tiles to their full pictures. Then,
     * for each list entry, it puts the empty drawable named by emptyImageMap for that entry's code
     * onto the matching tile. Example: a list holding one entry with code RTP835 gives a count of
     * 1, and only the pepperoni tile shows the empty picture.
     */
    @Override
    public void setInitMakingImage(List<PizzaOrderItem> toppingInfoList) {
        this.toppingCount = toppingInfoList.size();

        Logger.d(TAG, "setInitMakingImage toppingCount: " + this.toppingCount);

        // Any exception thrown inside this block ends the painting at that point, and the tiles
        // already painted stay as they are.
        try {
            imgOnion.setImageResource(R.drawable.topping_img_onion);
            imgPimang.setImageResource(R.drawable.topping_img_pimang);
            imgShrimp.setImageResource(R.drawable.topping_img_shrimp);
            imgMushroom.setImageResource(R.drawable.topping_img_mushroom);
            imgCorn.setImageResource(R.drawable.topping_img_corn);
            imgOlive.setImageResource(R.drawable.topping_img_olive);
            imgPineapple.setImageResource(R.drawable.topping_img_pineapple);
            imgBacon.setImageResource(R.drawable.topping_img_bacon);
            imgPepperoni.setImageResource(R.drawable.topping_img_pepperoni);
            imgHam.setImageResource(R.drawable.topping_img_ham);
            imgBulgogi.setImageResource(R.drawable.topping_img_bulgogi);
            imgCheddar.setImageResource(R.drawable.topping_img_cheddar);
            imgMozzarella.setImageResource(R.drawable.topping_img_mozzarella);

            String emptyName = "";
            int emptyResId = 0;
            String code = "";

            for (int i = 0; i < toppingInfoList.size(); i++) {
                code = toppingInfoList.get(i).getCode();
                emptyName = emptyImageMap.get(code);
                emptyResId = context.getResources().getIdentifier(emptyName, "drawable", context.getPackageName());

                // Each tile is matched by any of the three codes listed with it. A code that
                // matches no branch leaves every tile as it is, yet still counts toward
                // toppingCount.
                if (code.equals("RTP805") || code.equals("RTP804") || code.equals("RTP803")) { // 양파
                    imgOnion.setImageResource(emptyResId);
                } else if (code.equals("RTP808") || code.equals("RTP807") || code.equals("RTP806")) { // 그린페퍼
                    imgPimang.setImageResource(emptyResId);
                } else if (code.equals("RTP877") || code.equals("RTP876") || code.equals("RTP875")) { // 캐준새우
                    imgShrimp.setImageResource(emptyResId);
                } else if (code.equals("RTP811") || code.equals("RTP810") || code.equals("RTP809")) { // 버섯
                    imgMushroom.setImageResource(emptyResId);
                } else if (code.equals("RTP814") || code.equals("RTP813") || code.equals("RTP812")) { // 스위트 콘
                    imgCorn.setImageResource(emptyResId);
                } else if (code.equals("RTP817") || code.equals("RTP816") || code.equals("RTP815")) { // 올리브
                    imgOlive.setImageResource(emptyResId);
                } else if (code.equals("RTP823") || code.equals("RTP822") || code.equals("RTP821")) { // 파인애플
                    imgPineapple.setImageResource(emptyResId);
                } else if (code.equals("RTP832") || code.equals("RTP831") || code.equals("RTP830")) { // 베이컨
                    imgBacon.setImageResource(emptyResId);
                } else if (code.equals("RTP835") || code.equals("RTP834") || code.equals("RTP833")) { // 페퍼로니
                    imgPepperoni.setImageResource(emptyResId);
                } else if (code.equals("RTP838") || code.equals("RTP837") || code.equals("RTP836")) { // 햄
                    imgHam.setImageResource(emptyResId);
                } else if (code.equals("RTP850") || code.equals("RTP849") || code.equals("RTP848")) { // 소고기
                    imgBulgogi.setImageResource(emptyResId);
                } else if(code.equals("RTP859") || code.equals("RTP858") || code.equals("RTP857")) { // 체다
                    imgCheddar.setImageResource(emptyResId);
                } else if(code.equals("RTP856") || code.equals("RTP855") || code.equals("RTP854")) { // 모짜렐라
                    imgMozzarella.setImageResource(emptyResId);
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Linear scan of the activity's topping list for an exact match on itemCode, ignoring size;
     * onToppingCancel uses it to decide whether a delete applies.
     */
    public boolean checkAlreadyAddedItem() {
        Logger.d(TAG, "checkAlreadyAddedItem:: " + itemCode);
        ArrayList<PizzaOrderItem> tInfo = pizzaActivity.getToppingInfoList();

        for(PizzaOrderItem topping : tInfo) {
            // 코드가 같은 아이템을 찾으면 true 리턴
            if(itemCode.equals(topping.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when an entry has the given code but a different size. Example: with an entry of RTP835
     * at M, asking for RTP835 at L gives true, while asking for RTP835 at M gives false.
     */
    public boolean alreadyToppingAndDifferentSize(String code, String size) {
        ArrayList<PizzaOrderItem> tInfo = pizzaActivity.getToppingInfoList();

        for(PizzaOrderItem topping : tInfo) {
            String currCode = topping.getCode();
            String currSize = topping.getSize();

            if(currCode.equals(code)){
                if(!currSize.equals(size)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false only when an entry has both the same code and the same size; an empty list, or
     * the code at another size, returns true.
     */
    public boolean canSelectToppingSize(String code, String size) {
        ArrayList<PizzaOrderItem> tInfo = pizzaActivity.getToppingInfoList();

        for(PizzaOrderItem topping : tInfo) {
            String currCode = topping.getCode();
            String currSize = topping.getSize();

            if(currCode.equals(code)){
                if(currSize.equals(size)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks the dough list rather than the topping list: any dough entry of size M forbids large
     * toppings, and an empty dough list allows them.
     */
    public boolean canSelectToppingLarge() {
        ArrayList<PizzaOrderItem> dInfo = pizzaActivity.getDoughInfoList();

        for(PizzaOrderItem dough : dInfo) {
            String currSize = dough.getSize();

            if("M".equals(currSize)){
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the completion dialog with an empty title, the completion text and the two click
     * listeners. The image and title sections are hidden only after show(), and the left button
     * background is replaced. An exception from any of these steps is swallowed.
     */
    @Override
    public void showNextStageDialog(int index) {
        try {
            popupDialog = new CommonDialog(getActivity(), "", getResources().getString(R.string.popup_topping_complete), dismissClickListener, showFragmentClickListener);
            popupDialog.show();
            popupDialog.showImgContentsLayout(false);
            popupDialog.showTitleLayout(false);
            popupDialog.setLeftBtnBackgroud(R.drawable.btn_edit);
        } catch(Exception e) {

        }
    }

    /**
     * Lowers the count by one but never below zero, so repeated calls on an empty pizza leave it
     * at 0.
     */
    @Override
    public void rollbackPreState() {
        if(toppingCount > 0) {
            toppingCount = toppingCount - 1;
        }
    }

    /**
     * Shows the same topping-limit toast whatever value is passed in.
     */
    public void showAlertMaxToppingCount(int maxCnt) {
        ToastHelper.makeText(context, R.string.popup_topping_limit_count).show();
    }
}
