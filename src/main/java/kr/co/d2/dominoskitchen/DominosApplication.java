/*
 * Holds process-wide state for the app. When the process starts, it creates the shared
 * SoundManager, registers an ActivityLifecycleTracker and runs device UUID initialisation; it also
 * caches one analytics Tracker per TrackerType. Most of the class is customer, store, push-setting
 * and counter strings. Each is held in a field that its getter fills from preferences through
 * CommonUtils.getPreference whenever the field is null or empty. Setters only change the field and
 * write nothing to preferences, so a value set here lasts until the process ends, while the getter
 * falls back to the stored preference whenever the field is empty.
 */
package kr.co.d2.dominoskitchen;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import kr.co.d2.dominoskitchen.util.CommonUtils;
import kr.co.d2.dominoskitchen.util.DeviceUuidInitializer;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;

public class DominosApplication extends Application {
    /**
     * Static so any class can reach the sound player without a reference to the Application; it is
     * null until onCreate runs.
     */
    public static kr.co.d2.dominoskitchen.util.SoundManager soundPlayer;
    public static final boolean debug = false;

    /**
     * Cached copy of the "deviceId" preference, loaded on first read.
     */
    private String deviceId;			// 디바이스 식별를 위한 UUID
    /**
     * These four public strings start empty and, unlike the private fields below, have no
     * preference fallback; they hold only what other code assigns during this process.
     */
    public String loginState = "";			// 로그인여부
    public String appState = "";					// 앱 기동상태
    public String accountEmail = "";		// 본인의 계정
    public String keyword = "";
    private String originalId;
    private String custId;				// 유저(고객) ID
    private String custPw;				// 유저(고객) PWD
    private String dtId;					// 대표매장 ID
    private String dtNm;				// 대표매장명
    private String liCd;				// 지역 코드
    private String liNm;				// 지역명
    private String hpNm;			// 고객 이름
    private String ndNm; // 고객 닉네임
    private String adr1;					// 고객 주소
    private String phn1;					// 고객 핸드폰번호
    private String phn2;				// 고객 전화번호
    private String mail;					// 고객 이메일
    private String gender;					// 고객 성별
    private String intrdc;                  // 고객 자기소개
    private String autoLogin;			// 자동로그인 여부
    private String saveId;				// 아이디/비밀번호 저장 여부
    private String termsAgreeYn;	// 이용약관 동의 여부
    private String sysProfileNm;	// 기본 사진파일명
    /**
     * Counter kept as a string; its getter defaults to "0" rather than empty when no preference
     * exists.
     */
    private String commuCnt;

    private String pushMsg;					// 메시지 푸시
    private String pushReserve;				// 예약 푸시
    private String pushCommunity;		// 커뮤니티 푸시

    private String msgCnt;				//메세지 개수
    private String publicEmail;			// 대표매장 메일
    private String publicHpn;			// 대표매장 핸드폰번호
    private String publicMainTel;		// 대표매장 대표전화번호
    private String publicTel;			// 대표매장 배달전화번호

    private static final String TAG = DominosApplication.class.getSimpleName();

    /**
     * Goods data shared between screens through getGoodsInfo and setGoodsInfo; it is null until
     * first set and is not persisted.
     */
    private MakingProcessInfo.GoodsData goodsData;
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d(TAG, "onCreate");

        // Created with the application context so the player outlives any single activity.
        soundPlayer = new kr.co.d2.dominoskitchen.util.SoundManager(getApplicationContext());

        // The tracker receives lifecycle callbacks for every activity in this process from this
        // point on.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        initDeviceUuid();
    }

    // 구글 통계관련
    public enum TrackerType {
        /**
         * Each constant keys one cached tracker in getTracker; ECOMMERCE_TRACKER is reached
         * through the final else branch there.
         */
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    // 구글 통계관련
    synchronized Tracker getTracker(TrackerType trackerId) {
        // Only the first request for a type builds a tracker; later calls return the cached one,
        // so all callers of a type share it.
        if(!trackers.containsKey(trackerId)){

            com.google.android.gms.analytics.GoogleAnalytics instance = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);

            Tracker tracker;
            // APP_TRACKER is created from a property ID string, while the other two types are
            // configured from XML resources.
            if(trackerId == TrackerType.APP_TRACKER){
                tracker = instance.newTracker("UA-XXXXXXXX-X");
            }else if(trackerId == TrackerType.GLOBAL_TRACKER){
                tracker = instance.newTracker(R.xml.global_tracker);
            }else {
                // Any type other than APP_TRACKER and GLOBAL_TRACKER, which with this enum means
                // ECOMMERCE_TRACKER, uses the ecommerce configuration.
                tracker = instance.newTracker(R.xml.ecommerce_tracker);
            }

            trackers.put(trackerId, tracker);
        }

        return trackers.get(trackerId);
    }


    public MakingProcessInfo.GoodsData getGoodsInfo(){
        return this.goodsData;
    }
    public void setGoodsInfo(MakingProcessInfo.GoodsData goodsData){
        this.goodsData = goodsData;
    }

    private void initDeviceUuid(){
        DeviceUuidInitializer deviceUuidInit = new DeviceUuidInitializer();
        deviceUuidInit.initDeviceUUID(getApplicationContext());
    }

    public String get_deviceId(){
        // TextUtils.isEmpty is true for both null and "", so an empty field triggers a preference
        // read on every call until a non-empty value is stored or set. For example, on a fresh
        // install the field starts null, getPreference returns the default "", and the next call
        // reads the preference again.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = CommonUtils.getPreference(getApplicationContext(), "deviceId", "");
        }
        return deviceId;
    }
    /**
     * Changes only the cached field; nothing is written to preferences, and setting "" or null
     * makes the next get reload the stored value.
     */
    public void set_deviceId(String _deviceId){
        deviceId = _deviceId;
    }

    public String get_originalId(){
        if(TextUtils.isEmpty(originalId)){
            // The key read here is spelled "orginalId", so code that stores this value must use
            // that exact spelling for it to be found.
            originalId = CommonUtils.getPreference(getApplicationContext(), "orginalId", "");
        }
        return originalId;
    }
    public void set_originalId(String _originalId){
        originalId = _originalId;
    }

    public String get_custId(){
        if(TextUtils.isEmpty(custId)){
            custId = CommonUtils.getPreference(getApplicationContext(), "custId", "");
        }
        return custId;
    }
    public void set_custId(String _custId){
        custId = _custId;
    }

    public String get_custPw(){
        if(TextUtils.isEmpty(custPw)){
            custPw = CommonUtils.getPreference(getApplicationContext(), "custPw", "");
        }
        return custPw;
    }
    public void set_custPw(String _custPw){
        custPw = _custPw;
    }

    /**
     * The representative store fields dtId and dtNm are loaded independently, so one can come from
     * preferences while the other holds a value set in this process.
     */
    public String get_dtId(){
        if(TextUtils.isEmpty(dtId)){
            dtId = CommonUtils.getPreference(getApplicationContext(), "dtId", "");
        }
        return dtId;
    }
    public void set_dtId(String _dtId){
        dtId = _dtId;
    }

    public String get_dtNm(){
        if(TextUtils.isEmpty(dtNm)){
            dtNm = CommonUtils.getPreference(getApplicationContext(), "dtNm", "");
        }
        return dtNm;
    }
    public void set_dtNm(String _dtNm){
        dtNm = _dtNm;
    }

    public String get_liCd(){
        if(TextUtils.isEmpty(liCd)){
            liCd = CommonUtils.getPreference(getApplicationContext(), "liCd", "");
        }
        return liCd;
    }
    public void set_liCd(String _liCd){
        liCd = _liCd;
    }

    public String get_liNm(){
        if(TextUtils.isEmpty(liNm)){
            liNm = CommonUtils.getPreference(getApplicationContext(), "liNm", "");
        }
        return liNm;
    }
    public void set_liNm(String _liNm){
        liNm = _liNm;
    }

    public String get_hpNm(){
        if(TextUtils.isEmpty(hpNm)){
            hpNm = CommonUtils.getPreference(getApplicationContext(), "hpNm", "");
        }
        return hpNm;
    }
    public void set_hpNm(String _hpNm){
        hpNm = _hpNm;
    }

    public String get_ndNm(){
        if(TextUtils.isEmpty(ndNm)){
            ndNm = CommonUtils.getPreference(getApplicationContext(), "ndNm", "");
        }
        return ndNm;
    }
    public void set_ndNm(String _ndNm){
        ndNm = _ndNm;
    }

    public String get_adr1(){
        if(TextUtils.isEmpty(adr1)){
            adr1 = CommonUtils.getPreference(getApplicationContext(), "adr1", "");
        }
        return adr1;
    }
    public void set_adr1(String _adr1){
        adr1 = _adr1;
    }

    public String get_phn1(){
        if(TextUtils.isEmpty(phn1)){
            phn1 = CommonUtils.getPreference(getApplicationContext(), "phn1", "");
        }
        return phn1;
    }
    public void set_phn1(String _phn1){
        phn1 = _phn1;
    }

    public String get_phn2(){
        if(TextUtils.isEmpty(phn2)){
            phn2 = CommonUtils.getPreference(getApplicationContext(), "phn2", "");
        }
        return phn2;
    }
    public void set_phn2(String _phn2){
        phn2 = _phn2;
    }

    public String get_mail(){
        if(TextUtils.isEmpty(mail)){
            mail = CommonUtils.getPreference(getApplicationContext(), "mail", "");
        }
        return mail;
    }
    public void set_mail(String _mail){
        mail = _mail;
    }

    public String get_gender(){
        if(TextUtils.isEmpty(gender)){
            gender = CommonUtils.getPreference(getApplicationContext(), "gender", "");
        }
        return gender;
    }
    public void set_gender(String _gender){
        gender = _gender;
    }

    public String get_intrdc(){
        if(TextUtils.isEmpty(intrdc)){
            intrdc = CommonUtils.getPreference(getApplicationContext(), "intrdc", "");
        }
        return intrdc;
    }
    public void set_intrdc(String _intrdc){
        intrdc = _intrdc;
    }

    /**
     * saveId and autoLogin are flag strings whose values are whatever was stored or set; an empty
     * result means neither the field nor the preference holds one.
     */
    public String get_saveId(){
        if(TextUtils.isEmpty(saveId)){
            saveId = CommonUtils.getPreference(getApplicationContext(), "saveId", "");
        }
        return saveId;
    }
    public void set_saveId(String _saveId){
        saveId = _saveId;
    }

    public String get_autoLogin(){
        if(TextUtils.isEmpty(autoLogin)){
            autoLogin = CommonUtils.getPreference(getApplicationContext(), "autoLogin", "");
        }
        return autoLogin;
    }
    public void set_autoLogin(String _autoLogin){
        autoLogin = _autoLogin;
    }

    /**
     * Returns "" rather than null when nothing was stored, since "" is the default passed to
     * getPreference.
     */
    public String get_termsAgreeYn(){
        if(TextUtils.isEmpty(termsAgreeYn)){
            termsAgreeYn = CommonUtils.getPreference(getApplicationContext(), "termsAgreeYn", "");
        }
        return termsAgreeYn;
    }
    public void set_termsAgreeYn(String _termsAgreeYn){
        termsAgreeYn = _termsAgreeYn;
    }

    public String get_sysProfileNm(){
        if(TextUtils.isEmpty(sysProfileNm)){
            sysProfileNm = CommonUtils.getPreference(getApplicationContext(), "sysProfileNm", "");
        }
        return sysProfileNm;
    }
    public void set_sysProfileNm(String _sysProfileNm){
        sysProfileNm = _sysProfileNm;
    }

    public String get_commuCnt() {
        if(TextUtils.isEmpty(commuCnt)){
            // Because the default is "0", the getter never returns empty when the preference is
            // missing: the first call caches "0" and later calls do not read preferences again.
            commuCnt = CommonUtils.getPreference(getApplicationContext(), "commuCnt", "0");
        }
        return commuCnt;
    }
    public void set_commuCnt(String _commuCnt){
        commuCnt = _commuCnt;
    }

    /**
     * The three push settings are read independently of each other, each under its own key with an
     * empty default.
     */
    public String get_pushMsg() {
        if(TextUtils.isEmpty(pushMsg)){
            pushMsg = CommonUtils.getPreference(getApplicationContext(), "pushMsg", "");
        }
        return pushMsg;
    }
    public void set_pushMsg(String _pushMsg){
        pushMsg = _pushMsg;
    }

    public String get_pushReserve() {
        if(TextUtils.isEmpty(pushReserve)){
            pushReserve = CommonUtils.getPreference(getApplicationContext(), "pushReserve", "");
        }
        return pushReserve;
    }
    public void set_pushReserve(String _pushReserve){
        pushReserve = _pushReserve;
    }

    public String get_pushCommunity() {
        if(TextUtils.isEmpty(pushCommunity)){
            pushCommunity = CommonUtils.getPreference(getApplicationContext(), "pushCommunity", "");
        }
        return pushCommunity;
    }
    public void set_pushCommunity(String _pushCommunity){
        pushCommunity = _pushCommunity;
    }

    public String get_msgCnt() {
        if(TextUtils.isEmpty(msgCnt)){
            // Like commuCnt, the default "0" stops repeated preference reads: once loaded, the
            // field stays non-empty until set_msgCnt replaces it with an empty value.
            msgCnt = CommonUtils.getPreference(getApplicationContext(), "msgCnt", "0");
        }
        return msgCnt;
    }
    public void set_msgCnt(String _msgCnt){
        msgCnt = _msgCnt;
    }

    public String get_publicEmail() {
        if(TextUtils.isEmpty(publicEmail)){
            publicEmail = CommonUtils.getPreference(getApplicationContext(), "publicEmail", "");
        }
        return publicEmail;
    }
    public void set_publicEmail(String _publicEmail){
        publicEmail = _publicEmail;
    }

    public String get_publicHpn() {
        if(TextUtils.isEmpty(publicHpn)){
            publicHpn = CommonUtils.getPreference(getApplicationContext(), "publicHpn", "");
        }
        return publicHpn;
    }
    public void set_publicHpn(String _publicHpn){
        publicHpn = _publicHpn;
    }

    public String get_publicMainTel() {
        if(TextUtils.isEmpty(publicMainTel)){
            publicMainTel = CommonUtils.getPreference(getApplicationContext(), "publicMainTel", "");
        }
        return publicMainTel;
    }
    public void set_publicMainTel(String _publicMainTel){
        publicMainTel = _publicMainTel;
    }

    public String get_publicTel() {
        if(TextUtils.isEmpty(publicTel)){
            publicTel = CommonUtils.getPreference(getApplicationContext(), "publicTel", "");
        }
        return publicTel;
    }
    /**
     * A store number set here is not saved, so after a restart get_publicTel returns the
     * previously stored preference, if any.
     */
    public void set_publicTel(String _publicTel){
        publicTel = _publicTel;
    }
}
