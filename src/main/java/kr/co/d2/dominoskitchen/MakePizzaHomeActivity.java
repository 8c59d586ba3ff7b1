/*
 * Drives the pizza-building screen, where an oversized kitchen background is panned either by
 * finger drags or, when the gyro option is on, by device tilt. The tilt is computed from
 * accelerometer and magnetometer readings, smoothed by a low-pass filter and then a Kalman filter.
 * Three stage fragments (dough, source, topping) take turns in one container, and furthestStage
 * decides which stages the menu buttons may open. When an item is picked, a guide is shown; once
 * the view sits over the cutting board, turning the circular seek bar (dough, source) or shaking
 * the device (topping) plays a frame animation, after which an addGoods request is sent. Every
 * getMakingInfo response rebuilds the dough, source and topping lists, the price text and the
 * image names saved in AppPreferences.
 */
package kr.co.d2.dominoskitchen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import kr.co.d2.dominoskitchen.ani.CircularSeekBar;
import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.e.MakingInfo;
import kr.co.d2.dominoskitchen.dialog.CommonDialog;
import kr.co.d2.dominoskitchen.dialog.MakingInfoDialog;
import kr.co.d2.dominoskitchen.dialog.SecondGuideDialog;
import kr.co.d2.dominoskitchen.make.DoughFragment;
import kr.co.d2.dominoskitchen.make.MakePizzaFragment;
import kr.co.d2.dominoskitchen.make.MakeToppingFragment;
import kr.co.d2.dominoskitchen.make.PizzaImageLayer;
import kr.co.d2.dominoskitchen.make.PizzaOrderItem;
import kr.co.d2.dominoskitchen.make.SourceFragment;
import kr.co.d2.dominoskitchen.menu.CommonMenu;
import kr.co.d2.dominoskitchen.menu.OrderMenuView;
import kr.co.d2.dominoskitchen.network.datas.MakingDataInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingMenuDetailInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.AssetStreamLoader;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.ProductCodeUtils;
import kr.co.d2.dominoskitchen.util.RootDetector;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.util.ToastHelper;

/**
 * Acts as its own sensor, click and API-result listener, and holds all stage state; the stage
 * lists and image maps are handed out through the public getters near the end.
 */
public class MakePizzaHomeActivity extends Activity implements SensorEventListener, View.OnClickListener,
ApiRequest.OnSuccessListener, ApiRequest.FailListener  {

	private static final String TAG = MakePizzaHomeActivity.class.getSimpleName();
	// 배경 레이아웃
	RelativeLayout backgroundLayout;
	// 공통메뉴
	private CommonMenu commonMenu;
	/**
	 * Set to this activity in onCreate and used for toasts, preferences and asset loading.
	 */
	private Context context;

	/**
	 * Display size in pixels from the default display metrics; together with the background's
	 * intrinsic size it fixes the scroll range.
	 */
	private int screenWidth;
	private int screenHeight;
	private int backgroundWidth;
	private int backgroundHeight;
	/**
	 * Scroll limits, set in setBackgroundRect as background size minus screen size; a 2400x2000
	 * background on a 1080x1920 screen gives 1320 and 80, and scrolling is kept within
	 * 0..moveWidth and 0..moveHeight.
	 */
	private int moveWidth;
	private int moveHeight;

	// 피자만들기 메인 레이아웃
	private LinearLayout makeLayout;
	//피자만들기 컨트롤러 레이아웃
	private LinearLayout controllerLayout;

	//주문보기 창
	private OrderMenuView orderMenuView;
	//터치 위치
	private float lastTouchX;	
	/**
	 * Last pointer position; each MOVE scrolls by the difference from it and then replaces it.
	 */
	private float lastTouchY;

	//현재 이동 위치(스크롤)
	private int scrollX;
	/**
	 * Current scroll offset of makeLayout (with scrollX above), shared by touch drags, the tilt
	 * code and the auto-centering handler, so each continues from where the others left off.
	 */
	private int scrollY;

	//드레그 한 위치
	private int dragOffsetX;
	/**
	 * Running sum (with dragOffsetX) of the drag steps that were accepted; onSensorChanged adds it
	 * to the tilt-derived position, so a manual drag stays in effect while tilt control is on.
	 */
	private int dragOffsetY;

	//자이로 센서 스크롤 위치
	private float targetX;
	/**
	 * Scroll target mapped from tilt angles, before Kalman smoothing (with targetX above).
	 */
	private float targetY;

	/**
	 * True between ACTION_DOWN and ACTION_UP; while it is set onSensorChanged returns at once, so
	 * tilt does not move the view under a finger.
	 */
	private boolean touching;

	/**
	 * Set when a press starts inside the visible order menu; the moves and release of that gesture
	 * then skip scrolling.
	 */
	boolean touchOnOrderMenu;

	// 센서 관련 변수 선언
	private SensorManager sensorManager;

	private Sensor accelerometer;
	private Sensor magnetometer;	


	// 가속도 값을 저장하기 위한 변수
	private float[] accelValues = null;
	// 지자기 값을 저장하기 위한 변수
	private float[] magneticValues = null;

	// 회전행렬
	private float[] rotationMatrix = new float[9];
	// orientation을 저장하기 위한 변수
	private float[] orientation = new float[3];
	// 가속도 센서 값
	private float accelX;
	private float accelY;
	private float accelZ;

	// 주문하기 버튼
	private Button orderButton;

	// 자이로 버튼
	private Button gyroButton;	

	private ImageView guideDownImage;
	private ImageView guideRotateImage;
	private ImageView guideTextImage;
	private RelativeLayout guideBackground;
	private RelativeLayout guideLayout;
	/**
	 * Filled with the guide layout's on-screen bounds on each checkCenterInCuttingBoard call.
	 */
	Rect guideLayoutRect = new Rect();
	private TextView billText;
	/**
	 * Holds whichever guide frame animation (rotation or flake) was started last, so
	 * checkAmountComplete can stop it.
	 */
	private AnimationDrawable rotateAnimation;
	private AnimationDrawable downAnimation;
	
	private ImageView cancelButton;
	private DPAnimationView animationView;
	// 피자그림 이미지레이어
	protected PizzaImageLayer imageLayer;
	// 도마이미지
	protected ImageView cuttingBoardView;
	// 애니메이션 이미지layer
	private ImageView lastImageView;

	/**
	 * Rows from the local DB, used once in onCreate to fill the five maps below.
	 */
	private ArrayList<MakingInfo>localItems;
	/**
	 * Opened in loadExpansionFile; stays null if opening throws IOException, and is passed as-is
	 * to AssetStreamLoader.
	 */
	ZipResourceFile expansionFile;

	// 팝업 보기
	private CommonDialog popupDialog;	
	/**
	 * Divisors of the scroll range that give pixels per degree of tilt: with moveWidth 400, 400 /
	 * 20 = 20 px per degree on X, while Y uses a divisor three times larger.
	 */
	private int sensitivityX = 20;
	private int sensitivityY = 60;	

	// 자이로 on/off
	private boolean gyroEnabled = true;
	/**
	 * Registered with the other sensors, but its events trigger no action in onSensorChanged.
	 */
	private Sensor gyroscope;


	/**
	 * One filter per axis, both starting at estimate 0; the first update's gain is about 0.995, so
	 * the first output lands close to the raw target.
	 */
	private KalmanFilter xFilter;
	private KalmanFilter yFilter;

	/**
	 * Auto-centering covers the distance in steps of distance / 20 pixels per tick.
	 */
	int speedDivisor = 20;

	int startX;

	/**
	 * Auto-centering target: half the horizontal range and the bottom of the vertical range
	 * (centerY = moveHeight).
	 */
	int centerX;
	int startY;
	int centerY;

	/**
	 * Pixels added to the scroll on each scrollHandler tick; set to 0 once that axis is within 25
	 * px of its center.
	 */
	int stepX;
	int stepY;


	/**
	 * Set by rotateGuideImg; while it or flakeGuideActive is true, dispatchTouchEvent skips the
	 * drag logic and passes touches on untouched.
	 */
	private boolean rotateGuideActive;
	private boolean flakeGuideActive = false;
	/**
	 * True once the guide sits over the cutting board; it enables seek-bar counting and stops both
	 * tilt scrolling and the centering loop.
	 */
	private boolean centeredOnBoard = false;

	/**
	 * Intent extras: isCallMain (default true) decides whether the continue/new dialog appears,
	 * and saveYn "Y" means a saved pizza is being resumed.
	 */
	private boolean callMainFlag;
	private String saveYnFlag;

	/**
	 * Set when an item is picked and cleared 1500 ms after its animation completes; while gyro is
	 * off it also keeps drags from scrolling.
	 */
	private boolean animationPending = false;

	// 응답 처리 후 추가 동작을 구분하기 위한 값 (1000: 초기화)
	private int saveFlag = 0;

	/**
	 * Net seek-bar turning counted while centered; reaching 60 starts the item animation.
	 */
	private float selectedAmount = 0;
	/**
	 * -1 means the current touch has no baseline progress yet.
	 */
	private int lastProgress = -1;
	// 현재 fragment 위치
	private int stageIndex = 0;
	// 완료한 최대 fragment 위치
	private int furthestStage = 0;

	/**
	 * Shake measure computed from consecutive throttled accelerometer samples; see the worked
	 * example in onSensorChanged.
	 */
	private float shakeLevel;
	/**
	 * Time of the last sample used for shake detection, keeping it to at most one sample per 100
	 * ms.
	 */
	private long lastSensorTime;	
	private float lastAccelX;
	private float lastAccelY;
	private float lastAccelZ;
	/**
	 * Shake level above which the flake guide's animation is triggered.
	 */
	private static final int SHAKE_THRESHOLD = 800;


	// 현재 스테이지 Fragment
	private MakePizzaFragment currentStageFragment;

	/**
	 * Created lazily in showFragment and reused on later visits to the same stage.
	 */
	private DoughFragment doughFragment;
	private SourceFragment sourceFragment;
	private MakeToppingFragment toppingFragment;

	/**
	 * Keyed by pcode from the local DB; size-specific detail codes are looked up here too when
	 * toppings are drawn.
	 */
	private HashMap<String, String> emptyImageMap = new HashMap<String, String>();
	private HashMap<String, String> completeImageMap = new HashMap<String, String>();
	private HashMap<String, String> burnedImageMap = new HashMap<String, String>(); 
	private HashMap<String, String> codeMap = new HashMap<String, String>();
	/**
	 * Rank per pcode, used by ToppingOrderComparator to order toppings.
	 */
	private HashMap<String, Integer> orderMap = new HashMap<String, Integer>();

	/**
	 * Rebuilt from each getMakingInfo response; the dough and source lists hold at most one item
	 * each.
	 */
	private ArrayList<PizzaOrderItem> doughList = new ArrayList<PizzaOrderItem>();
	private ArrayList<PizzaOrderItem> sourceList = new ArrayList<PizzaOrderItem>();
	private ArrayList<PizzaOrderItem> toppingList = new ArrayList<PizzaOrderItem>();

	// 선택된 코드
	private String selectedCode;
	/**
	 * Code derived from the picked code and size; it keys completeImageMap for the final image
	 * shown after the animation.
	 */
	private String selectedDetailCode;
	private String selectedSize;
	private String doughSize;

	private Tracker tracker;
	
	
	/**
	 * Reads the version number from a string resource (parseInt throws if that string is not an
	 * integer) and opens that expansion zip with 0 as the patch version; a failure only prints the
	 * stack trace.
	 */
	private void loadExpansionFile() {	
        int version = Integer.parseInt(context.getString(R.string.expension_version));
        try {
        	expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), version, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }	

	/**
	 * Sets up analytics, opens the expansion file, starts the saved-or-fresh request, builds the
	 * image maps, gets the sensors and views, restores the saved stage, and finally derives the
	 * scroll range from the background's intrinsic size.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		

		setContentView(R.layout.activity_make_pizza_home);
		// Obtain the shared Tracker instance.
		tracker = ((DominosApplication) getApplication()).getTracker(DominosApplication.TrackerType.APP_TRACKER);

		tracker.setScreenName("MakePizza Screen");

		// Send a screen view.
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		context = this;

		loadExpansionFile();

		// 저장된 제작 정보 populate
		if(getIntent () != null) {

			// saveYn must be present in the intent, because equals is called on it directly and a
			// missing extra would throw.
			saveYnFlag = getIntent().getStringExtra("saveYn");
			callMainFlag = getIntent().getBooleanExtra("isCallMain", true);
			if (saveYnFlag .equals("Y")) {
				// Empty arguments fetch the saved state; the dialog then lets the user keep it
				// (continueListener) or start over (newOrderListener).
				getMakingInfo ("", "", "", "");
				
				if (callMainFlag)  {
					// 팝업을 띄워 새로하기 or 계속하기 선택할 수 있게 한다.
					popupDialog = new CommonDialog(this, "", getResources().getString(R.string.popup_continue), newOrderListener, continueListener);
					// Show dialog
					popupDialog.show();
					popupDialog.showImgContentsLayout(false);
					popupDialog.showTitleLayout(false);
					popupDialog.setLeftBtnBackgroud(R.drawable.btn_cancel);
				}		
			} else {
				// A fresh start sends cancelGoods with DIY before the screen is used.
				getMakingInfo("cancelGoods","DIY","","");		}

		}

		// 이미지 맵 populate
		localItems = MakingInfo.getArrayFromLocalDB(this, "");
		// If two rows share a pcode, the later row's values overwrite the earlier ones in each
		// map.
		for(MakingInfo item : localItems) {
			emptyImageMap.put(item.pcode, item.img_empty);
			completeImageMap.put(item.pcode, item.img_complete);
			burnedImageMap.put(item.pcode, item.img_burned);
			codeMap.put(item.pcode, item.code);
			orderMap.put(item.pcode, item.order);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 서비스에 의해 센서에 대한 액세스를 제공한다.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		// 자이로 스코프 센서 얻어오기
		gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		// 가속도센서 얻어오기	
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 지자기센서 얻어오기
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		xFilter = new KalmanFilter(0);
		yFilter = new KalmanFilter(0);
		makeLayout = (LinearLayout) findViewById(R.id.make_layout);

		// 배경 이미지는 RGB_565 옵션으로 로딩한다.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of the
		// large background and dropping its alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		backgroundLayout = (RelativeLayout) findViewById(R.id.layout_bg);
		backgroundLayout.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.pizzamaking_bg, opt)));
		
		// The seek bar's progress changes are counted only while centeredOnBoard, by
		// SeekAmountListener.
		amountSeekBar = (CircularSeekBar)findViewById(R.id.circularSeekBar1);
		amountSeekBar.setProgress (1);
		amountSeekBar.setOnSeekBarChangeListener (new SeekAmountListener());
		
		guideBackground = (RelativeLayout) findViewById(R.id.rl_guide_bg);
		guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
		guideDownImage = (ImageView) findViewById(R.id.img_guide_down);
		guideRotateImage = (ImageView) findViewById(R.id.img_guide_rotate);
		guideTextImage = (ImageView) findViewById(R.id.img_guide_text);	

		cancelButton = (ImageView) findViewById (R.id.btn_cancel_in_make_pizza);
		cancelButton.setOnClickListener (this);

		commonMenu = (CommonMenu) findViewById(R.id.common_menu);
		commonMenu.setTracker(tracker);
		commonMenu.findViewById(R.id.ll_system_controller).setVisibility(View.VISIBLE);
		commonMenu.setMakingPizzaMenu();
		// 상단 info, gyro 버튼 설정
		commonMenu.setClickListener(infoClickListener, gyroClickListener);	

		// 도우,소스,토핑 버튼을 찾아와서 클릭리스너 설정
		((Button) commonMenu.findViewById(R.id.btn_making_pizza_dough)).setOnClickListener(this);
		((Button) commonMenu.findViewById(R.id.btn_making_pizza_source)).setOnClickListener(this);
		((Button) commonMenu.findViewById(R.id.btn_making_pizza_topping)).setOnClickListener(this);

		gyroButton = (Button) commonMenu.findViewById(R.id.btn_gyro_onoff);

		controllerLayout = (LinearLayout) commonMenu.findViewById (R.id.ll_making_pizza_controller);

		orderMenuView = (OrderMenuView)commonMenu.findViewById(R.id.order_menu);
		orderButton = (Button) commonMenu.findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
		
		billText = (TextView) commonMenu.findViewById (R.id.tv_bill);

		// 마지막으로 저장된 단계로 이동
		int lastStage = AppPreferences.getSavedMakePizzaPosition(this);

		// Both indices start at the persisted stage; a later getMakingInfo response may raise
		// furthestStage and, when saveYn was "Y", switch the fragment again.
		furthestStage = lastStage;
		stageIndex = furthestStage;
		showFragment(furthestStage);
		//사용자 작업의 마지막 프래그먼트를 조작후 버튼 변경(0,1,2)
		changeControllerEnableState(furthestStage);

		cuttingBoardView = (ImageView)findViewById (R.id.img_cutting_board);
		
		animationView = (DPAnimationView)findViewById(R.id.imageAnimation);
		imageLayer = (PizzaImageLayer) findViewById(R.id.gif_layer);

		lastImageView = (ImageView)findViewById(R.id.lastImage);

		// Must run after the screen size is read, because every scroll bound depends on moveWidth
		// and moveHeight.
		setBackgroundRect(backgroundLayout.getBackground().getIntrinsicWidth(),
				backgroundLayout.getBackground().getIntrinsicHeight());
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

    //onClick리스너 등록된건 이애가 가지고 있는다.
	@Override
	public void onClick(View v) {
		// Every click first re-applies the gyro preference, so sensors that a guide unregistered
		// or registered are put back to the chosen state.
		setGyroSensorByCurrState ();
		Toast toast = null;

		switch(v.getId()) {
		

		// Cancel aborts an item placement: it stops auto-centering, clears the animation frames,
		// restores the menu, hides the guide, clears the guide flags and redraws the stage from
		// its confirmed list.
		case R.id.btn_cancel_in_make_pizza:
			scrollHandler.removeMessages(0);
			animationView.clearFrames();
			SoundManager.playDefaultSound();
			commonMenu.setMakingPizzaMenu();
			if (currentStageFragment == toppingFragment) {
				commonMenu.setOrderImageButton(View.VISIBLE);
			}
			showAnimationGuide(false, -1);
			setGyroSensorByCurrState ();
			animationPending = false;
			rotateGuideActive = false;
			centeredOnBoard = false;
			flakeGuideActive = false;

			setItemImageByCurrState();
			amountSeekBar.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_making_pizza_dough:
			SoundManager.playDefaultSound();
			showFragment (0);
			changeControllerEnableState(0);
			break;

		case R.id.btn_making_pizza_source:
			SoundManager.playDefaultSound();
			// Source opens only after dough is done (furthestStage at least 1); topping below
			// needs at least 2.
			if (furthestStage < 1) {

				toast = ToastHelper.makeText(context, "도우 만들기 완료 후 이용할 수 있습니다.");
				toast.show ();

			}	else {
				showFragment (1);		
				changeControllerEnableState(1);
			}
			
			break;

		case R.id.btn_making_pizza_topping:
			SoundManager.playDefaultSound();
			if (furthestStage < 2) {
				toast = ToastHelper.makeText(context, "소스 만들기 완료 후 이용할 수 있습니다.");
				toast.show ();
			}	else {
				showFragment (2);		
				changeControllerEnableState(2);
			}
			
			break;
			
		case R.id.btn_order:
			SoundManager.playDefaultSound();

			// Each blocked case picks a toast shown after the chain; the dialog path returns
			// early, so the null toast is never shown.
			if (furthestStage == 0) {
				toast = ToastHelper.makeText(context, "도우 만들기 완료 후 이용할 수 있습니다.");
				
			} else if(furthestStage == 1) {
				toast = ToastHelper.makeText(context, "소스 만들기 완료 후 이용할 수 있습니다.");
				
			} else if (furthestStage == 2 && toppingList.size() == 0) {
				toast = ToastHelper.makeText(context, "하나 이상의 토핑이 선택되어야 합니다.");
				
			} else {
				// 주문 확인 팝업 보여주기
				popupDialog = new CommonDialog(context, "",
						getResources().getString(R.string.popup_pizza_complete),
						dismissListener, completeListener);
				// Show dialog
				popupDialog.show();
				popupDialog.showImgContentsLayout(false);
				popupDialog.showTitleLayout(false);
				popupDialog.setLeftBtnBackgroud(R.drawable.btn_edit);
				return;
			}		
			
			toast.show ();
			
			break;			
		}
	}

	// 터치 이동에 따라 화면을 스크롤한다.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// While a rotate or flake guide is active, touches reach the views without moving the
		// background.
		if(rotateGuideActive || flakeGuideActive) {
			return super.dispatchTouchEvent(event);
		}
		
		// With gyro off and an item pending, auto-centering owns the scroll, so drags are ignored.
		if ( !gyroEnabled
		        && animationPending) {
		    return super.dispatchTouchEvent (event);
		}

		float newTouchX;	
		float newTouchY;

		int spaceX;
		int spaceY;

		newTouchX = event.getX();		       
		newTouchY = event.getY();					

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			touching = true;

			Rect orderMenuViewRect = new Rect();
			orderMenuView.getGlobalVisibleRect(orderMenuViewRect);

			if(orderMenuView.getVisibility() == View.VISIBLE) {
				// A press inside the menu marks the gesture; outside it, a press below and right
				// of the menu's top-left corner keeps the content open, and any other press hides
				// it.
				if (orderMenuViewRect.contains((int)newTouchX, (int)newTouchY)) {
					touchOnOrderMenu = true;
				} else {
				    boolean clickedBtn = (newTouchX > orderMenuViewRect.left && newTouchY > orderMenuViewRect.top);
				    if (!clickedBtn) {
				        commonMenu.hideOrderContentMenu ();
				    }
				}
			}

			lastTouchX = newTouchX;	
			lastTouchY = newTouchY;	
			break;

		case MotionEvent.ACTION_MOVE :
			// Marks the gesture as a drag, so its release does not hide the fragment's
			// controllers.
			moved = true;
			if(touchOnOrderMenu) return super.dispatchTouchEvent(event);
			

			// The delta is inverted so content follows the finger: dragging right by 30 px gives
			// spaceX -30.
			spaceX = (int) (lastTouchX - newTouchX);
			spaceY = (int) (lastTouchY - newTouchY);

			// A step that would leave the range is dropped entirely rather than clamped: at
			// scrollX 1300 with moveWidth 1320, a step of 30 becomes 0 and the view stays at 1300.
			if(scrollX + spaceX > moveWidth 
					|| scrollX + spaceX < 0) {
				spaceX = 0;
			}

			if(scrollY + spaceY > moveHeight 
					|| scrollY + spaceY < 0) {
				spaceY = 0;
			}			
			
			dragOffsetX += spaceX;
			dragOffsetY += spaceY;

			scrollX+=spaceX;
			scrollY+=spaceY;


			makeLayout.scrollTo(scrollX, scrollY);

			lastTouchX = newTouchX;	
			lastTouchY = newTouchY;	


			break;

		case MotionEvent.ACTION_UP:
			if(touchOnOrderMenu) {
				touchOnOrderMenu = false;
				
				return super.dispatchTouchEvent(event);
			}

			spaceX = (int) (lastTouchX - newTouchX);
			spaceY = (int) (lastTouchY - newTouchY);

			// Same bounds as on MOVE, except the upper limit itself is rejected here (>=).
			if(scrollX + spaceX >= moveWidth 
					|| scrollX + spaceX < 0) {
				spaceX = 0;
			}

			if(scrollY + spaceY >= moveHeight 
					|| scrollY + spaceY < 0) {
				spaceY = 0;
			}

			dragOffsetX += spaceX;
			dragOffsetY += spaceY;

			scrollX+=spaceX;
			scrollY+=spaceY;

			makeLayout.scrollTo(scrollX, scrollY);
			touching = false;

			// A tap without any movement asks the current fragment to hide its controllers.
			if (!moved) {
				currentStageFragment.hideAllController();
			}
			
			moved = false;
			break;
		}
		
		// While the guide overlay shows (and no flake guide), every touch rechecks whether the
		// guide is over the board; a hit switches to the rotate or flake guide.
		if (guideBackground.getVisibility() == View.VISIBLE
		        && !flakeGuideActive) {
		    centeredOnBoard = checkCenterInCuttingBoard ();
		}

		return super.dispatchTouchEvent(event);
	}
	/**
	 * Auto-centering loop: each message adds the steps, then posts the next one 10 ms later until
	 * both axes stop, after which it marks the view centered, shows the stage's guide and snaps to
	 * (moveWidth/2, moveHeight). From scrollX 0 toward centerX 200, stepX is 10, and after 18
	 * ticks scrollX is 180, inside (175, 225], so X stops.
	 */
	Handler scrollHandler = new android.os.Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {			

			// Once centered by any path, a pending message does nothing and the loop ends.
			if(!centeredOnBoard) {

				scrollX+=stepX;
				scrollY+=stepY;

				makeLayout.scrollTo(scrollX, scrollY);
				makeLayout.invalidate();

				// 중앙 근처에 도달하면 해당 방향 이동을 멈춘다.
				if((centerX - 25 < scrollX && scrollX <= centerX + 25) ) {
					stepX = 0;
				}

				if((centerY - 25 < scrollY && scrollY <= centerY + 25)) {
					stepY = 0;
				}

				if(stepX == 0 && stepY == 0) {	
                    centeredOnBoard = true;
                    if (currentStageFragment == toppingFragment) {
                        flakeGuideImg();
                    } else {
                        rotateGuideImg();
                    }
                    
                    makeLayout.scrollTo(moveWidth/2, moveHeight);
				} else {
					scrollHandler.sendEmptyMessageDelayed(0, 10);
				}
			}
		}
	};

	/**
	 * Closes the order confirmation and leaves the screen as it was.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundManager.playDefaultSound();
			// Dismiss dialog
			popupDialog.dismiss();
		}
	};

	/** 팝업 OK버튼 클릭 리스너 */
	private View.OnClickListener completeListener = new View.OnClickListener() {
		// showFragment(3) already starts the completion screen and finishes this activity.
		@Override
		public void onClick(View v) {
			SoundManager.playDefaultSound();
			// 제작완료 화면으로 넘긴다.
			showFragment (3);
						
			popupDialog.dismiss();
			finish();
		}
	};
	
	
    /**
     * Keeps the restored pizza; on the topping stage the fragment's controller listeners are set
     * up again.
     */
    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            // Dismiss dialog
            popupDialog.dismiss();
            
            if (currentStageFragment == toppingFragment) {
                toppingFragment.initControllerListener ();
            }
        }
    };

	
    /** 새로주문 하기 */
    private View.OnClickListener newOrderListener = new View.OnClickListener() {
        // Resets both stage indices and asks the server to initialise the goods; onSuccess then
        // rebuilds the lists and images from its reply.
        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            // Dismiss dialog
            popupDialog.dismiss();
            stageIndex = 0;
            furthestStage = 0;
            
            getMakingInfo ("initGoods", "", "", "");
        }
    };
	
	
	/**
	 * Stages 0-2 put a lazily created, reused fragment into the container and set
	 * currentStageFragment and stageIndex; 3 opens the completion screen and finishes, leaving the
	 * current fragment as it was, and any other value replaces nothing. The order button is
	 * visible only on the topping stage.
	 */
	public void showFragment(int stage) {			

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		switch (stage) {
		case 0:
			if(doughFragment == null) {
				doughFragment = DoughFragment.newInstance();
			}

			transaction.replace(R.id.container_fragment, doughFragment);
			currentStageFragment = doughFragment;
			stageIndex = 0;
			break;	

		case 1:
			if(sourceFragment == null) {
				sourceFragment = SourceFragment.newInstance();
			}

			transaction.replace(R.id.container_fragment, sourceFragment);
			currentStageFragment = sourceFragment;
			stageIndex = 1;
			break;

		case 2:
			if(toppingFragment == null) {
				toppingFragment = MakeToppingFragment.newInstance();
			}

			transaction.replace(R.id.container_fragment, toppingFragment);
			currentStageFragment = toppingFragment;
			stageIndex = 2;
			break;
			
        case 3:
            startActivity (new Intent(MakePizzaHomeActivity.this, MakingCompleteActivity.class));
            overridePendingTransition (R.anim.fade_in, R.anim.fade_out);
            finish();
            break;
		}

		if (currentStageFragment == toppingFragment) {
			Button button = (Button) commonMenu.findViewById(R.id.btn_order);
			button.setVisibility(View.VISIBLE);
		}	else {
			Button button = (Button) commonMenu.findViewById(R.id.btn_order);
			button.setVisibility(View.GONE);
		}
		

		try {
		    // commitAllowingStateLoss lets the switch happen even after state has been saved,
		    // instead of throwing; any other exception is swallowed.
		    transaction.commitAllowingStateLoss();

		} catch (Exception e) {

		}


	}

	/**
	 * Shows the step bar image for stage 0, 1 or 2; other values leave the background unchanged.
	 */
	public void changeControllerEnableState(int lastMakingPosition) {

		switch (lastMakingPosition) {
		case 0:			
			controllerLayout.setBackgroundResource (R.drawable.step_dough_tmp);
			break;
		case 1:
			controllerLayout.setBackgroundResource (R.drawable.step_source_tmp);
			break;
		case 2:
			controllerLayout.setBackgroundResource (R.drawable.step_topping_tmp);
			break;
		default:
			break;
			
		}

	}

	private View.OnClickListener infoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playDefaultSound();
			SecondGuideDialog.newInstance().show(getFragmentManager(), "");
		}
	};

	/**
	 * On a device without the needed sensors it only shows a toast; otherwise it toggles gyro
	 * control, updates the button, persists the choice and applies it at once.
	 */
	private View.OnClickListener gyroClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playDefaultSound();
			if(!RootDetector.checkIsSuppotedSensor(context)) {
				ToastHelper.makeText(context, R.string.popup_not_supported_sensor).show();
				return;
			} else if(gyroEnabled) {
				ToastHelper.makeText(context, R.string.popup_gyro_off_sensor).show();
				gyroEnabled = false;
				gyroButton.setBackgroundResource(R.drawable.controller_gyro_off_state_selector);	
			} else {
				ToastHelper.makeText(context, R.string.popup_gyro_on_sensor).show();
				gyroEnabled = true;
				gyroButton.setBackgroundResource(R.drawable.controller_gyro_on_state_selector);	
			}
			AppPreferences.setStateGyroSensor(context, gyroEnabled);
			setGyroSensorByCurrState();
		}
	};

	/** 초기 이미지로 변경 */
	public void setItemImageByCurrState() {


		// Lets the current fragment redraw from the confirmed items of its stage; a stageIndex
		// outside 0..2 does nothing.
		if(stageIndex == 0) {
			currentStageFragment.setInitMakingImage(doughList);
		} else if(stageIndex == 1) {
			currentStageFragment.setInitMakingImage(sourceList);
		} else if(stageIndex == 2) {		
			currentStageFragment.setInitMakingImage(toppingList);
		} else {
			return;
		}
	}

	/**
	 * Unlike saveCurrentMakedStage, this sets the value as given, without a forward-only check and
	 * without persisting it.
	 */
	public void setLastMakedFragmentPosition(int makedPosition) {

		furthestStage = makedPosition;

	}

	/**
	 * Registers this listener for all three sensors at the fastest rate; onSensorChanged decides
	 * per type what to do.
	 */
	public void registerSensor() {
		sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);		
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);		
	}

	/**
	 * Removes this listener from every sensor it was registered for.
	 */
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Turns seek-bar movement into an amount, counted only while the view is centered on the
	 * board.
	 */
	public class SeekAmountListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

		@Override
		public void onProgressChanged(CircularSeekBar arg0, int progress,
		        boolean arg2) {
			if (centeredOnBoard) {

				// The first change of a touch sets the baseline and adds nothing.
				if (lastProgress == -1) {
					lastProgress = progress;

				} else {

					if (progress != lastProgress) {
						int difference = progress - lastProgress;
						Logger.d("MyApp", "difference + " + difference);

						// The expression below always yields 0, so any jump larger than 50 adds
						// nothing: progress going from 95 to 3 gives -92, which becomes 0.
						if (Math.abs(difference) > 50) {
							int absolute = Math.abs(difference);
							difference = (difference / absolute) - (difference / absolute);
							System.out.println("differencedifference="+difference);
						}
						// Turning back subtracts; a negative total is clamped to 0 when the touch
						// ends.
						selectedAmount += difference;

						lastProgress = progress;

						checkAmountComplete();
					}
				}

			}
		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar arg0) {
			Logger.d("MyApp", "onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar arg0) {
			Logger.d("MyApp", "onStopTrackingTouch");

			// Clearing the baseline makes the next touch start counting afresh from wherever the
			// bar is.
			lastProgress = -1;

			if (selectedAmount <= 0) {
				selectedAmount = 0;

			}

		}



		/**
		 * Progress 10 to 40 adds 30, then 40 to 75 adds 35, giving 65, which reaches 60 and fires;
		 * the total resets to 0 whether or not the guide was visible.
		 */
		private void checkAmountComplete () {

				Logger.d("MyApp", "selectedAmount + " + String.format("%.2f", selectedAmount));

				if (selectedAmount >= 60) {
					if (rotateAnimation != null) {
						rotateAnimation.stop ();
						rotateAnimation.selectDrawable (0);
					}
					// The animation starts only if the guide is still up; a later threshold after
					// the guide is hidden just stops the rotation frames.
					if (animationGuideVisible) {
						showAnimationGuide(false, -1);
						
						startFrameAnimation();
					}

					selectedAmount =0;

				}


		}

	}

	private CircularSeekBar amountSeekBar;	

	boolean animationGuideVisible = false;


	boolean moved = false;
	/**
	 * Showing hides the menus, stops the price blink, sets frameRes as the rotate image and
	 * positions it per stage (10, -40 or -50 dp; -40 dp at density 2.0 is -80 px), then starts the
	 * down-arrow animation. With gyro off, tilt cannot bring the board into view, so
	 * auto-centering starts.
	 */
	public void showAnimationGuide(boolean show, int frameRes) {
		animationGuideVisible = show;
		if(show) {
			commonMenu.hideAllMenu();
			// Posted so the reset runs after the current UI message, cancelling any blink started
			// by a price update.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					billText.setTextColor (Color.WHITE);
					billText.clearAnimation();			
				}
			});
			
			guideRotateImage.setBackgroundResource(frameRes);
			guideDownImage.setVisibility(View.VISIBLE);

			int bottomMargin = 10;
			if (currentStageFragment == doughFragment) {
				bottomMargin = 10;					
			} else if (currentStageFragment == sourceFragment) {
				bottomMargin = -40;

			} else {
				bottomMargin = -50;
			}
			
			bottomMargin = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, bottomMargin, getResources().getDisplayMetrics ());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideRotateImage.getLayoutParams ();									
			params.bottomMargin = bottomMargin;							
			guideRotateImage.setLayoutParams (params);
			guideTextImage.setImageResource(R.drawable.motion_guide_down_text);
			
			guideDownImage.setBackgroundResource (R.drawable.frame_animation_guide_down);
			downAnimation = (AnimationDrawable) guideDownImage.getBackground();
			downAnimation.start ();
			guideBackground.setVisibility(View.VISIBLE);
			if (!gyroEnabled) {
				startScrollAnimation ();
			}
			
		} else {
			guideBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * furthestStage only moves forward and is persisted: finishing dough (1) while furthestStage
	 * is 2 keeps 2. The fragment then shows its next-stage dialog.
	 */
	public void saveCurrentMakedStage(int currentMakedStage) {
		showAnimationGuide(false, -1);
		
		if(furthestStage < currentMakedStage) {
			furthestStage=currentMakedStage;
			AppPreferences.setSavedMakePizzaPosition(getApplicationContext(), furthestStage);
		}

		currentStageFragment.showNextStageDialog(currentMakedStage);
	}

	/**
	 * Sensors are removed so tilt cannot fight the motion; each step is 1/20 of the distance, so
	 * from startX 100 to centerX 660 the step is 560 / 20 = 28, and a distance under 20 px gives
	 * step 0, leaving that axis still.
	 */
	private void startScrollAnimation() {

		unregisterSensor();

		// 현재 위치

		startX = scrollX;
		centerX = moveWidth / 2;

		startY = scrollY;
		centerY = moveHeight;

		if(startX < centerX) {
			stepX = (centerX - startX) / speedDivisor;
		} else {
			stepX = -(startX - centerX) / speedDivisor;
		}

		if(startY < centerY) {
			stepY = (centerY - startY) / speedDivisor;
		} else {
			stepY = -(centerY - startY) / speedDivisor;
		}

		scrollHandler.sendEmptyMessage(0);
	}


	/**
	 * Stores the background size and derives the scroll limits from it and the screen size read in
	 * onCreate.
	 */
	public void setBackgroundRect(int width, int height) {

		backgroundWidth = width;
		backgroundHeight = height;

		moveWidth = width - screenWidth;
		moveHeight = height - screenHeight;	

		Logger.d(TAG, "init info:: backgroudImageWidth: " + backgroundWidth + ", backgroudImageHeight: " + backgroundHeight);		
		Logger.d(TAG, "init info:: screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);		
		Logger.d(TAG, "init info:: moveWidthDistance: " + moveWidth + ", moveHeightDistance: " + moveHeight);		

	}

	@Override
	protected void onResume() {
		// Reloads the gyro preference (default on), applies it to the sensors and the button, and
		// restarts the background music.
		super.onResume();
		
		Logger.d (TAG, "onResume");
		gyroEnabled = AppPreferences.getStateGyroSensor(context, true);
		setGyroSensorByCurrState ();
		if (gyroEnabled) {
			gyroButton.setBackgroundResource(R.drawable.controller_gyro_on_state_selector);	
		} else {
			gyroButton.setBackgroundResource(R.drawable.controller_gyro_off_state_selector);	
		}
		

		DominosApplication.soundPlayer.startBGM();
	}
	@Override
	protected void onPause() {
		super.onPause();

		// Stops sensor callbacks while the screen is not in the foreground; onResume registers
		// them again if gyro is on.
		unregisterSensor();
	}
	
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves this screen; it only shows a toast.
        ToastHelper.makeText(context, "해당 기능은 지원하지 않습니다.").show();
    }	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 센서 값이 변경됐을 때 호출됨
	@Override
	public void onSensorChanged(SensorEvent event) {

		// Sensor input is ignored while a finger is down, so the drag alone decides the scroll.
		if(touching) {
			return;
		}

		Sensor sensor = event.sensor;

		float[] values = event.values;

		switch (sensor.getType()) {
		case Sensor.TYPE_GYROSCOPE:

			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			// 저역필터로 신호를 평활화합니다.
			magneticValues = lowPassFilter(values.clone(), magneticValues);
			break;

		case Sensor.TYPE_ACCELEROMETER :{
			accelValues = lowPassFilter(values.clone(), accelValues);

			long currentTime = System.currentTimeMillis ();
			long timeGap = (currentTime - lastSensorTime);

			// 0.1초에 한번만 흔들기 값을 계산한다.
			if (timeGap > 100) {
				// Shake detection samples at most every 100 ms and uses the raw readings, not the
				// smoothed ones.
				lastSensorTime = currentTime;
				accelX = values[0];
				accelY = values[1];
				accelZ = values[2];

				// If the sum of the three axes changes by 10 over 120 ms, 10 / 120 * 10000 is
				// about 833, above 800, so it counts as a shake; the same change over 130 ms gives
				// about 769, which does not.
				shakeLevel = Math.abs (accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / timeGap * 10000;

				if (shakeLevel > SHAKE_THRESHOLD) {					

					// A shake matters only on the topping stage while the flake guide shows over
					// the board: the guide is hidden, and one second later the animation plays,
					// the seek bar returns and the gyro preference is reapplied.
					if (currentStageFragment == toppingFragment) {
						if (flakeGuideActive && centeredOnBoard) {														
							flakeGuideActive = false;
							showAnimationGuide (false, -1);
							
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									startFrameAnimation();
									amountSeekBar.setVisibility(View.VISIBLE);
									setGyroSensorByCurrState();
								}
							}, 1000);
						}
					}
				}

				// The next sample is compared with these raw values.
				lastAccelX = values[0];
				lastAccelY = values[1];
				lastAccelZ = values[2];
			}

			break;


		}
		default:
			break;
		}	


		// 화면 이동은 가속도 센서 값이 들어왔을 때만 처리한다.
		if(sensor.getType() != Sensor.TYPE_ACCELEROMETER || accelValues == null || magneticValues == null) {
			return;
		}

		// Tilt scrolling needs both smoothed arrays, so it starts only after at least one
		// accelerometer and one magnetometer event, and it stops once the view is centered.
		if(!centeredOnBoard) {
			// 회전각을 얻기위해 다음 두개의 메소드를 사용한다.
			SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magneticValues);

			SensorManager.getOrientation(rotationMatrix, orientation);

			orientation[0] = (float) Math.toDegrees(orientation[0]);
			if(orientation[0] < 0) orientation[0] +=360;

			// orientation[1] in degrees drives X; orientation[2] plus 45 drives Y, so Y sits at
			// its midpoint when that angle reads -45 degrees.
			double roll = Math.toDegrees(orientation[1]);
			double pitch = Math.toDegrees(orientation[2]) + 45;

			// With moveWidth 400, the factor is 400 / 20 = 20 px per degree, so 5 degrees gives
			// 200 + 100 = 300; integer division makes the factor 0 when the range is under its
			// divisor.
			targetX = moveWidth / 2 + (moveWidth / sensitivityX) * (float)roll;
			targetY = moveHeight / 2 + (moveHeight / sensitivityY) * (float)pitch;

			float filteredX = (float) xFilter.update(targetX);
			float filteredY = (float) yFilter.update(targetY);

			if(currentStageFragment != null) {
				// The drag offset is added after filtering, then the result is clamped to the
				// scroll range, so the tilt and the drag combine without leaving the background.
				filteredX += dragOffsetX;
				filteredY += dragOffsetY;

				if(filteredX > moveWidth) {
					filteredX = moveWidth;
				} else if(filteredX < 0) {
					filteredX = 0;
				}

				if(filteredY > moveHeight) {
					filteredY = moveHeight;
				} else if(filteredY < 0) {
					filteredY = 0;
				}

				scrollX = (int) filteredX;
				scrollY = (int) filteredY;

				makeLayout.scrollTo(scrollX, scrollY);

			}

		}

		// Same board check as after touches, so tilting the guide over the board also triggers the
		// stage guide.
		if (guideBackground.getVisibility() == View.VISIBLE
                && !flakeGuideActive) {
            centeredOnBoard = checkCenterInCuttingBoard ();
        }

	}
	
    /**
     * Grows the cutting board's on-screen rectangle by 50 px on every side; if the guide layout
     * fits entirely inside, the stage's rotate or flake guide is shown and true is returned.
     */
    public boolean checkCenterInCuttingBoard() {
        Rect boardRect = new Rect();
        cuttingBoardView.getGlobalVisibleRect (boardRect);

        boardRect.top -= 50;
        boardRect.left -= 50;
        boardRect.right += 50;
        boardRect.bottom += 50;

        guideLayout.getGlobalVisibleRect (guideLayoutRect);
        if (boardRect.contains (guideLayoutRect)) {
            if (currentStageFragment == toppingFragment) {
                flakeGuideImg ();
            } else {
                rotateGuideImg ();
            }
            return true;
        }

        return false;
    }

	/**
	 * Snaps the view to the board position, stops the sensors so the view stays put, swaps the
	 * text to the dough or source wording, and starts the rotation frames; from then on, seek-bar
	 * turns are counted.
	 */
	public void rotateGuideImg() {

		makeLayout.scrollTo(moveWidth / 2, moveHeight);
		
		unregisterSensor();
		rotateGuideActive = true;
		if (downAnimation != null) {
		    downAnimation.stop ();
		    downAnimation.selectDrawable (0);
		}
		
		if (stageIndex == 0) {
			guideTextImage.setImageResource(R.drawable.motion_guide_dough_text);
		} else {
			guideTextImage.setImageResource(R.drawable.motion_guide_source_text);
		}

		guideDownImage.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideRotateImage.getLayoutParams ();
		params.bottomMargin = 0;
		guideRotateImage.setBackgroundResource (R.drawable.frame_animation_guide_rotation);
		rotateAnimation = (AnimationDrawable) guideRotateImage.getBackground();
		rotateAnimation.start ();

	}

	public void flakeGuideImg() {
	    // Sensors are registered even when gyro is off, because the shake detection needs the
	    // accelerometer, and touching is cleared so those events are not dropped.
	    touching = false;

	    makeLayout.scrollTo(moveWidth / 2, moveHeight);
	    registerSensor ();
	    
	    if (downAnimation != null) {
	        downAnimation.stop ();
            downAnimation.selectDrawable (0);
	    }
	    
	    flakeGuideActive = true;
	    
	    // The seek bar is hidden because the topping stage uses a shake instead of turning.
	    amountSeekBar.setVisibility(View.GONE);

	    guideDownImage.setVisibility(View.GONE);
	    guideTextImage.setImageResource (R.drawable.motion_guide_topping_text);

	    
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideRotateImage.getLayoutParams ();									
	    params.bottomMargin = 0;							


	    guideRotateImage.setBackgroundResource(R.drawable.frame_animation_guide_flake);
	    rotateAnimation = (AnimationDrawable) guideRotateImage.getBackground();
	    rotateAnimation.start();

	}


	// 피치값 저역필터 표현식
	protected float[] lowPassFilter( float[] input, float[] output ) {
		// On the first call, the input array becomes the state; later calls move each value 5%
		// toward the input, so 0 with an input of 10 becomes 0.5, then 0.975.
		if( output == null ) return input;

		for( int i=0; i<input.length; i++ ) {
			output[i] = output[i] + 0.05f * (input[i] - output[i]);
		}
		return output;
	}

	// 금액 표시를 잠시 깜빡이게 한다.
	public void blinkEffect() {
		// Fades the price from transparent to opaque over 200 ms after a 100 ms offset, reversing
		// endlessly in soft blue; after 3 seconds the colour and the animation are reset.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		animation.setStartOffset(100);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		billText.setTextColor(getResources().getColor(R.color.soft_blue));
		billText.startAnimation(animation);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				billText.setTextColor(Color.WHITE);
				billText.clearAnimation();
			}
		}, 3000);
	}

	// View의 숨겨진 clearDisplayList를 호출한다.
	public void clearImageView(ImageView view) {
		// Calls a hidden View method by reflection; if the running platform lacks it or the call
		// fails, the exception is only printed.
		try {
			Method method = View.class.getDeclaredMethod("clearDisplayList");
			method.setAccessible(true);
			method.invoke(view);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void setGuideTextImage(ImageView view) {
		// Shows the instruction text for the current stage as the given view's background.
		if (currentStageFragment == doughFragment) {
			view.setBackgroundResource(R.drawable.motion_guide_dough_text);
		} else if (currentStageFragment == sourceFragment) {
			view.setBackgroundResource(R.drawable.motion_guide_source_text);
		} else {
			view.setBackgroundResource(R.drawable.motion_guide_topping_text);
		}
	}

	/**
	 * Returns the live map itself, so callers read and change the same instance this activity
	 * fills.
	 */
	public HashMap<String, String> getEmptyImageMap() {
		return emptyImageMap;
	}
	public HashMap<String, String> getCompleteImageMap() {
		return completeImageMap;
	}

	public HashMap<String, String> getCodeMap() {
		return codeMap;
	}

	/**
	 * Returns the live list, which onSuccess clears and refills on every getMakingInfo response.
	 */
	public ArrayList<PizzaOrderItem> getDoughInfoList() {
		return doughList;
	}

	public ArrayList<PizzaOrderItem> getSourceInfoList() {
		return sourceList;
	}

	public ArrayList<PizzaOrderItem> getToppingInfoList() {
		return toppingList;
	}
	
	public String getCurrDoughSize() {
	    return doughSize;
	}
	
	public void setCurrDoughSize(String doughSize) {
	    this.doughSize = doughSize;
	}
	
	public int getMaxToppingCountByCurrDough() {
	    // doughList must hold an item, or get(0) throws; every branch returns 7.
	    final String currDoughCode = doughList.get (0).getCode ();
	    
	    if ("RPZ802S".equals (currDoughCode) || "RPZ800N".equals (currDoughCode)) {
	        return 7;
	        
	    } else if ("RPZ800S".equals (currDoughCode)) {
	        return 7;
	    }
	    
	    return 7;
	}
	
	/**
	 * Loads the animation frames, remembers the picked code, size and derived detail code, and
	 * marks an item as pending before the guide is shown.
	 */
	public void preShowAnimationGuide(boolean show, int frameRes, String pCode, String pSize, int animationImageRes) {
	    Logger.d(TAG, "selectedItem:: code: " + pCode + ", size: " + pSize);
	    
	    animationView.loadImageResources (animationImageRes);

	    selectedCode = pCode;
	    selectedSize = pSize;
	    selectedDetailCode = ProductCodeUtils.getToppingDetailCodeByDefaultCodeAndSize (pCode, pSize);
	    
	    animationPending = true;
	    showAnimationGuide(show, frameRes);
	}

	public void startFrameAnimation() {
	    // Hides the guide and, on the next UI turn, plays the frames, shows the finished image
	    // read from "image/animation/<name>.png" (a missing map entry makes the name "null"), then
	    // hands off to completionHandler.
	    guideBackground.setVisibility(View.GONE);
	    animationView.setVisibility(View.VISIBLE);
	    
	    // 애니메이션
	    new Handler().post (new Runnable() {
            
            @Override
            public void run() {
                animationView.drawAnimation();
                
                String lastImgFileName = "image/animation/" + completeImageMap.get (selectedDetailCode) + ".png";
                Logger.d(TAG, "lastImgFileName: " + lastImgFileName);
                InputStream inputStream = AssetStreamLoader.getInputStreamByFileName (context, lastImgFileName, expansionFile);
                
                lastImageView.setBackground (Drawable.createFromStream (inputStream, null));
                lastImageView.setVisibility(View.VISIBLE);
                completionHandler.sendEmptyMessage(0);
            }
        });
        
    }  
	/**
	 * Runs after an item animation: restores the menu and the sensors, records the item with an
	 * addGoods request, and advances the stage. For toppings, count 5 gives 6 < 7, so the count
	 * becomes 6 and a toast follows 500 ms later; count 6 gives 7, which is not below 7, so the
	 * final-stage dialog opens instead.
	 */
	private Handler completionHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		    commonMenu.setMakingPizzaMenu();
		    if (currentStageFragment == toppingFragment) {
		        commonMenu.setOrderImageButton(View.VISIBLE);
		    }
		    
		        setGyroSensorByCurrState ();
			// codeMap's value for the picked pcode is sent as gubun, with the pcode and size.
			getMakingInfo("addGoods",codeMap.get(selectedCode), selectedCode, selectedSize);
			animationView.setVisibility(View.GONE);
			
			if (currentStageFragment == doughFragment) {
			    // 도우 완료
                saveCurrentMakedStage(1);
            } else if (currentStageFragment == sourceFragment) {
                // 소스 완료
                saveCurrentMakedStage(2);
            } else {
                if (toppingFragment.getToppingCount () + 1 < getMaxToppingCountByCurrDough ()) {
                    toppingFragment.setToppingCount(toppingFragment.getToppingCount() + 1);
                    
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                ToastHelper.makeText(context, R.string.popup_after_animation).show();                                        
                            } catch (Exception e) {
                                
                            }
                        }
                    }, 500);
                    showAnimationGuide(false, -1);
                } else {
                    toppingFragment.showNextStageDialog(3);
                }
			}
			
			// Clears the guide flags so the next item goes through centering and a guide again.
			centeredOnBoard = false;
			flakeGuideActive = false;
			rotateGuideActive = false;
			
			// The pending flag stays set for another 1500 ms, keeping drags from scrolling (with
			// gyro off) right after the animation.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animationPending = false;						
				}
			}, 1500);			
		};
	};
	
	/**
	 * Matches sensor registration to the gyro switch; every guide and cancel path calls it to undo
	 * its own sensor changes.
	 */
	public void setGyroSensorByCurrState() {
		if(gyroEnabled) {
			registerSensor();
		} else {
			unregisterSensor();
		}
	}

	/**
	 * Requests an item's details without a progress dialog; onSuccess shows them in a
	 * MakingInfoDialog.
	 */
	public void getMakingDetailInfo(final String code) {
		final ApiAction action = ApiAction.getMakingDetailInfo;
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {
			@Override
			public void doAction(Bundle bundle) throws NetworkException {
				Bundle params = new Bundle();
				params.putString("code", code);
				bundle.putParcelable("response", ApiClient.getMakingDetailInfo(params, action, MakePizzaHomeActivity.this));
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}

	/**
	 * Sends one making-state request with the device id and making number from preferences;
	 * actionCode, gubun and size must be non-null because toString is called on them for logging,
	 * and results arrive in onSuccess or onFail.
	 */
	public void getMakingInfo(final String actionCode, final String gubun, final String code, final String size) {
		final ApiAction action = ApiAction.getMakingInfo;
		Log.d("getMakingInfo_aCode", actionCode.toString());
		Log.d("getMakingInfo_gubun", gubun.toString());
		Log.d("getMakingInfo_size", size.toString());
		Log.d("getMakingInfo_idsc", action.getCode());
		Log.d("getMakingInfo_idsde", action.getDesc());
		Log.d("getMakingInfo_ids", action.toString());
		new ApiRequest(this, action.getCode(), action.getDesc(), action) {
			@Override
			public void doAction(Bundle bundle) throws NetworkException {
				Bundle params = new Bundle();
				params.putString("device_id", AppPreferences.getUUID(MakePizzaHomeActivity.this));
				params.putString("making_no", AppPreferences.getMakingNo(MakePizzaHomeActivity.this));
				params.putString("action_code", actionCode);
				params.putString("gubun", gubun);
				params.putString("code", code);
				params.putString("size", size);
				bundle.putParcelable("response", ApiClient.getMakingInfo(params, action, MakePizzaHomeActivity.this));
			}
		}.setOnSuccessListener(this).setOnFailListener(this).setShowDialog(false).start();
	}

	/**
	 * saveFlag is set after start() has been called; a value of 1000 makes onSuccess show a reset
	 * toast and redraw the dough images.
	 */
	public void getMakingInfo(String actionCode, String gubun, String code, String size, int flag) {
		getMakingInfo(actionCode, gubun, code, size);
		saveFlag = flag;
	}

	@Override
	public void onSuccess(ApiAction action, ApiRequest request, Bundle bundle) {
		switch (action) {
		case getMakingInfo: {
			// The lists are cleared first, so each response replaces the previous state instead of
			// adding to it.
			toppingList.clear();
			doughList.clear();
			sourceList.clear();
			MakingProcessInfo processInfo = bundle.getParcelable("response");
			String totalPrice = ProductCodeUtils.insertCommaInPrice(processInfo.getResultData().getInfo().getTotal_price());
			billText.setText(totalPrice);
			blinkEffect();

			MakingProcessInfo.ImgInfoData imgInfo = processInfo.getResultData().getImg_info();
			if (imgInfo != null) {
				AppPreferences.setGalleryUrl(this, imgInfo.getGallery());
				AppPreferences.setRecipeUrl(this, imgInfo.getRecipe());
				AppPreferences.setRecipeTitleUrl(this, imgInfo.getRecipe_title());
			}

			MakingProcessInfo.GoodsData goods = processInfo.getResultData().getGoods();
			((DominosApplication) getApplicationContext()).setGoodsInfo(goods);
			if (goods != null) {
				if (goods.getDough() != null) {
					// A dough in the reply sets furthestStage to 1 and a source sets it to 2;
					// these are plain assignments, not a maximum.
					furthestStage = 1;
					PizzaOrderItem dough = new PizzaOrderItem();
					dough.setCode(goods.getDough().code);
					dough.setSize(goods.getDough().size);
					doughSize = dough.getSize();
					Logger.d(TAG, "onSuccess:: dough.code" + dough.getCode() + ", dough.size: " + dough.getSize());
					AppPreferences.setDoughResourceName(this, completeImageMap.get(goods.getDough().code));
					String doughCode = goods.getDough().code;
					AppPreferences.setDoughBurnedResourceName(this, burnedImageMap.get(doughCode));
					doughList.add(dough);
				} else {
					AppPreferences.setDoughResourceName(this, null);
					AppPreferences.setDoughBurnedResourceName(this, null);
				}

				if (goods.getSource() != null) {
					furthestStage = 2;
					PizzaOrderItem source = new PizzaOrderItem();
					source.setCode(goods.getSource().code);
					AppPreferences.setSourceResourceName(this, completeImageMap.get(goods.getSource().code));
					sourceList.add(source);
				} else {
					AppPreferences.setSourceResourceName(this, null);
				}

				// All seven topping slots are cleared first, so names left over from a longer
				// earlier list do not survive.
				AppPreferences.setTopping1ResourceName(this, null);
				AppPreferences.setTopping2ResourceName(this, null);
				AppPreferences.setTopping3ResourceName(this, null);
				AppPreferences.setTopping4ResourceName(this, null);
				AppPreferences.setTopping5ResourceName(this, null);
				AppPreferences.setTopping6ResourceName(this, null);
				AppPreferences.setTopping7ResourceName(this, null);
				AppPreferences.setTopping1BurnedResourceName(this, null);
				AppPreferences.setTopping2BurnedResourceName(this, null);
				AppPreferences.setTopping3BurnedResourceName(this, null);
				AppPreferences.setTopping4BurnedResourceName(this, null);
				AppPreferences.setTopping5BurnedResourceName(this, null);
				AppPreferences.setTopping6BurnedResourceName(this, null);
				AppPreferences.setTopping7BurnedResourceName(this, null);

				if (goods.getTopping() != null) {
					for (int i = 0; i < goods.getTopping().size(); i++) {
						try {
							MakingDataInfo info = goods.getTopping().get(i);
							// A code with no orderMap entry makes get return null, and unboxing it
							// throws; the catch skips that topping.
							PizzaOrderItem topping = new PizzaOrderItem(info.code, orderMap.get(info.code).intValue(), info.size);
							toppingList.add(topping);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// order 값이 큰 토핑부터 정렬
					Collections.sort(toppingList, new ToppingOrderComparator());

					// Slots 1 to 7 are filled in sorted order; toppings past the seventh are kept
					// in the list but not saved.
					for (int i = 0; i < toppingList.size(); i++) {
						String detailCode = ProductCodeUtils.getToppingDetailCodeByDefaultCodeAndSize(toppingList.get(i).getCode(), toppingList.get(i).getSize());
						String completeName = completeImageMap.get(detailCode);
						String burnedName = burnedImageMap.get(detailCode);
						if (i == 0) {
							AppPreferences.setTopping1ResourceName(this, completeName);
							AppPreferences.setTopping1BurnedResourceName(this, burnedName);
						} else if (i == 1) {
							AppPreferences.setTopping2ResourceName(this, completeName);
							AppPreferences.setTopping2BurnedResourceName(this, burnedName);
						} else if (i == 2) {
							AppPreferences.setTopping3ResourceName(this, completeName);
							AppPreferences.setTopping3BurnedResourceName(this, burnedName);
						} else if (i == 3) {
							AppPreferences.setTopping4ResourceName(this, completeName);
							AppPreferences.setTopping4BurnedResourceName(this, burnedName);
						} else if (i == 4) {
							AppPreferences.setTopping5ResourceName(this, completeName);
							AppPreferences.setTopping5BurnedResourceName(this, burnedName);
						} else if (i == 5) {
							AppPreferences.setTopping6ResourceName(this, completeName);
							AppPreferences.setTopping6BurnedResourceName(this, burnedName);
						} else if (i == 6) {
							AppPreferences.setTopping7ResourceName(this, completeName);
							AppPreferences.setTopping7BurnedResourceName(this, burnedName);
						}
					}
				}

				setItemImageByCurrState();
				// The restored stage is shown once, then the flag is turned off so later responses
				// do not switch fragments.
				if ("Y".equals(saveYnFlag)) {
					saveYnFlag = "N";
					showFragment(furthestStage);
					changeControllerEnableState(furthestStage);
				}
			} else {
				// A reply with no goods returns to the dough stage, persists 0 and clears every
				// saved image name.
				furthestStage = 0;
				AppPreferences.setSavedMakePizzaPosition(getApplicationContext(), 0);
				AppPreferences.setDoughResourceName(this, null);
				AppPreferences.setDoughBurnedResourceName(this, null);
				AppPreferences.setSourceResourceName(this, null);
				AppPreferences.setTopping1ResourceName(this, null);
				AppPreferences.setTopping2ResourceName(this, null);
				AppPreferences.setTopping3ResourceName(this, null);
				AppPreferences.setTopping4ResourceName(this, null);
				AppPreferences.setTopping5ResourceName(this, null);
				AppPreferences.setTopping6ResourceName(this, null);
				AppPreferences.setTopping7ResourceName(this, null);
				AppPreferences.setTopping1BurnedResourceName(this, null);
				AppPreferences.setTopping2BurnedResourceName(this, null);
				AppPreferences.setTopping3BurnedResourceName(this, null);
				AppPreferences.setTopping4BurnedResourceName(this, null);
				AppPreferences.setTopping5BurnedResourceName(this, null);
				AppPreferences.setTopping6BurnedResourceName(this, null);
				AppPreferences.setTopping7BurnedResourceName(this, null);
				showFragment(0);
				changeControllerEnableState(0);
			}

			imageLayer.initMakingResource();
			lastImageView.setVisibility(View.GONE);
			break;
		}

		case getMakingDetailInfo: {
			MakingMenuDetailInfo detailInfo = bundle.getParcelable("response");
			Logger.d(TAG, "getName : " + detailInfo.getResultData().getName());
			new MakingInfoDialog(this, detailInfo).show();
			break;
		}

		default:
			break;
		}

		// A reset request (flag 1000) gets a toast and a dough redraw; the flag is cleared after
		// every success.
		if (saveFlag == 1000) {
			ToastHelper.makeText(context, "초기화되었습니다.").show();
			currentStageFragment.setInitMakingImage(doughList);
			doughFragment.loadLastClickedSize();
		}
		saveFlag = 0;
	}

	@Override
	public void onFail(ApiAction action, ApiRequest request, String resultCode, String message) {
		// A failed making-state request undoes the placement visuals: the stage images are
		// redrawn, the animation is hidden, centering is cleared and the sensors follow the
		// preference; every failure shows the server message.
		switch (action) {
		case getMakingInfo:
			setItemImageByCurrState();
			animationView.setVisibility(View.GONE);
			centeredOnBoard = false;
			saveFlag = 0;
			setGyroSensorByCurrState();
			break;

		default:
			break;
		}
		ToastHelper.makeText(context, message).show();
	}

	/**
	 * Sorts by order, highest first: orders 3, 1 and 5 become 5, 3, 1.
	 */
	public class ToppingOrderComparator implements Comparator<PizzaOrderItem> {

		@Override
		public int compare(PizzaOrderItem lhs, PizzaOrderItem rhs) {
			return lhs.getOrder() > rhs.getOrder() ? -1 : lhs.getOrder() < rhs.getOrder() ? 1 : 0;
		}
	}

	/**
	 * One-dimensional Kalman filter with fixed process and measurement noise, smoothing one scroll
	 * axis per instance.
	 */
	private class KalmanFilter {		
		private double processNoise;
		private double measurementNoise;
		private double estimate;
		private double errorCovariance;
		private double gain;

		KalmanFilter(double initialState) {
			processNoise = 0.00005;
			//measurement noise
			measurementNoise = 0.005;
			estimate = initialState;
			errorCovariance = 1;		
		}

		private void updateGain() {
			// With P = 1 the gain is 1.00005 / 1.00505, about 0.995, and P drops to about
			// 0.004975; on the next call the gain is about 0.501, so later readings move the
			// estimate less and less.
			gain = (errorCovariance + processNoise)/(errorCovariance + processNoise + measurementNoise) ;
			errorCovariance = (errorCovariance + processNoise)
					* measurementNoise
					/ (measurementNoise + errorCovariance + processNoise);		  
		}

		public double update(double measurement) {
			updateGain();
			// The estimate moves by the gain's fraction toward the new measurement.
			estimate=(estimate+(measurement-estimate)*gain);			
			return estimate;
		}

	}


}
