/*
 * Panorama-based main screen. onContentViewCreated wraps the panorama view in the activity_main
 * overlay, picks a cubic or spherical panorama by device model and wires up the common menu.
 * onCreate sets up analytics, the accelerometer and magnetic sensors, and the loader and hotspot
 * listener. When loading completes, the two front panels animate out, and the end of the left
 * animation leads to the guide dialog or to showStartNotice, which posts cameraRunnable to zoom
 * the camera and turn it to the device's roll. The sensor listener keeps orientationAngles current
 * from onResume until onPause or the end of cameraRunnable, and sensorOnOff applies the gyro
 * option to the panorama's sensorial rotation and inertia. Hotspots 1 and 2 open web pages; any
 * other hotspot asks the server for the making status, and onSuccess then opens the pizza-making
 * screen.
 */
package kr.co.d2.dominoskitchen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ZoomControls;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.panoramagl.PLICamera;
import com.panoramagl.PLIView;
import com.panoramagl.PLView;
import com.panoramagl.PLViewListener;
import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.loaders.PLJSONLoader;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.transitions.PLITransition;
import com.panoramagl.transitions.PLTransitionBlend;

import kr.co.d2.dominoskitchen.network.ApiClient;
import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.ApiRequest;
import kr.co.d2.dominoskitchen.network.NetworkException;
import kr.co.d2.dominoskitchen.dialog.ChefRecommendationDialog;
import kr.co.d2.dominoskitchen.dialog.GuideDialog;
import kr.co.d2.dominoskitchen.dialog.MainGuideDialog;
import kr.co.d2.dominoskitchen.menu.CommonMenu;
import kr.co.d2.dominoskitchen.network.datas.MakingStatusCheckInfo;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.RootDetector;
import kr.co.d2.dominoskitchen.util.SoundManager;
import kr.co.d2.dominoskitchen.util.ToastHelper;

/**
 * 메인 화면이다. 파노라마 회전과 자이로센서 온오프 기능이 있다
 * <p>
 * 핫스팟을 눌러 갤러리, 레시피, 피자 만들기로 이동한다.
 */
public class MainActivity extends PLView implements ApiRequest.OnSuccessListener, ApiRequest.FailListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RelativeLayout drawerLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private Animation leftOutAnimation;
    private Animation rightOutAnimation;
    private Button gyroButton;
    private CommonMenu commonMenu;
    private Spinner spinner;
    private ZoomControls zoomControls;
    private View decorView;
    /**
     * System UI flags read from the decor view and widened in hideSoftBar.
     */
    private int uiVisibilityFlags;
    /**
     * Gyro state as read from preferences in onResume; the toggle listener decides by
     * sensorEnabled instead.
     */
    private boolean gyroOn;
    /**
     * Elapsed-realtime of the last accepted hotspot click, used for the two-second debounce;
     * starting at 0 lets the first click through.
     */
    private long lastHotspotClickTime = 0;
    /**
     * Assigned to this activity in onCreate; the toggle listener, cameraRunnable and the toasts
     * use it, so none of them may run before that assignment.
     */
    private Context context;
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    Sensor magneticSensor;
    private Tracker tracker;
    // 자이로 센서 작동 여부 변수
    boolean sensorEnabled = true;

    /**
     * Latest copy of each sensor's readings; both stay null until that sensor has reported once,
     * and orientation is only computed after both are set.
     */
    float[] accelerometerValues = null;
    float[] magneticValues = null;
    /**
     * Buffers reused by every sensor event; after conversion, index 0 of orientationAngles holds
     * the azimuth in degrees within 0 to 360, while indices 1 and 2 stay in radians.
     */
    float[] rotationMatrix = new float[9];
    float[] orientationAngles = new float[3];

    /**
     * 공통 메뉴 버튼을 클릭하면 안내 다이얼로그를 보여준다
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            DialogFragment popupDialog = MainGuideDialog.newInstance();
            // Any exception from showing the dialog is swallowed, so a failure only means the
            // guide does not appear.
            try {
                popupDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
            }
        }
    };

    /**
     * 자이로버튼을 클릭하면 자이로 센서를 조절할 수 있다.
     */
    private View.OnClickListener gyroToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playDefaultSound();
            // On devices without the needed sensors, the click ends here with a toast, and the
            // stored state and the button stay unchanged.
            if (!RootDetector.checkIsSuppotedSensor(context)) {
                ToastHelper.makeText(context, R.string.popup_not_supported_sensor).show();
                return;
            }

            // The branch follows sensorEnabled, the state last applied through sensorOnOff, not
            // gyroOn; each branch persists the new state, swaps the button drawable, shows a toast
            // and applies the state.
            if (sensorEnabled) { // 자이로 옵션을 꺼줌
                AppPreferences.setStateGyroSensor(context, false);
                gyroButton.setBackgroundResource(R.drawable.controller_gyro_off_state_selector);
                ToastHelper.makeText(context, R.string.popup_gyro_off_sensor).show();
                sensorOnOff(false);
            } else { // 자이로 옵션을 켜줌
                AppPreferences.setStateGyroSensor(context, true);
                gyroButton.setBackgroundResource(R.drawable.controller_gyro_on_state_selector);
                ToastHelper.makeText(context, R.string.popup_gyro_on_sensor).show();
                sensorOnOff(true);
            }
        }
    };

    /**
     * Merges accelerometer and magnetic readings into orientationAngles; it is registered in
     * onResume and removed in onPause and at the end of cameraRunnable, so the values freeze after
     * the initial camera alignment.
     */
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Copied so later events cannot change the stored readings.
                accelerometerValues = event.values.clone(); // 가속도 센서 등록
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values.clone(); // 지자기 센서 등록
            }
            if (accelerometerValues != null && magneticValues != null) {
                // Runs only once both arrays exist; the boolean result is ignored, and on failure
                // getRotationMatrix leaves rotationMatrix unmodified, so the previous matrix is
                // used.
                SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues); // 가속도 센서와 지자기 센서를 통합
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                // Only the azimuth is converted: -1.5708 rad becomes about -90 degrees and then
                // 270 after the wrap below. Roll stays in radians for setCurrCameraRotation.
                orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
                if (orientationAngles[0] < 0) {
                    orientationAngles[0] += 360;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * ORs in hide-navigation, fullscreen and sticky-immersive as the API level allows, then
     * applies the flags: API 19 and up gets all three, 16 to 18 the first two, and 14 to 15 only
     * hide-navigation.
     */
    public void hideSoftBar() {
        decorView = getWindow().getDecorView();
        uiVisibilityFlags = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiVisibilityFlags = uiVisibilityFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiVisibilityFlags = uiVisibilityFlags | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiVisibilityFlags = uiVisibilityFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(uiVisibilityFlags);
    }

    @Override
    protected View onContentViewCreated(View parentView) {
        Logger.d(TAG, "onContentViewCreated");
        ViewGroup localLayoutParentView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_main, null);
        // Index 0 places the panorama beneath the overlay children, because a ViewGroup draws its
        // children in index order.
        localLayoutParentView.addView(parentView, 0);

        // PLPanorama 읽기 (SHV-E3 모델은 구형 파노라마 사용)
        if (android.os.Build.MODEL.startsWith("SHV-E3")) {
            loadPanorama(1);
        } else {
            loadPanorama(0);
        }

        drawerLayout = (RelativeLayout) localLayoutParentView.findViewById(R.id.drawer_layout);
        leftLayout = (RelativeLayout) localLayoutParentView.findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) localLayoutParentView.findViewById(R.id.right_layout);

        // Both front panels slide out after loading, but only the left animation has a listener,
        // so the end of the left one drives the next steps.
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.front_left_out);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.front_right_out);

        // 애니메이션 처리 후 패널 숨김
        leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Sensorial rotation is switched off while the panels leave; onResume or the gyro
                // button turns it back on.
                sensorOnOff(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                drawerLayout.setVisibility(View.GONE);
                // The guide appears only on the first run: the flag is stored before the dialog is
                // shown, so later runs go to showStartNotice, and on the first run showStartNotice
                // is not called from here.
                if (!AppPreferences.getGuideInMain(MainActivity.this, false)) {
                    AppPreferences.setGuideInMain(getContext(), true);
                    DialogFragment popupDialog = GuideDialog.newInstance();
                    try {
                        popupDialog.show(getFragmentManager(), "");
                    } catch (Exception e) {
                    }
                } else {
                    showStartNotice();
                }

            }
        });

        commonMenu = (CommonMenu) localLayoutParentView.findViewById(R.id.common_menu);
        commonMenu.setTracker(tracker);
        // Shows the system controller row and the main-menu layout, then routes the menu's info
        // and gyro buttons to the two listeners above.
        View commonMenuSystemControllerLayout = commonMenu.findViewById(R.id.ll_system_controller);
        commonMenuSystemControllerLayout.setVisibility(View.VISIBLE);
        commonMenu.setMainMenu();
        commonMenu.setClickListener(infoClickListener, gyroToggleListener);
        // Kept so the toggle listener and onResume can swap its on/off drawable.
        gyroButton = (Button) commonMenu.findViewById(R.id.btn_gyro_onoff); // 자이로 상태

        return super.onContentViewCreated(localLayoutParentView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((DominosApplication) getApplication()).getTracker(DominosApplication.TrackerType.APP_TRACKER);
        // commonMenu must already exist here, so onContentViewCreated has to have run inside
        // super.onCreate; the menu gets the tracker again because tracker was only assigned on the
        // line above.
        commonMenu.setTracker(tracker);
        tracker.setScreenName("Main Screen");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        context = MainActivity.this;

        // getDefaultSensor returns null when a sensor type is absent;
        // RootDetector.checkIsSuppotedSensor decides whether the gyro option is offered.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        Logger.d(TAG, "" + RootDetector.checkIsSuppotedSensor(context));
        // 센서를 지원하지 않으면 자이로 옵션을 꺼줌
        if (!RootDetector.checkIsSuppotedSensor(context)) {
            AppPreferences.setStateGyroSensor(context, false);
        }

        // panoramagl listener
        setListener(new PLViewListener() {
            @Override
            public void onDidBeginLoader(PLIView panoramaView, PLILoader loader) {
                // Controls are disabled while a load or transition runs and re-enabled on
                // completion, error, end or stop.
                setControlsEnabled(false);
            }

            @Override
            public void onDidCompleteLoader(PLIView panoramaView, PLILoader loader) {
                setControlsEnabled(true);
                Log.d("senesorOnOff", "DidComplete");
                // Touch scrolling of the loaded panorama is turned off.
                setScrollingEnabled(false);

                // 애니메이션 처리
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        leftLayout.startAnimation(leftOutAnimation);
                        rightLayout.startAnimation(rightOutAnimation);
                    }
                });
            }

            @Override
            public void onDidErrorLoader(PLIView panoramaView, PLILoader loader, String error) {
                setControlsEnabled(true);
            }

            @Override
            public void onDidBeginTransition(PLIView panoramaView, PLITransition transition) {
                setControlsEnabled(false);
            }

            @Override
            public void onDidEndTransition(PLIView panoramaView, PLITransition transition) {
                setControlsEnabled(true);
            }

            @Override
            public void onDidStopTransition(PLIView panoramaView, PLITransition transition, int type) {
                setControlsEnabled(true);
            }

            @Override
            public void onDidClickHotspot(PLIView panoramaView, PLIHotspot hotspot, CGPoint screenPoint, PLPosition scenePoint) {
                // Clicks within 2000 ms of the last accepted one are dropped: an accepted click at
                // 10,000 ms blocks one at 11,500 ms, and a dropped click does not move the
                // timestamp.
                if (SystemClock.elapsedRealtime() - lastHotspotClickTime < 2000) { // 더블클릭 방지
                    return;
                }
                lastHotspotClickTime = SystemClock.elapsedRealtime();

                SoundManager.playDefaultSound();
                Intent onclickIntent;

                // Identifier 1 opens the gallery and 2 the recipe page; every other identifier
                // takes the make-pizza path.
                if (hotspot.getIdentifier() == 1) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MainCategory")
                            .setAction("PressButton")
                            .setLabel("Gallery")
                            .build());
                    // Gallery로 이동
                    onclickIntent = new Intent(getContext(), CommonWebActivity.class);
                    // The stored domain plus a fixed path goes to CommonWebActivity under the
                    // extra "url", and the transition animation is suppressed.
                    onclickIntent.putExtra("url", AppPreferences.getDomain(MainActivity.this) + "/mkEtc.do?todo=gallery");
                    startActivity(onclickIntent);
                    overridePendingTransition(0, 0);
                } else if (hotspot.getIdentifier() == 2) { // 레시피
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MainCategory")
                            .setAction("PressButton")
                            .setLabel("Recipe")
                            .build());
                    // 레시피 페이지로 이동
                    onclickIntent = new Intent(getContext(), CommonWebActivity.class);
                    onclickIntent.putExtra("url", AppPreferences.getDomain(MainActivity.this) + "/mkEtc.do?todo=recipe&refer=M");
                    startActivity(onclickIntent);
                    overridePendingTransition(0, 0);
                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MainCategory")
                            .setAction("PressButton")
                            .setLabel("MakePizza")
                            .build());
                    // The progress dialog stays up until onPause or onDestroy dismisses it, which
                    // happens when onSuccess starts the next screen.
                    CommonUtils.showProgressDialog(MainActivity.this);
                    requestMakingStatus();
                }
            }
        });
        // 자이로센서 초기화
        AppPreferences.setStateGyroSensor(context, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 프로그래스 다이얼로그 지운다
        CommonUtils.dismissProgressDialog();
    }

    @Override
    public void onFail(ApiAction action, ApiRequest request, String resultCode, String message) {
        // Shows the server's message with a single confirm button; an exception while showing the
        // alert is swallowed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        builder.setMessage(message);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 프로그래스 다이얼로그 지운다
        CommonUtils.dismissProgressDialog();

        // Stop touch and sensors
        sensorManager.unregisterListener(sensorListener);
        // Turns off the accelerometer, sensorial rotation and inertia directly without changing
        // sensorEnabled; onResume reapplies the stored state.
        setAccelerometerEnabled(false);
        stopSensorialRotation();
        setInertiaEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors are registered at UI rate on each resume, so orientationAngles refreshes
        // until cameraRunnable or onPause unregisters the listener.
        sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_UI);

        // 자이로센서 설정
        gyroOn = AppPreferences.getStateGyroSensor(context, false);
        gyroButton.setBackgroundResource(
                gyroOn ? R.drawable.controller_gyro_on_state_selector : R.drawable.controller_gyro_off_state_selector
        );
        // Applying the stored state keeps sensorEnabled, the button and the panorama in step.
        sensorOnOff(gyroOn);
        // 저장했었던 변수 초기화
        AppPreferences.setStateEnteredGallery(this, false);
        // Each return to this screen clears values kept for other screens: the gallery and user
        // pizza names, the side menu state, the recipe URLs and the empty-name and side-menu
        // confirmations.
        AppPreferences.setGalleryPizzaName(this, "");
        AppPreferences.setUserPizzaName(this, "");
        AppPreferences.setSideMenuState(this, false);
        AppPreferences.setRecipeTitleUrl(this, "");
        AppPreferences.setRecipeUrl(this, "");
        AppPreferences.setConfirmEmptyPizzaName(this, false);
        AppPreferences.setConfirmEmptySideMenu(this, false);
        // 배경음 실행
        DominosApplication.soundPlayer.startBGM();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Google analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Google analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * PLPanorama를 생성하고 읽는다
     *
     * @param panoramaType 0이면 큐브 파노라마, 1이면 구형 파노라마를 읽는다
     */
    private void loadPanorama(int panoramaType) {
        // Any type other than 0 or 1 leaves the loader null and loads nothing; any Throwable from
        // creating or loading the panorama is swallowed.
        PLJSONLoader jsonLoader = null;

        try {
            switch (panoramaType) {
                case 0:
                    jsonLoader = new PLJSONLoader("res://raw/json_cubic");
                    break;
                case 1:
                    jsonLoader = new PLJSONLoader("res://raw/json_spherical2");
                    break;
            }
            if (jsonLoader != null) {
                load(jsonLoader, true, new PLTransitionBlend(2f));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the change to the UI thread; it has no effect while spinner is null.
     */
    private void setControlsEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (spinner != null) {
                    spinner.setEnabled(enabled);
                    zoomControls.setIsZoomInEnabled(enabled);
                    zoomControls.setIsZoomOutEnabled(enabled);
                }
            }
        });
    }

    //sensor control
    public void sensorOnOff(boolean on){
        // Switches the accelerometer, sensorial rotation and inertia together, all on or all off,
        // and records the choice in sensorEnabled for the toggle listener.
        sensorEnabled = on;
        Log.d("sensorOnOff", String.valueOf(on));
        setAccelerometerEnabled(sensorEnabled);
        boolean enableInertia = false;
        if (sensorEnabled) {
            startSensorialRotation();
            enableInertia = true;
        } else {
            stopSensorialRotation();
        }
        setInertiaEnabled(enableInertia);
    }
    
    // 실행시 카메라 최초 설정
    Runnable cameraRunnable = new Runnable() {
        // Runs 500 ms after showStartNotice posts it: it zooms to a model-dependent level, turns
        // the camera to the current roll, shows a start toast chosen by sensor support and the
        // stored gyro state, and then unregisters the sensor listener.
        public void run() {
            // zoom camera 설정
            PLICamera camera = getCamera();
            if (camera != null) {
                int zoomLevel = RootDetector.getZoomLeverByDeviceType(android.os.Build.MODEL);

                try {
                    camera.setZoomLevel(zoomLevel, true);
                    setCurrCameraRotation(camera);
                    if (!RootDetector.checkIsSuppotedSensor(context)) {
                        ToastHelper.makeText(context, R.string.pupup_main_at_first_not_supported_sensor).show();
                    } else {
                        // Reads the gyro state with a default of true, unlike onResume, which
                        // defaults to false.
                        if (AppPreferences.getStateGyroSensor(context, true)) {
                            ToastHelper.makeText(context, R.string.pupup_main_at_first).show();
                        } else {
                            ToastHelper.makeText(context, R.string.pupup_main_at_first_not_supported_sensor).show();
                        }
                    }

                } catch (Exception e) {
                    // A failure in zooming, rotating or the toast is only logged, and the
                    // unregister below still runs.
                    Logger.d(TAG, "camera:: " + e.getMessage());
                }

            }

            // Runs even when the camera is null, so orientation stops updating here until the next
            // onResume registers the listener again.
            sensorManager.unregisterListener(sensorListener);
        }
    };

    // 현재 기기 방향에 맞춰 카메라를 회전 시킴
    public void setCurrCameraRotation(PLICamera camera) {
        // Uses the roll in orientationAngles[2], converted to whole degrees: a roll of -1.5708 rad
        // gives -90 and a first argument of 0; if no readings have arrived yet, the angles are all
        // zero and the camera turns by -90.
        camera.rotate(-90 - ((int) Math.toDegrees(orientationAngles[2])), 0);
    }

    /**
     * Public entry into the start-notice flow.
     */
    public void zoomMainKitchen() {
        showStartNotice();

    }

    private void showStartNotice() {
        // 쉐프추천 리턴값 있으면 쉐프추천을 창을 보여줌
        String chefPizzaUrl = AppPreferences.getChefPizza(this);
        if (!"".equals(chefPizzaUrl)) {
            // The stored URL is cleared before the dialog is shown, so each stored recommendation
            // appears once; the camera runnable waits until the dialog is dismissed.
            AppPreferences.setChefPizza(this, "");
            ChefRecommendationDialog chefDialog = new ChefRecommendationDialog(this, chefPizzaUrl);
            chefDialog.setDialogDissmissListener(new ChefRecommendationDialog.DismissListener() {

                @Override
                public void onDialogDissmiss() {
                    new Handler().postDelayed(cameraRunnable, 500); // 카메라 지연 동작
                }
            });

            chefDialog.show();
        } else {
            new Handler().postDelayed(cameraRunnable, 500); // 카메라 지연 동작
        }
    }

    /*
     * 기기 UUID로 피자 제작 상태를 조회한다
     */
    private void requestMakingStatus() {
        // doAction sends the device UUID from preferences as device_id and returns the parsed
        // result under "response", the key that onSuccess reads.
        ApiAction action = ApiAction.checkMakingStatus;
        ApiRequest req = new ApiRequest(this, action.getCode(), action.getDesc(), action) {
            @Override
            public void doAction(Bundle params) throws NetworkException {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", AppPreferences.getUUID(MainActivity.this));
                params.putParcelable("response", ApiClient.checkMakingStatus(bundle, action, MainActivity.this));
            }
        };

        // This activity receives both outcomes; the progress dialog was already shown by the
        // hotspot handler before the request started.
        req.setOnSuccessListener(MainActivity.this).setOnFailListener(MainActivity.this).setShowDialog(false).start();
    }

    @Override
    public void onSuccess(ApiAction action, ApiRequest req, Bundle data) {

        // Only checkMakingStatus is handled; other actions do nothing.
        switch (action) {
            case checkMakingStatus:
                // Expects the response and its result data to be present; a null in either throws
                // when the fields are read below.
                MakingStatusCheckInfo info = data.getParcelable("response");
                // 값을 로그로 찍는다
                Logger.d(TAG, "getSave_yn : " + info.getResultData().getSave_yn());
                Logger.d(TAG, "getMaking_no : " + info.getResultData().getMaking_no());

                // makingNo를 저장한다
                AppPreferences.setMakingNo(MainActivity.this, info.getResultData().getMaking_no());

                // MakePizzaHome 화면으로 이동한다
                Intent intent = new Intent(MainActivity.this, MakePizzaHomeActivity.class);
                // Passes true under isCallMain and the server's save flag under saveYn.
                intent.putExtra("isCallMain", true);
                intent.putExtra("saveYn", info.getResultData().getSave_yn());
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
        }

    }
}
