/*
 * Shows the result of a pizza-making session as a two-page pager, with a side-menu board and a
 * custom pizza board, and leads the user into ordering. Each onResume, and each cancel confirmed
 * in a dialog, calls getMakingInfo. Its onSuccess refreshes the bill, the title images and both
 * boards, then clears stored choices according to the actionCode field. The pay button runs a
 * chain of steps: an empty-name prompt, a character check, a side-menu prompt and a storage
 * permission request, before orderPizza saves the pizza image and opens the order web page. The
 * dialog, actionMode and actionCode fields are shared state, set by button handlers and read by
 * the listeners and onSuccess that run afterwards, while confirmations of an empty name or side
 * menu persist in AppPreferences.
 */
package kr.co.d2.dominoskitchen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.dialog.CommonDialog;
import kr.co.d2.dominoskitchen.imageloader.ImageLoader;
import kr.co.d2.dominoskitchen.make.PizzaImageLayer;
import kr.co.d2.dominoskitchen.menu.CommonMenu;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo.GoodsData;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo.ImgInfoData;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo.ResultData;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.ProductCodeUtils;
import kr.co.d2.dominoskitchen.util.RootDetector;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.util.ToastHelper;
import kr.co.d2.dominoskitchen.viewpager.PagerContainer;

/**
 * Acts as its own click listener for the pay and gallery-cancel buttons, as the result listener
 * for its API requests and as the page listener of the pager.
 */
public class MakingCompleteActivity extends Activity implements OnClickListener, ApiRequest.OnSuccessListener, ApiRequest.FailListener, ViewPager.OnPageChangeListener {

    private static final String TAG = MakingCompleteActivity.class.getSimpleName();
    private Tracker tracker;
    private Context context;

    /**
     * Screen the user came from, read from the "orderScreenBefore" extra in onCreate: 1 opens on
     * the side page, 2 on the recipe title, and any other value on the pizza page; 3 also makes a
     * discarded pizza reset the name field.
     */
    private int originScreen;
    /**
     * Records which DIY button opened the shared confirmation dialog (0 discard, 1 edit, 2 add);
     * cancelOrderListener branches on it.
     */
    private int actionMode = 0;
    /**
     * Kind of goods the last cancel targeted, set before each cancel dialog is shown; onSuccess
     * reads it to pick its follow-up and sets it back to "DIY" after a side or recipe cancel. It
     * is separate from the gubun value sent to the server.
     */
    private String actionCode = "DIY";
    /**
     * True from the start of a drag or settle until the pager is idle again; onPageScrolled only
     * redraws the container while it is set.
     */
    private boolean isPageScrolling = false;

    private PagerContainer pagerContainer;

    private RelativeLayout pizzaNameLayout;
    private EditText pizzaNameEdit;

    /**
     * Layered image of the made pizza; its visibility also records whether a made pizza exists,
     * and both the pay check and orderPizza read it.
     */
    private PizzaImageLayer pizzaImageLayer;

    private TextView billText;

    // Side
    private ImageView sideTitleImage;
    private ImageView sideImage;
    private Button addSideButton;
    private Button cancelSideButton;

    // Recipe
    private ImageView recipeTitleImage;
    private ImageView recipeImage;
    private Button addRecipeButton;
    private Button cancelRecipeButton;

    // Diy
    private LinearLayout buttonGroup;
    private Button makeCancelButton;
    private Button makeEditButton;
    private Button diyAddButton;
    private ImageView galleryImage;
    private Button cancelGalleryButton;

    private Button payButton;

    private CommonMenu commonMenu;
    /**
     * Holds only the dialog shown most recently; every listener below dismisses through this
     * field, so each new dialog must be assigned here before show() for the right one to close.
     */
    private CommonDialog dialog;

    // Listener
    private OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            dialog.dismiss();
        }
    };

    /**
     * Opens the side-menu web page and also records the empty side menu as confirmed, so the side
     * prompt is skipped on the next pay press.
     */
    private OnClickListener sideMenuListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            AppPreferences.setConfirmEmptySideMenu(context, true);

            Intent commonWebIntent = new Intent(MakingCompleteActivity.this, CommonWebActivity.class);
            commonWebIntent.putExtra("url", AppPreferences.getDomain(MakingCompleteActivity.this) + "/mkEtc.do?todo=side");
            startActivity(commonWebIntent);
        }
    };

    /**
     * Runs when the user accepts an order without a pizza name; the choice is stored so later pay
     * presses skip the name prompt, and the flow moves on to the side-menu step, which is skipped
     * too if it was confirmed before.
     */
    private OnClickListener pizzaNameConfirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            dialog.dismiss();
            AppPreferences.setConfirmEmptyPizzaName(context, true);

            if (AppPreferences.getConfirmEmptySideMenu(context, false)) {
                requestStoragePermissionAndOrder();
            } else {
                confirmSideMenu();
            }
        }
    };

    /**
     * Accepts ordering without a side, stores that choice and goes straight to the permission
     * check and the order.
     */
    private OnClickListener confirmSideMenuListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            dialog.dismiss();
            AppPreferences.setConfirmEmptySideMenu(context, true);

            requestStoragePermissionAndOrder();
        }
    };

    /**
     * Shared by the discard, edit and add buttons of the DIY board; the actionMode value set by
     * whichever button opened the dialog decides the outcome.
     */
    private OnClickListener cancelOrderListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playDefaultSound();
            dialog.dismiss();

            // Discard: the board switches to its empty state at once and the server is asked to
            // cancel the DIY goods; because the discard button set actionCode to "DIY", onSuccess
            // then clears the stored dough, source and topping names if nothing remains.
            if (actionMode == 0) {
                buttonGroup.setVisibility(View.GONE);
                diyAddButton.setVisibility(View.VISIBLE);
                makeCancelButton.setVisibility(View.GONE);
                makeEditButton.setVisibility(View.GONE);

                getMakingInfo("cancelGoods", "DIY", "", "");

                // Only when arriving from screen 3 is the name field cleared and made editable
                // again.
                if (originScreen == 3) {
                    String memberID = AppPreferences.getMemberID(context);

                    try {
                        memberID = RootDetector.Decrypt(memberID, "MemberID");
                    } catch (Exception e) {
                        Log.d("decrpt_excep", "" + e.getMessage());
                    }

                    if ("".equals(memberID)) {
                        memberID = getString(R.string.setting_default_member_id);
                    }

                    pizzaNameEdit.setText("");
                    pizzaNameEdit.setEnabled(true);
                }
            } else if (actionMode == 1) {
                AppPreferences.setSavedMakePizzaPosition(getApplicationContext(), 2);

                Intent DIYIntent = new Intent(MakingCompleteActivity.this, MakePizzaHomeActivity.class);
                DIYIntent.putExtra("isCallMain", false);
                DIYIntent.putExtra("saveYn", "Y");
                startActivity(DIYIntent);

                overridePendingTransition(0, 0);

                finish();
            } else {
                Intent DIYIntent = new Intent(MakingCompleteActivity.this, MakePizzaHomeActivity.class);
                DIYIntent.putExtra("isCallMain", false);
                DIYIntent.putExtra("saveYn", "N");
                startActivity(DIYIntent);

                overridePendingTransition(0, 0);

                finish();
            }
        }
    };

    /**
     * Asks the server to cancel the side goods; the side cancel button set actionCode to "SD"
     * beforehand, so onSuccess restores the side add button.
     */
    private OnClickListener cancelSideListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playDefaultSound();
            dialog.dismiss();

            getMakingInfo("cancelGoods", "SD", "", "");
        }
    };

    /**
     * Asks the server to cancel the recipe goods; the recipe cancel button set actionCode to "RP"
     * beforehand, so onSuccess clears the stored recipe URLs.
     */
    private OnClickListener cancelRecipeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playDefaultSound();
            dialog.dismiss();

            getMakingInfo("cancelGoods", "RP", "", "");
        }
    };

    /**
     * Undoes a pizza taken from the gallery: it cancels the DIY goods on the server, clears the
     * gallery flag so the next refresh shows the normal board, and makes the name field editable
     * again because the gallery path had locked it.
     */
    private OnClickListener cancelGalleryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playDefaultSound();

            dialog.dismiss();

            getMakingInfo("cancelGoods", "DIY", "", "");
            AppPreferences.setStateEnteredGallery(context, false);
            galleryImage.setVisibility(View.GONE);
            cancelGalleryButton.setVisibility(View.GONE);
            diyAddButton.setVisibility(View.VISIBLE);
            pizzaNameEdit.setText("");
            pizzaNameEdit.setEnabled(true);
            pizzaNameEdit.setOnClickListener(null);
        }
    };

    /**
     * Supplies the pager pages; inflating a page also binds that page's widgets to the activity's
     * fields, which the show methods and onSuccess later update.
     */
    private class BoardPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public BoardPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Two pages: 0 is the side board and 1 the DIY board.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its root view, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            // Position 0 builds the side board and 1 the DIY board; each time a page is inflated
            // again, the activity fields are rebound to the new views.
            switch (position) {
                case 0:
                    view = initSideView();
                    Log.d("initView", "Side");
                    break;
                case 1:

                    view = initDiyView();
                    Log.d("initView", "DLY");
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        /**
         * Inflates the DIY board, binds its widgets to the activity fields and wires its three
         * buttons; each button records an actionMode before opening the shared confirmation
         * dialog.
         */
        public View initDiyView() {
            View view = inflater.inflate(R.layout.complete_diy_board, null);

            buttonGroup = (LinearLayout) view.findViewById(R.id.container_btn_group);
            cancelGalleryButton = (Button) view.findViewById(R.id.btn_gallery_cancel);
            // The gallery cancel button is routed to the activity's onClick, while the other
            // buttons of this board use inline listeners.
            cancelGalleryButton.setOnClickListener(MakingCompleteActivity.this);

            pizzaImageLayer = (PizzaImageLayer) view.findViewById(R.id.maked_pizza);
            galleryImage = (ImageView) view.findViewById(R.id.gallery_pizza);

            makeCancelButton = (Button) view.findViewById(R.id.btn_make_cancel);
            makeEditButton = (Button) view.findViewById(R.id.btn_make_edit);

            diyAddButton = (Button) view.findViewById(R.id.btn_diy_add);

            // 폐기 버튼
            makeCancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playDefaultSound();
                    // Resets actionCode to "DIY" so the cancel's onSuccess runs the DIY cleanup,
                    // even if a side or recipe cancel dialog was opened and dismissed earlier and
                    // left the field at its own value.
                    actionCode = "DIY";
                    actionMode = 0;
                    dialog = new CommonDialog(MakingCompleteActivity.this, "", getResources().getString(R.string.popup_order_cancel), dismissListener, cancelOrderListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                }
            });

            // 수정 버튼
            makeEditButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playDefaultSound();
                    // The edit and add buttons leave actionCode unchanged; their path leaves this
                    // screen instead of refreshing it.
                    actionMode = 1;
                    dialog = new CommonDialog(MakingCompleteActivity.this, "", getResources().getString(R.string.popup_order_edit), dismissListener, cancelOrderListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                }
            });

            // 추가 버튼
            diyAddButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    SoundManager.playDefaultSound();
                    actionMode = 2;
                    dialog = new CommonDialog(MakingCompleteActivity.this, "", getResources().getString(R.string.popup_add), dismissListener, cancelOrderListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                }
            });
            return view;
        }

        /**
         * Inflates the side board; its add button opens the side-menu web page and its cancel
         * button sets actionCode to "SD" before asking for confirmation.
         */
        public View initSideView() {
            View view = inflater.inflate(R.layout.complete_side_board, null);
            sideImage = (ImageView) view.findViewById(R.id.img_side);
            addSideButton = (Button) view.findViewById(R.id.btn_add);
            // showSideView only ever makes this button visible, and onSuccess hides it after a
            // side cancel; confirmSideMenu reads its visibility to tell whether a side is in the
            // order.
            cancelSideButton = (Button) view.findViewById(R.id.btn_make_cancel);

            addSideButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    SoundManager.playDefaultSound();
                    Intent commonWebIntent = new Intent(MakingCompleteActivity.this, CommonWebActivity.class);
                    commonWebIntent.putExtra("url", AppPreferences.getDomain(MakingCompleteActivity.this) + "/mkEtc.do?todo=side");
                    startActivity(commonWebIntent);
                }
            });
            cancelSideButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playDefaultSound();
                    actionCode = "SD";
                    dialog = new CommonDialog(MakingCompleteActivity.this, "", getResources().getString(R.string.popup_side_cancel), dismissListener, cancelSideListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                }
            });

            return view;
        }

        /**
         * Inflates the recipe board; its add button opens the recipe web page and its cancel
         * button sets actionCode to "RP" before asking for confirmation.
         */
        public View initRecipeView() {
            View view = inflater.inflate(R.layout.complete_recipe_board, null);
            recipeImage = (ImageView) view.findViewById(R.id.iv_content);
            addRecipeButton = (Button) view.findViewById(R.id.btn_add);
            cancelRecipeButton = (Button) view.findViewById(R.id.btn_make_cancel);

            addRecipeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playDefaultSound();

                    Intent i = new Intent(MakingCompleteActivity.this, CommonWebActivity.class);
                    i.putExtra("url", AppPreferences.getDomain(MakingCompleteActivity.this) + "/mkEtc.do?todo=recipe&refer=O");
                    startActivity(i);

                    overridePendingTransition(0, 0);
                }
            });
            cancelRecipeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playDefaultSound();
                    actionCode = "RP";
                    dialog = new CommonDialog(MakingCompleteActivity.this, "", getResources().getString(R.string.popup_recipe_cancel), dismissListener, cancelRecipeListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                }
            });

            return view;
        }
    }

    /**
     * Shows the header that matches a page: 0 shows the side title, 1 the pizza name field and 2
     * the recipe title. Positions 0 and 1 leave the switch to hide the recipe title, while 2 and
     * any other value return early.
     */
    public void setCurrTitleView(int position) {

        switch (position) {
            case 0:
                sideTitleImage.setVisibility(View.VISIBLE);
                pizzaNameLayout.setVisibility(View.GONE);
                break;

            case 1:
                sideTitleImage.setVisibility(View.GONE);
                pizzaNameLayout.setVisibility(View.VISIBLE);
                break;

            case 2:
                sideTitleImage.setVisibility(View.GONE);
                pizzaNameLayout.setVisibility(View.GONE);
                recipeTitleImage.setVisibility(View.VISIBLE);
                return;

            default:
                return;
        }

        recipeTitleImage.setVisibility(View.GONE);

    }

    /**
     * Uses the same header switching as setCurrTitleView, except that any position above 1 shows
     * the recipe title only when a recipe title URL has been stored.
     */
    @Override
    public void onPageSelected(int position) {

        if (position == 0) {
            sideTitleImage.setVisibility(View.VISIBLE);
            recipeTitleImage.setVisibility(View.GONE);
            pizzaNameLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            sideTitleImage.setVisibility(View.GONE);
            recipeTitleImage.setVisibility(View.GONE);
            pizzaNameLayout.setVisibility(View.VISIBLE);
        } else {
            sideTitleImage.setVisibility(View.GONE);
            pizzaNameLayout.setVisibility(View.GONE);

            if (!AppPreferences.getRecipeTitleUrl(this).equals("")) {
                recipeTitleImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SCROLL_STATE_IDLE is the only state that clears the flag, so both dragging and settling
        // count as scrolling.
        this.isPageScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (isPageScrolling) {
            // Redraws the container on every scroll step while a scroll is in progress; with
            // clipChildren turned off in onCreate, neighbouring pages can be drawn outside the
            // pager's own bounds.
            pagerContainer.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left by a pending getMakingInfo, since onSuccess or onFail
        // may not have run yet.
        CommonUtils.dismissProgressDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");
        // Sends one screen-view hit each time the activity is created.
        DominosApplication application = (DominosApplication) getApplication();
        tracker = application.getTracker(DominosApplication.TrackerType.APP_TRACKER);
        tracker.setScreenName("MakingComplete Screen");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_making_complete);
        context = MakingCompleteActivity.this;

        pizzaNameLayout = (RelativeLayout) findViewById(R.id.layout_pizza_name);
        pizzaNameEdit = (EditText) findViewById(R.id.edit_pizza_name);
        // Watches the name field: it warns once the text reaches 13 characters and saves the
        // trimmed text as the user's pizza name after every change.
        pizzaNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // 글자수 제한 안내
                if (cs.length() >= 13) {
                    ToastHelper.makeText(context, R.string.popup_alert_max_pizza_title).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText calls further down also run this method, so the name shown at start
                // is written back as the user pizza name.
                String title = pizzaNameEdit.getText().toString().trim();
                AppPreferences.setUserPizzaName(context, title);
            }
        });

        sideTitleImage = (ImageView) findViewById(R.id.img_side_title);
        recipeTitleImage = (ImageView) findViewById(R.id.img_recipe_title);

        commonMenu = (CommonMenu) findViewById(R.id.common_menu);
        commonMenu.setTracker(tracker);
        commonMenu.setMakingPizzaCompleteMenu();

        // The bill text and pay button live inside the common menu view, so they are looked up
        // there rather than in the activity layout.
        billText = (TextView) commonMenu.findViewById(R.id.tv_bill);
        payButton = (Button) commonMenu.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        TextView background_alpha_view = (TextView) findViewById(R.id.background_alpha_view);

        pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
        ViewPager pager = pagerContainer.getViewPager();

        BoardPagerAdapter adapter = new BoardPagerAdapter(this);

        pager.setAdapter(adapter);
        // With a limit equal to the page count, both pages stay instantiated, so the fields bound
        // in instantiateItem keep pointing at live views while the user swipes.
        pager.setOffscreenPageLimit(adapter.getCount());
        // The gap between pages scales with screen density; for example, a density of 3.0 gives
        // 150 pixels.
        pager.setPageMargin((int) (50.0f * AppPreferences.getAppDensity(MakingCompleteActivity.this)));

        pager.setClipChildren(false);
        pager.setOnPageChangeListener(this);

        // A pizza picked from the gallery brings its own name, which is shown and locked;
        // otherwise the last name the user typed is restored.
        if (AppPreferences.getStateEnteredGallery(context, false)) {
            String galleryPizzaName = AppPreferences.getGalleryPizzaName(context);
            pizzaNameEdit.setText(galleryPizzaName);
            pizzaNameEdit.setEnabled(false);
        } else {
            String userPizzaName = AppPreferences.getUserPizzaName(context);
            pizzaNameEdit.setText(userPizzaName);
        }

        Intent intent = getIntent();
        if (intent != null) {
            originScreen = intent.getIntExtra("orderScreenBefore", 0);
            // Origins 1 and 2 return early so the final setCurrentItem(1) does not override the
            // chosen page.
            if (originScreen == 1) {
                Logger.d(TAG, "BEFORE_SELECTED_SIDE");
                setCurrTitleView(0);
                pager.setCurrentItem(0);
                return;
            } else if (originScreen == 2) {
                Logger.d(TAG, "BEFORE_SELECTED_RECIPE");
                setCurrTitleView(2);
                pager.setCurrentItem(2);
                return;
            } else {
                Logger.d(TAG, "Constant.BEFORE_SELECTED_MAKE_PIZZA");
                setCurrTitleView(1);
            }
        }

        // Reached for every other origin, landing on the DIY board.
        pager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery_cancel:
                SoundManager.playDefaultSound();
                dialog = new CommonDialog(this, "", getResources().getString(R.string.popup_gallery_cancel), dismissListener, cancelGalleryListener);
                dialog.show();
                dialog.showImgContentsLayout(false);
                dialog.showTitleLayout(false);
                dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                break;

            case R.id.btn_pay:

                SoundManager.playDefaultSound();

                // The name prompt appears only when the name is empty, a made pizza is shown and
                // the user has not accepted an empty name before. The layer is hidden when the
                // server reports no goods or a zero default price.
                String makedPizzaTitle = pizzaNameEdit.getText().toString().trim();
                boolean notEnteredTitleDialog = AppPreferences.getConfirmEmptyPizzaName(context, false);
                if ("".equals(makedPizzaTitle) && pizzaImageLayer.getVisibility() != View.GONE && !notEnteredTitleDialog) {
                    dialog = new CommonDialog(this, "", getResources().getString(R.string.popup_alert_pizza_name), dismissListener, pizzaNameConfirmListener);
                    dialog.show();
                    dialog.showImgContentsLayout(false);
                    dialog.showTitleLayout(false);
                    dialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
                } else {

                    // 한글, 영문, 숫자, 공백문자 Only
                    if (!makedPizzaTitle.matches("^[a-zA-Z0-9ㄱ-ㅣ가-힣 ]*$")) {
                        String msg = "특수문자를 사용할 수 없습니다.";
                        ToastHelper.makeText(this, msg).show();
                        return;
                    }

                    // Side step: skipped when an empty side menu was confirmed before; otherwise
                    // confirmSideMenu decides.
                    if (AppPreferences.getConfirmEmptySideMenu(context, false)) {
                        requestStoragePermissionAndOrder();
                    } else {
                        confirmSideMenu();
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Overrides back handling with nothing, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");

        // An empty action code and goods type only fetch the current making state, so the boards
        // are refreshed whenever the user returns, for example from the side-menu web page.
        getMakingInfo("", "", "", "");

        DominosApplication.soundPlayer.startBGM();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Puts the comma-formatted total price into the bill text and loads the side and recipe title
     * images; onPageSelected later decides which title is visible.
     */
    private void showSummary(ResultData resultData) {
        // bill
        String price = ProductCodeUtils.insertCommaInPrice(resultData.getInfo().getTotal_price());
        billText.setText(price);

        // sideTitle && recipeTitle
        ImgInfoData imgInfoData = resultData.getImg_info();
        String sideTitleUrl = imgInfoData.getSide_title();
        ImageLoader.getInstance().displayBgImage(MakingCompleteActivity.this, sideTitleUrl, sideTitleImage);
        String recipeTitleUrl = imgInfoData.getRecipe_title();
        ImageLoader.getInstance().displayBgImage(MakingCompleteActivity.this, recipeTitleUrl, recipeTitleImage);

    }

    /**
     * With a side in the order, shows the cancel button and the side's image; otherwise shows the
     * default side image. The cancel button is not hidden here; onSuccess does that after a side
     * cancel.
     */
    private void showSideView(ResultData resultData, boolean isSideView) {
        ImgInfoData imgInfoData = resultData.getImg_info();
        String url = "";
        if (isSideView) {
            cancelSideButton.setVisibility(View.VISIBLE);
            url = imgInfoData.getSide();
        } else {
            url = imgInfoData.getSide_default();
        }
        ImageLoader.getInstance().displayBgImage(MakingCompleteActivity.this, url, sideImage);
    }

    /**
     * Sets one of three DIY board states. With no dough in the goods, only the add button shows.
     * With dough and the gallery flag set, the gallery image and its cancel button show. With
     * dough and no gallery flag, the discard and edit buttons show along with the layered pizza,
     * after setBurnedImage.
     */
    private void showDiyView(ResultData resultData, boolean isDiyView) {
        Logger.d(TAG, "setDiyView");
        boolean isGalleryState = AppPreferences.getStateEnteredGallery(context, false);

        if (isDiyView) {
            diyAddButton.setVisibility(View.GONE);
            if (isGalleryState) {
                buttonGroup.setVisibility(View.GONE);
                galleryImage.setVisibility(View.VISIBLE);
                cancelGalleryButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayBgImage(MakingCompleteActivity.this, AppPreferences.getGalleryUrl(this), galleryImage);
            } else {
                buttonGroup.setVisibility(View.VISIBLE);
                galleryImage.setVisibility(View.GONE);
                cancelGalleryButton.setVisibility(View.GONE);
                pizzaImageLayer.setBurnedImage();
                pizzaImageLayer.setVisibility(View.VISIBLE);
            }
        } else {
            diyAddButton.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.GONE);
            galleryImage.setVisibility(View.GONE);
        }
    }

    /**
     * 아이템 추가 확인받기
     */
    private void confirmSideMenu() {
        // A visible side cancel button means the order already has a side, so ordering continues
        // without asking.
        if (cancelSideButton.getVisibility() == View.VISIBLE) {
            SoundManager.playDefaultSound();
            requestStoragePermissionAndOrder();
        } else {
            // Otherwise the user either confirms ordering without a side through
            // confirmSideMenuListener or is sent to the side-menu page through sideMenuListener;
            // both record the side prompt as answered.
            dialog = new CommonDialog(this, "", getResources().getString(R.string.popup_alert_confirm_side_menu), confirmSideMenuListener, sideMenuListener);
            dialog.show();
            dialog.showImgContentsLayout(false);
            dialog.showTitleLayout(false);
            dialog.setLeftBtnBackgroud(0);
            dialog.setRightBtnBackground(0);
            dialog.setLeftBtnText("아니요");
            dialog.setRightBtnText("추가하러 가기");
            dialog.setRightBtnWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * 저장소 권한 확인 후 주문 진행
     */
    private void requestStoragePermissionAndOrder() {
        // 저장소 write 권한 체크 처리 진행
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both read and write storage; the result arrives in
            // onRequestPermissionsResult under the same request code 1003.
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                    , 1003);
        } else {
            // Permission already granted, so the order goes ahead at once.
            orderPizza();
        }
    }

    /**
     * 주문 진행
     * 파일 생성후 주문 웹뷰 이동
     */
    private void orderPizza() {
        // Logs one analytics event for each order attempt, before any file work.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("MakingCompleteCategory")
                .setAction("PressButton")
                .setLabel("OrderPizza")
                .build());

        String imageName = "dominos.jpg";
        String sdcardPath = "";

        String title = pizzaNameEdit.getText().toString().trim();

        // The image file is only written when a made pizza is shown; a gallery pizza or an empty
        // board writes nothing, and the order page is opened anyway.
        if (pizzaImageLayer.getVisibility() == View.VISIBLE) {
            try {
                // The path is the app's internal files directory; because the file name is fixed,
                // each order overwrites the previous image.
                sdcardPath = getFilesDir().getAbsolutePath();
                File dirs = new File(sdcardPath);
                if (!dirs.exists())
                    dirs.mkdirs();

                File file = new File(sdcardPath + "/" + imageName);
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);

                // Scaled to 444 by 350 pixels without filtering and written as PNG, for which the
                // quality value of 100 has no effect.
                Bitmap image = Bitmap.createScaledBitmap(pizzaImageLayer.getMakedPizzaImage(), 444, 350, false);
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String titleEnUrlEncoding = "";
        try {
            // Encodes the name for the query string; for example, "my pizza" becomes "my+pizza".
            // If encoding failed, the title parameter would stay empty.
            titleEnUrlEncoding = URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent commonWebIntent = new Intent(MakingCompleteActivity.this, CommonWebActivity.class);
        // The web page receives the making number from preferences and the encoded title; the raw
        // title and a makingConfirm flag travel as extras.
        commonWebIntent.putExtra("url", AppPreferences.getDomain(MakingCompleteActivity.this) + "/mkOrder.do?todo=makingConfirm&making_no=" + AppPreferences.getMakingNo(MakingCompleteActivity.this) + "&title=" + titleEnUrlEncoding);
        commonWebIntent.putExtra("diyTitle", title);
        commonWebIntent.putExtra("makingConfirm", true);
        startActivity(commonWebIntent);

        overridePendingTransition(0, 0);
    }

    /**
     * Sends the device ID and making number, plus an action, a goods type, a goods code and a
     * size, to the server, and shows the activity's own progress dialog, which onSuccess, onFail
     * or onPause closes. The reply reaches onSuccess as the "response" parcelable.
     */
    public void getMakingInfo(String createFlag, String actionCode, String goodsCode, String size) {
        ApiAction api = ApiAction.getMakingInfo;
        // The task's own dialog is turned off below, so this is the only progress indicator.
        CommonUtils.showProgressDialog((Activity) context);

        ApiRequest task = new ApiRequest(this, api.getCode(), api.getDesc(), api) {

            @Override
            public void doAction(Bundle resultData) throws NetworkException {
                Bundle params = new Bundle();
                params.putString("device_id", AppPreferences.getUUID(MakingCompleteActivity.this));
                params.putString("making_no", AppPreferences.getMakingNo(MakingCompleteActivity.this));
                // createFlag is sent as action_code and the actionCode argument as gubun; this
                // call does not change the actionCode field.
                params.putString("action_code", createFlag);
                params.putString("gubun", actionCode);
                params.putString("code", goodsCode);
                params.putString("size", size);
                MakingProcessInfo info = ApiClient.getMakingInfo(params, api, MakingCompleteActivity.this);
                resultData.putParcelable("response", info);
            }
        };

        // Both result callbacks are this activity, so onSuccess handles every getMakingInfo reply,
        // whatever triggered it.
        task.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
    }

    /**
     * Applies a getMakingInfo reply: it stores the goods on the application object, refreshes the
     * summary and both boards, then runs the follow-up selected by the actionCode field, and
     * finally closes the progress dialog.
     */
    @Override
    public void onSuccess(ApiAction api, ApiRequest task, Bundle resultData) {
        Logger.d(TAG, "onSuccess");

        switch (api) {
            case getMakingInfo:
                MakingProcessInfo response = resultData.getParcelable("response");
                ResultData makingResult = response.getResultData();
                GoodsData goodsData = makingResult.getGoods();

                DominosApplication application = (DominosApplication) getApplicationContext();
                application.setGoodsInfo(goodsData);

                showSummary(makingResult);

                // The side and DIY boards count as filled when the goods carry a side or a dough
                // respectively; with no goods, both show their empty state.
                if (goodsData != null) {
                    Logger.d(TAG, "onSuccess goodsInfo != null");
                    showSideView(makingResult, goodsData.getSide() != null);
                    showDiyView(makingResult, goodsData.getDough() != null);
                } else {
                    Logger.d(TAG, "onSuccess goodsInfo == null");
                    showSideView(makingResult, false);
                    showDiyView(makingResult, false);
                }

                // The DIY branch covers both plain refreshes, since "DIY" is the field's default,
                // and discards; side and recipe cancels take the branches below and then reset the
                // field to "DIY".
                if ("DIY".equals(actionCode)) {
                    // Recipe Gallery Url 모두 저장
                    ImgInfoData imgInfoData = response.getResultData().getImg_info();
                    if (imgInfoData != null) {
                        AppPreferences.setGalleryUrl(this, imgInfoData.getGallery());
                        AppPreferences.setRecipeUrl(this, imgInfoData.getRecipe());
                        AppPreferences.setRecipeTitleUrl(this, imgInfoData.getRecipe_title());
                        AppPreferences.setRecipeDefaultUrl(this, imgInfoData.getRecipeDefault());
                    }

                    // No goods, or a default price of "0", means no pizza is left. The saved
                    // making step goes back to 0, the dough, source and seven topping resource
                    // names are cleared, and the pizza layer is hidden. That hidden layer also
                    // turns off the empty-name prompt and the image file in orderPizza.
                    if (goodsData == null || response.getResultData().getInfo().getDefault_price().equals("0")) {
                        AppPreferences.setSavedMakePizzaPosition(getApplicationContext(), 0);
                        AppPreferences.setDoughResourceName(this, null);
                        AppPreferences.setSourceResourceName(this, null);
                        AppPreferences.setTopping1ResourceName(this, null);
                        AppPreferences.setTopping2ResourceName(this, null);
                        AppPreferences.setTopping3ResourceName(this, null);
                        AppPreferences.setTopping4ResourceName(this, null);
                        AppPreferences.setTopping5ResourceName(this, null);
                        AppPreferences.setTopping6ResourceName(this, null);
                        AppPreferences.setTopping7ResourceName(this, null);

                        pizzaImageLayer.setVisibility(View.GONE);
                    }

                    // 취소하기 요청 케이스별처리
                } else if ("SD".equals(actionCode)) {
                    // Side cancelled: the add button shows again and the cancel button is hidden,
                    // which makes confirmSideMenu ask again on the next pay. The stored side state
                    // is cleared and the field goes back to "DIY".
                    addSideButton.setVisibility(View.VISIBLE);
                    cancelSideButton.setVisibility(View.GONE);
                    AppPreferences.setSideMenuState(this, false);
                    actionCode = "DIY";
                } else if ("RP".equals(actionCode)) {
                    // Recipe cancelled: the recipe add button is restored, the stored recipe and
                    // default recipe URLs are cleared, and the field goes back to "DIY".
                    addRecipeButton.setVisibility(View.VISIBLE);
                    cancelRecipeButton.setVisibility(View.GONE);

                    AppPreferences.setRecipeUrl(this, null);
                    AppPreferences.setRecipeDefaultUrl(this, null);
                    actionCode = "DIY";
                }

                break;
        }

        // Runs for every reply, after the views are updated.
        CommonUtils.dismissProgressDialog();
    }

    /**
     * On failure, the progress dialog closes and the server's message is shown as a toast; the
     * views keep their last state.
     */
    @Override
    public void onFail(ApiAction api, ApiRequest task, String errorCode, String errorMessage) {
        CommonUtils.dismissProgressDialog();
        ToastHelper.makeText(context, errorMessage).show();
    }

    /**
     * Builds a share image by centring the made pizza, scaled to 144 by 118 density-independent
     * units, on the sns_bg drawable; returns null before the DIY board has been inflated.
     */
    public Bitmap getPizzaImageForSns() {

        if (pizzaImageLayer == null) {
            return null;
        }

        Bitmap nowPizza = pizzaImageLayer.getMakedPizzaImage();
        float density = AppPreferences.getAppDensity(context);

        int bcW = (int) (144 * density);
        int bcH = (int) (118 * density);

        Bitmap resizedScreenBitmap = Bitmap.createScaledBitmap(nowPizza, bcW, bcH, true);

        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.sns_bg);

        // 배경 이미지 중앙에 피자 이미지를 합성
        float marginX = bg.getWidth() / 2 - resizedScreenBitmap.getWidth() / 2;
        float marginY = bg.getHeight() / 2 - resizedScreenBitmap.getHeight() / 2;
        marginY += density / 2;

        // The result takes the background's size and pixel config; the background is drawn first
        // so the pizza sits on top.
        Bitmap result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bg, new Matrix(), null);
        canvas.drawBitmap(resizedScreenBitmap, marginX, marginY, null);

        return result;
    }

    /**
     * Handles the storage request from requestStoragePermissionAndOrder; only the first result,
     * which belongs to READ_EXTERNAL_STORAGE, decides whether the order goes ahead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1003:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    orderPizza();
                } else {
                    // 권한 허용을 꼭 해야 한다는 Alert를 보여줌
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_alert)
                            .setCancelable(false)
                            .setMessage(R.string.msg_guide_change_permission)
                            .setPositiveButton(R.string.action_confirm, null)
                            .show();
                }
            default:
                return;
        }
    }
}
