/*
 * A toolbar view that inflates common_menu and switches which controls are shown for the main,
 * pizza-making and pizza-complete states. The bill button opens and closes an OrderMenuView panel,
 * and the panel's public isShow flag decides which happens. Before the panel opens,
 * setOrderContents reads the current goods data from the application object, rebuilds the dough,
 * sauce, topping, side and recipe rows and their subtotals, then asks the panel to slide in. The
 * logo returns to MainActivity, and the menu button opens a SlideMenuDialog that is given the
 * tracker passed to setTracker. The caller supplies the guide and gyro button listeners through
 * setClickListener.
 */
package kr.co.d2.dominoskitchen.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import kr.co.d2.dominoskitchen.DominosApplication;
import kr.co.d2.dominoskitchen.MainActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.dialog.SlideMenuDialog;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.ProductCodeUtils;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.network.datas.MakingDataInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;

public class CommonMenu extends LinearLayout implements View.OnClickListener {
    private final String tag = CommonMenu.class.getSimpleName();
    private Context context;

    private ImageView logoImage;

    private LinearLayout makingPizzaController;
    private Button guideOnOffButton;
    private Button gyroOnOffButton;
    private Button payButton;
    private Button menuButton;
    private Button billButton;
    private Button orderButton;
    private ImageView alertCompleteImage;
    private TextView billText;

    /**
     * Slide-in panel inside the inflated layout; setOrderContents fills its child views, and its
     * isShow flag decides whether a bill click opens or closes it.
     */
    private OrderMenuView orderMenuView;

    /**
     * Stays null until setTracker is called, and is passed unchanged to each SlideMenuDialog
     * created from the menu button.
     */
    private Tracker tracker;

    public CommonMenu(Context context) {
        super(context);

        this.context = context;

        initView(context);
    }

    public CommonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so commonMenu.findViewById and
        // the bare findViewById calls below search the same tree.
        View commonMenu = LayoutInflater.from(context).inflate(R.layout.common_menu, this, true);

        logoImage = (ImageView) findViewById(R.id.btn_logo);
        logoImage.setOnClickListener(this);

        makingPizzaController = (LinearLayout) commonMenu.findViewById(R.id.ll_making_pizza_controller);

        guideOnOffButton = (Button) commonMenu.findViewById(R.id.btn_guide_onoff);
        gyroOnOffButton = (Button) commonMenu.findViewById(R.id.btn_gyro_onoff);
        payButton = (Button) commonMenu.findViewById(R.id.btn_pay);
        menuButton = (Button) commonMenu.findViewById(R.id.btn_menu);
        billButton = (Button) commonMenu.findViewById(R.id.btn_bill);
        orderButton = (Button) commonMenu.findViewById(R.id.btn_order);
        billText = (TextView) commonMenu.findViewById(R.id.tv_bill);
        alertCompleteImage = (ImageView) commonMenu.findViewById(R.id.iv_alert_complete_message);

        // Only logo, menu, bill and order get this class as listener; guide and gyro get theirs
        // from setClickListener, and the pay button gets none here.
        menuButton.setOnClickListener(this);
        billButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        orderMenuView = (OrderMenuView) findViewById(R.id.order_menu);
    }

    /**
     * Leaves alertCompleteImage and the order panel as they are; only the toolbar controls are
     * hidden.
     */
    public void hideAllMenu() {
        logoImage.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        makingPizzaController.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        guideOnOffButton.setVisibility(View.GONE);
        gyroOnOffButton.setVisibility(View.GONE);
        orderButton.setVisibility(View.GONE);
        billButton.setVisibility(View.GONE);
        billText.setVisibility(View.GONE);
    }

    public void hideOrderContentMenu() {
        orderMenuView.deactivateMainMenu();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_bill: {
                SoundManager.playDefaultSound();

                // Toggle: a bill click on an open panel closes it, otherwise the contents are
                // rebuilt from current data and the panel is opened.
                if (orderMenuView.isShow) {
                    hideOrderContentMenu();
                } else {
                    setOrderContents();
                }
            }
            break;

            case R.id.btn_logo: {
                SoundManager.playDefaultSound();

                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP
                // reuses that instance instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
            break;

            case R.id.btn_menu: {
                SoundManager.playDefaultSound();

                // A new dialog is built on each click, so the tracker in use at click time is the
                // one it receives.
                SlideMenuDialog slideMenuDialog = new SlideMenuDialog(context);
                slideMenuDialog.setTracker(tracker);
                slideMenuDialog.show();
            }
            break;
        }
    }

    public void setClickListener(OnClickListener guideClickListener, OnClickListener gyroClickListener) {
        guideOnOffButton.setOnClickListener(guideClickListener);
        gyroOnOffButton.setOnClickListener(gyroClickListener);
    }

    /**
     * Logo and menu visibility are left unchanged, so they keep whatever the previous state set.
     */
    public void setMainMenu() {
        makingPizzaController.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        guideOnOffButton.setVisibility(View.VISIBLE);
        gyroOnOffButton.setVisibility(View.VISIBLE);
        billButton.setVisibility(View.GONE);
        orderButton.setVisibility(View.GONE);
        billText.setVisibility(View.GONE);
        alertCompleteImage.setVisibility(View.GONE);
    }

    /**
     * Only swaps the making controls for the pay button and the completion image; logo, menu, bill
     * button and bill text keep their current visibility.
     */
    public void setMakingPizzaCompleteMenu() {
        makingPizzaController.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        guideOnOffButton.setVisibility(View.GONE);
        gyroOnOffButton.setVisibility(View.GONE);
        orderButton.setVisibility(View.GONE);
        alertCompleteImage.setVisibility(View.VISIBLE);
    }

    /**
     * The only state method that makes the logo and menu button visible again after hideAllMenu.
     */
    public void setMakingPizzaMenu() {
        logoImage.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        makingPizzaController.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        guideOnOffButton.setVisibility(View.VISIBLE);
        gyroOnOffButton.setVisibility(View.VISIBLE);
        orderButton.setVisibility(View.GONE);
        billButton.setVisibility(View.VISIBLE);
        billText.setVisibility(View.VISIBLE);
        alertCompleteImage.setVisibility(View.GONE);
    }

    public void setOrderContents() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Goods data is read fresh from the application object on every call, so the panel
        // reflects whatever was stored there most recently.
        MakingProcessInfo.GoodsData goodsInfo = ((DominosApplication) context.getApplicationContext()).getGoodsInfo();

        LinearLayout orderContentsLayout = (LinearLayout) orderMenuView.findViewById(R.id.ll_order_contents_layout);
        if (goodsInfo == null) {
            Logger.d(tag, "setOrderContents: goodsInfo == null");
            // With no data, the panel still opens but shows only the empty-state layout; the early
            // return skips every price row.
            showOrderContentMenu(billButton);

            orderContentsLayout.setVisibility(View.GONE);
            RelativeLayout nodataLayout = (RelativeLayout) orderMenuView.findViewById(R.id.ll_none_item);
            nodataLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            Logger.d(tag, "setOrderContents: goodsInfo != null");
            orderContentsLayout.setVisibility(View.VISIBLE);
            RelativeLayout nodataLayout = (RelativeLayout) orderMenuView.findViewById(R.id.ll_none_item);
            nodataLayout.setVisibility(View.GONE);
        }

        int sum = 0;

        // 도우, 소스
        for (int rowId : new int[] {R.id.layout_dough, R.id.layout_source, R.id.layout_cheese, R.id.layout_default_price}) {
            // All four base rows are hidden first so rows from an earlier call do not remain when
            // the current data lacks dough or sauce.
            orderMenuView.findViewById(rowId).setVisibility(View.GONE);
        }
        if (goodsInfo.getDough() != null || goodsInfo.getSource() != null) {
            MakingDataInfo dough = null;
            MakingDataInfo source = null;

            if (goodsInfo.getDough() != null) {
                // 도우
                dough = goodsInfo.getDough();

                // Prices are numeric strings; Integer.parseInt throws NumberFormatException on
                // null or non-digit text, which would abort the rebuild partway.
                sum = sum + Integer.parseInt(dough.price);

                LinearLayout doughLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_dough);
                doughLinearLayout.setVisibility(View.VISIBLE);
                TextView doughText = (TextView) orderMenuView.findViewById(R.id.tv_dough_name);
                doughText.setText(dough.name);
            }

            if (goodsInfo.getSource() != null) {
                // 소스
                source = goodsInfo.getSource();

                sum = sum + Integer.parseInt(source.price);

                LinearLayout sourceLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_source);
                sourceLinearLayout.setVisibility(View.VISIBLE);
                TextView sourceText = (TextView) orderMenuView.findViewById(R.id.tv_source_name);
                sourceText.setText("" + source.name);

                // The cheese row is tied to the sauce, not the dough; it appears only when a sauce
                // is present.
                LinearLayout cheeseLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_cheese);
                cheeseLinearLayout.setVisibility(View.VISIBLE);
            }

            // Worked example: dough price "8000" plus sauce price "1000" gives sum 9000, which is
            // formatted by insertCommaInPrice and shown in the default-price row.
            String allSumToString = Integer.toString(sum);
            allSumToString = ProductCodeUtils.insertCommaInPrice(allSumToString);

            LinearLayout defaultPriceLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_default_price);
            defaultPriceLinearLayout.setVisibility(View.VISIBLE);
            TextView sumText = (TextView) orderMenuView.findViewById(R.id.tv_default_price);
            sumText.setText(allSumToString);
        }

        if (goodsInfo.getTopping() != null) {
            int toppingSum = 0;

            View toppingItem = null;
            TextView toppingName = null;
            TextView priceText = null;

            LinearLayout detailTopping = (LinearLayout) orderMenuView.findViewById(R.id.layout_detail_topping);
            // Cleared before adding so repeated opens do not stack duplicate topping rows; an
            // empty list leaves no rows and a topping total of 0.
            detailTopping.removeAllViews();

            LinearLayout toppingLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_topping);
            toppingLinearLayout.setVisibility(View.VISIBLE);

            ArrayList<MakingDataInfo> topping = goodsInfo.getTopping();
            for (MakingDataInfo item : topping) {
                toppingItem = inflater.inflate(R.layout.controller_main_order_contents_item, null, false);
                toppingName = (TextView) toppingItem.findViewById(R.id.tv_name);
                toppingName.setText(item.getName());
                String priceString = ProductCodeUtils.insertCommaInPrice(item.getPrice());
                priceText = (TextView) toppingItem.findViewById(R.id.tv_price);
                priceText.setText(priceString);

                // Each topping counts once; toppings have no quantity field here, unlike sides.
                toppingSum = toppingSum + Integer.parseInt(item.price);

                detailTopping.addView(toppingItem);
            }

            String toppingSumToString = Integer.toString(toppingSum);
            toppingSumToString = ProductCodeUtils.insertCommaInPrice(toppingSumToString);

            TextView toppingSumText = (TextView) orderMenuView.findViewById(R.id.tv_topping_price);
            toppingSumText.setText(toppingSumToString);
        } else {
            LinearLayout toppingLinearLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_topping);
            toppingLinearLayout.setVisibility(View.GONE);
        }

        // The added-price section covers sides and recipe pizzas together with one shared
        // subtotal, sideSum.
        if (goodsInfo.getSide() != null || goodsInfo.getRecipe() != null) {
            int sideSum = 0;

            LinearLayout sideRecipeLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_added_price);
            sideRecipeLayout.setVisibility(View.VISIBLE);

            LinearLayout detailSide = (LinearLayout) orderMenuView.findViewById(R.id.layout_detail_side);
            LinearLayout detailRecipe = (LinearLayout) orderMenuView.findViewById(R.id.layout_detail_recipe);
            // Both containers are emptied every time, including the title TextViews that were
            // added on the previous call.
            detailSide.removeAllViews();
            detailRecipe.removeAllViews();

            // Fresh title views are created on each call because a view can only have one parent
            // and the old ones were just removed.
            TextView sideTitle = new TextView(context);
            sideTitle.setText("사이드디시");
            sideTitle.setTextColor(Color.WHITE);

            TextView recipeTitle = new TextView(context);
            recipeTitle.setText("레시피피자");
            recipeTitle.setTextColor(Color.WHITE);

            if (goodsInfo.getSide() != null) {
                detailSide.setVisibility(View.VISIBLE);
                detailSide.addView(sideTitle);

                ArrayList<MakingDataInfo> side = goodsInfo.getSide();
                for (MakingDataInfo item : side) {
                    // getCnt is parsed as an integer, so a non-numeric count throws before the row
                    // is built.
                    int count = Integer.parseInt(item.getCnt());

                    View sideItem = inflater.inflate(R.layout.controller_main_order_contents_item, null, false);
                    TextView name = (TextView) sideItem.findViewById(R.id.tv_name);
                    name.setText(item.getName());
                    String priceString = ProductCodeUtils.insertCommaInPrice(item.getPrice());

                    // Worked example: price "3000" with count "2" shows the formatted price
                    // followed by "(x2개)" and adds 6000; a count of 1 shows no suffix and adds
                    // 3000.
                    if (count != 1) {
                        priceString = priceString + "(x" + count + "개)";
                        sideSum = sideSum + (Integer.parseInt(item.price)* count);
                    } else {
                        sideSum = sideSum + Integer.parseInt(item.price);
                    }

                    TextView priceText = (TextView) sideItem.findViewById(R.id.tv_price);
                    priceText.setText(priceString);

                    detailSide.addView(sideItem);
                }
            } else {
                detailSide.setVisibility(View.GONE);
            }

            if (goodsInfo.getRecipe() != null) {
                detailRecipe.setVisibility(View.VISIBLE);
                detailRecipe.addView(recipeTitle);

                ArrayList<MakingDataInfo> recipe = goodsInfo.getRecipe();
                for (MakingDataInfo item : recipe) {
                    View recipeItem = inflater.inflate(R.layout.controller_main_order_contents_item, null, false);
                    TextView name = (TextView) recipeItem.findViewById(R.id.tv_name);
                    name.setText(item.getName());
                    String priceString = ProductCodeUtils.insertCommaInPrice(item.getPrice());
                    // Recipe pizzas have no quantity applied; each one adds its price once to the
                    // same sideSum as the sides.
                    sideSum = sideSum + Integer.parseInt(item.price);

                    TextView priceText = (TextView) recipeItem.findViewById(R.id.tv_price);
                    priceText.setText(priceString);

                    detailRecipe.addView(recipeItem);
                }
            } else {
                detailRecipe.setVisibility(View.GONE);
            }

            String allSumToString = Integer.toString(sideSum);
            allSumToString = ProductCodeUtils.insertCommaInPrice(allSumToString);

            TextView sideRecipeSumText = (TextView) orderMenuView.findViewById(R.id.tv_added_price);
            sideRecipeSumText.setText(allSumToString);

            // The divider line between the side and recipe blocks is shown only when both lists
            // are present.
            if (goodsInfo.getSide() != null && goodsInfo.getRecipe() != null) {
                TextView line = (TextView) orderMenuView.findViewById(R.id.tv_recipe_line);
                line.setVisibility(View.VISIBLE);
            } else {
                TextView line = (TextView) orderMenuView.findViewById(R.id.tv_recipe_line);
                line.setVisibility(View.GONE);
            }
        } else {
            LinearLayout sideRecipeLayout = (LinearLayout) orderMenuView.findViewById(R.id.layout_added_price);
            sideRecipeLayout.setVisibility(View.GONE);
        }

        // Runs only on the non-empty path, after all rows are built, so the panel slides in with
        // its contents already filled.
        showOrderContentMenu(billButton);
    }

    /**
     * Takes a View visibility constant directly, letting the caller show or hide the order button
     * independently of the state methods.
     */
    public void setOrderImageButton(int visibility) {
        orderButton.setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The button passed in is the one whose background the panel switches between open and close
     * states.
     */
    public void showOrderContentMenu(Button activeButton) {
        orderMenuView.activateMainMenu(activeButton);
    }
}
