/*
 * Stores and reads the app's settings and saved session state as key-value pairs in one private
 * SharedPreferences file. Every public setter hands its value to a typed private write helper,
 * which opens a fresh Editor, puts that single value and commits it. Every getter goes through a
 * typed read helper that returns either a fixed default or a default supplied by the caller when
 * the key is absent. The class keeps no fields of its own, so all state lives in the file and is
 * shared by every Context of the app that reads it. The KEY_ constants are the stored key names:
 * renaming one leaves values already saved under the old name unread.
 */
package kr.co.d2.dominoskitchen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 어플리케이션의 설정을 처리하기 위한 유틸리티.
 */
public class AppPreferences {
	
	/********************************************
	 *  Preferences 상수들.  											
	 ********************************************/
	public static final String KEY_AUTO_LOGIN = "auto_login";

	/**
	 * Stored as an int. getAppVersion reads 0 when nothing has been saved yet. The version name
	 * beside it is a string and reads "1.0" when unset.
	 */
	public static final String KEY_APP_VERSION = "app_version";
	public static final String KEY_APP_VERSION_NAME = "app_version_name";
	/**
	 * The auth, member id, uuid and pcid values are all strings, and their getters return "" when
	 * the key is absent.
	 */
	public static final String KEY_APP_AUTH = "auth";
	public static final String KEY_MEMBER_ID = "member_id";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_APP_PCID = "pcid";
	/**
	 * getGrade falls back to 9 when no grade has been stored, rather than to the 0 used by the
	 * other int getters.
	 */
	public static final String KEY_GRADE = "grade";
	public static final String KEY_GRADE_NAME = "grade_name";
	public static final String KEY_GALLERY_URL = "gallery_url";

	/**
	 * These three URL keys each have their own setter and getter pair. Each getter reads "" when
	 * unset.
	 */
	public static final String KEY_RECIPE_URL = "recipe_url";
	public static final String KEY_RECIPE_DEFAULT_URL = "recipe_default";
	public static final String KEY_RECIPE_TITLE_URL = "recipe_title_url";
	
	public static final String KEY_EVENT_ALARM = "event_alarm";
	public static final String KEY_SIDE_MENU_STATE = "side_menu_state";
	
	public static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";

	//마지막 위치 복원하기.
	public static final String KEY_SAVED_POSITION = "saved_make_position";
	/**
	 * Each ingredient layer has a pair of keys, one for its normal resource name and one for its
	 * burned resource name. The topping keys embed "complete_burned" and the dough key does not,
	 * so each string must be matched exactly when reading older saved data.
	 */
	public static final String KEY_SAVED_DOUGH_IMAGE = "saved_dough_complete_name";
	public static final String KEY_SAVED_DOUGH_BURNED_IMAGE = "saved_dough_burned_name";
	public static final String KEY_SAVED_SOURCE_IMAGE = "saved_source_complete_name";
	public static final String KEY_SAVED_TOPPING1_IMAGE = "saved_topping1_complete_name";
	public static final String KEY_SAVED_TOPPING1_BURNED_IMAGE = "saved_topping1_complete_burned_name";
	public static final String KEY_SAVED_TOPPING2_IMAGE = "saved_topping2_complete_name";
	public static final String KEY_SAVED_TOPPING2_BURNED_IMAGE = "saved_topping2_complete_burned_name";
	public static final String KEY_SAVED_TOPPING3_IMAGE = "saved_topping3_complete_name";
	public static final String KEY_SAVED_TOPPING3_BURNED_IMAGE = "saved_topping3_complete_burned_name";
	public static final String KEY_SAVED_TOPPING4_IMAGE = "saved_topping4_complete_name";
	public static final String KEY_SAVED_TOPPING4_BURNED_IMAGE = "saved_topping4_complete_burned_name";
	public static final String KEY_SAVED_TOPPING5_IMAGE = "saved_topping5_complete_name";
	public static final String KEY_SAVED_TOPPING5_BURNED_IMAGE = "saved_topping5_complete_burned_name";
	public static final String KEY_SAVED_TOPPING6_IMAGE = "saved_topping6_complete_name";
	public static final String KEY_SAVED_TOPPING6_BURNED_IMAGE = "saved_topping6_complete_burned_name";
	public static final String KEY_SAVED_TOPPING7_IMAGE = "saved_topping7_complete_name";
	public static final String KEY_SAVED_TOPPING7_BURNED_IMAGE = "saved_topping7_complete_burned_name";
	
	//	DIY 기록
	public static final String KEY_USER_PIZZA_NAME = "userPizzaName";
	//	갤러리에서 불러온 DIY 기록
	public static final String KEY_GALLERY_PIZZA_NAME = "galleryPizzaName";
	//	셰프피자 기록
	public static final String KEY_CHEF_PIZZA = "chefPizza";
	
	// 사이드메뉴 빈 카트 안내. 
	public static final String KEY_CONFIRM_EMPTY_SIDEMENU = "confirmEmptySideMenu";
	// 피자 이름 빈 카트 안내.
	public static final String KEY_CONFIRM_EMPTY_PIZZA_NAME = "confirmEmptyPizzaName";
	
	//	푸시 받기 여부
	public static final String KEY_PUSH_STATE = "pushState";
	//	약관 마케팅 동의 여부
	public static final String KEY_CONFIRM_MARKETING = "confirmMarketing";
	//	전화 권한 동의 여부
	public static final String KEY_PERMISSION_CALL = "permissionCall";
	//	미디어 권한 동의 여부
	public static final String KEY_PERMISSION_MEDIA = "permissionMedia";
	//	메인 화면 전체 권한 동의 여부 
	public static final String KEY_PERMISSION_MAIN_ALL = "permissionMainAll";
	
	//	페이스북 SNS 연동 여부 
	public static final String KEY_SNS_FACEBOOK_CONNECTION = "snsFaceBookConnection";
	//	카카오스토리 SNS 연동 여부 
	public static final String KEY_SNS_KAKAOSTORY_CONNECTION = "snsKakaoStoryConnection";
	//	자이로센서 상태
	public static final String KEY_STATE_GYRO_SENSOR = "stateGyroSensor";
	
	//	주문 상태값 저장
	public static final String KEY_ORDER_HAS_DIY = "orderHasDiy";
	/**
	 * Together with KEY_ORDER_HAS_DIY, these flags are booleans whose getters read false when
	 * unset.
	 */
	public static final String KEY_ORDER_HAS_RECIPE = "orderHasRecipe";
	public static final String KEY_ORDER_HAS_SIDE = "orderHasSide";
	
	//	기기 등록 여부
	public static final String KEY_REGISTER_DEVICE_INFO = "registerDeviceInfo";
	//	갤러리 진입 여부	
	public static final String KEY_STATE_ENTERED_GALLERY = "stateEnteredGallery";
	
	//	COOKIE
	public static final String KEY_COOKIE_ROUTE_CODE = "cookieRouteCode";
	/**
	 * Holds a string that getMakingNo returns as "" when unset.
	 */
	public static final String KEY_MAKING_NO = "making_no";
	
	//	APP 버전, 도메인, Density 
	public static final String KEY_SAVED_APP_VERSION = "savedAppVersion";
	/**
	 * Plain and secure domains are stored under separate keys. Both read "" when never set.
	 */
	public static final String KEY_APP_DOMAIN = "domain";
	public static final String KEY_APP_DOMAIN_SECURITY = "domainSecurity";
	
	/**
	 * Stored as a float and not an int. getAppDensity reads 1.0F when absent.
	 */
	public static final String KEY_APP_DENSITY = "density";
	
	//	메인, 주문하기 화면 각각 최초 실행 구분값 
	//		가이드 팝업 최초 1회 표시 여부
	public static final String KEY_GUIDE_IN_MAIN = "guideInMain";
	/**
	 * Each guide flag is read with a default supplied by the caller, so the first-run value is
	 * decided at the call site.
	 */
	public static final String KEY_GUIDE_IN_ORDER_CONFIRM = "guideInOrderConfirm";
	public static final String KEY_GUIDE_IN_MAKE_PIZZA = "guideInMakePizza";
	
	//	메인, 주문하기 화면 각각 최초 실행 구분값 
	// 		마지막까지 본 가이드 팝업이 Main인 지 Make Pizza인 지 구분하기 위한 값
	public static final String KEY_OPEN_MAIN_GUIDE = "open_main_guide";
	/**
	 * Unlike the guide flags above, these two open-guide flags read false when unset.
	 */
	public static final String KEY_OPEN_MAKE_PIZZA_GUIDE = "open_make_pizza_guide";

	/**
	 * SharedPreferences를 불러온다.
	 */
	private static SharedPreferences getPreferences(Context context){
		// Every read and write goes through this single file name, so all keys share one file.
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences("kr.co.d2.dominoskitchen_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * SharedPreferences Editor를 가져온다.
	 */
	private static Editor openEditor(Context context){
		// Each call creates a new Editor, so every write helper commits only its own single
		// change.
		return getPreferences(context).edit();
	}
	
	//boolean
	private static boolean readBoolean(Context context, String key, boolean def){
		// The default is returned only when the key is missing. If the key holds a value of
		// another type, getBoolean throws ClassCastException, so each key must always be written
		// with the same type.
		return getPreferences(context).getBoolean(key, def);
	}
	
	private static void writeBoolean(Context context, String key, boolean val){
		Editor edit = openEditor(context);
		edit.putBoolean(key, val);
		// commit writes to storage synchronously on the calling thread, so the value is persisted
		// by the time the setter returns.
		edit.commit();
	}
	
	//float
	private static float readFloat(Context context, String key, float def){
		return getPreferences(context).getFloat(key, def);
	}
	/**
	 * Float values go only under KEY_APP_DENSITY in this class.
	 */
	private static void writeFloat(Context context, String key, float val){
		Editor edit = openEditor(context);
		edit.putFloat(key, val);
		edit.commit();
	}
	
	//int
	private static int readInt(Context context, String key){
		// This overload supplies 0 as the absent-key default. getAppVersion and
		// getSavedMakePizzaPosition use it.
		return readInt(context, key, 0);
	}
	/**
	 * The two-argument readInt passes 0 here. getGrade and getSavedAppVersion pass their own
	 * defaults.
	 */
	private static int readInt(Context context, String key, int def){
		return getPreferences(context).getInt(key, def);
	}
	
	/**
	 * Used for the app version, the saved position, the grade and the saved app version.
	 */
	private static void writeInt(Context context, String key, int val){
		Editor edit = openEditor(context);
		edit.putInt(key, val);
		edit.commit();
	}
	
	private static String readString(Context context, String key){
		// A missing key reads as null, unlike the readStringOr callers that pass "". The
		// pizza-name and resource-name getters can therefore return null and need a null check.
		return readStringOr(context, key, null);
	}
	
	/**
	 * The getters built on this helper choose "", "N" or "1.0" as their defaults.
	 */
	private static String readStringOr(Context context, String key, String def){
		return getPreferences(context).getString(key, def);
	}
	
	/**
	 * In SharedPreferences, putString with a null value removes the key. Any setter here called
	 * with null clears the entry, and the next read returns that getter's default.
	 */
	private static void writeString(Context context, String key, String val){
		Editor edit = openEditor(context);
		edit.putString(key, val);
		edit.commit();
	}
	
	/** preference 값 설정 */
	
	/**
	 * 자동 로그인 상태를 설정한다.
	 */
	public static void setAutoLogIn(Context context, String isAutoLogin){
		// The flag is stored as a String and not a boolean. getAutoLogIn returns "N" when nothing
		// was saved, so callers compare against string values.
		writeString(context, KEY_AUTO_LOGIN, isAutoLogin);
	}
	
	public static String getAutoLogIn(Context context){
		return readStringOr(context, KEY_AUTO_LOGIN, "N");
	}
	
	/**
	 * App 버전을 설정한다.
	 */
	public static void setAppVersion(Context context, int version){
		// An int key, so it must not also be written through a string or boolean helper.
		writeInt(context, KEY_APP_VERSION, version);
	}
	
	/**
	 * App 버전을 가져온다.
	 */
	public static int getAppVersion(Context context){
		// Reads 0 on a fresh install.
		return readInt(context, KEY_APP_VERSION);
	}
	
	/**
	 * App 버전 이름을 설정한다.
	 */
	public static void setAppVersionName(Context context, String version_name){
		// Stored separately from the numeric version under its own key.
		writeString(context, KEY_APP_VERSION_NAME, version_name);
	}
	
	/**
	 * App 버전 이름을 가져온다.
	 */
	public static String getAppVersionName(Context context){
		// Returns "1.0" when no version name has been stored.
		return readStringOr(context, KEY_APP_VERSION_NAME, "1.0");
	}
	
	/**
	 * 셰프피자 이름을 설정한다.
	 */
	public static void setChefPizza(Context context, String name){
		// Passing null removes the stored name.
		writeString(context, KEY_CHEF_PIZZA, name);
	}
	
	/**
	 * 셰프피자 이름을 가져온다.
	 */
	public static String getChefPizza(Context context){
		// An empty string and never set both read as "".
		return readStringOr(context, KEY_CHEF_PIZZA, "");
	}
	
	/**
	 * 빈 사이드 메뉴 결과 확인 상태를 설정한다.
	 */
	public static void setConfirmEmptySideMenu(Context context, boolean confirm){
		// Shares its key with getConfirmEmptySideMenu. The caller's default applies only until the
		// first call here.
		writeBoolean(context, KEY_CONFIRM_EMPTY_SIDEMENU, confirm);
	}
	
	/**
	 * 빈 사이드 메뉴 결과 확인 설정값을 가져온다.
	 */
	public static boolean getConfirmEmptySideMenu(Context context, boolean def){
		// The caller decides what an unset state means by passing def.
		return readBoolean(context, KEY_CONFIRM_EMPTY_SIDEMENU, def);
	}
	
	/**
	 * 빈 피자 이름 확인 상태를 설정한다.
	 */
	public static void setConfirmEmptyPizzaName(Context context, boolean confirm){
		// Persists the confirmation so it survives restarts.
		writeBoolean(context, KEY_CONFIRM_EMPTY_PIZZA_NAME, confirm);
	}
	
	/**
	 * 빈 피자 이름 확인 상태를 불러온다.
	 */
	public static boolean getConfirmEmptyPizzaName(Context context, boolean def){
		// Returns def until setConfirmEmptyPizzaName has been called once.
		return readBoolean(context, KEY_CONFIRM_EMPTY_PIZZA_NAME, def);
	}
	
	
	/**
	 * 피자 이름을 설정한다.
	 */
	public static void setUserPizzaName(Context context, String name){
		// Stored under KEY_USER_PIZZA_NAME, separately from the name loaded from the gallery.
		writeString(context, KEY_USER_PIZZA_NAME, name);
	}
	
	/**
	 * 피자 이름을 가져온다.
	 * 
	 * @return 이름
	 */
	public static String getUserPizzaName(Context context){
		// Returns null, not "", when no name has been stored.
		return readString(context, KEY_USER_PIZZA_NAME);
	}
	
	
	/**
	 * 갤러리에서 불러온 피자 이름을 설정한다.
	 */
	public static void setGalleryPizzaName(Context context, String name){
		// Kept under its own key, so setting it leaves the user pizza name untouched.
		writeString(context, KEY_GALLERY_PIZZA_NAME, name);
	}
	
	/**
	 * 갤러리에서 불러온 피자 이름을 가져온다.
	 * @return 이름
	 */
	public static String getGalleryPizzaName(Context context){
		// Returns null when never set.
		return readString(context, KEY_GALLERY_PIZZA_NAME);
	}
	
	/**
	 * 도우 이미지를 설정한다.
	 */
	public static void setDoughResourceName(Context context, String resource){
		// Each layer keeps its resource name under its own key. The matching getter returns null
		// when nothing was saved.
		writeString(context, KEY_SAVED_DOUGH_IMAGE, resource);
	}
	
	/**
	 * 토핑 이미지를 설정한다.
	 */
	public static void setTopping1ResourceName(Context context, String resource){
		// The toppings are numbered 1 to 7, each with a dedicated setter and key. There is no
		// index-based method, so adding an eighth topping needs a new key and new methods.
		writeString(context, KEY_SAVED_TOPPING1_IMAGE, resource);
	}
	
	public static void setTopping2ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING2_IMAGE, resource);
	}
	
	public static void setTopping3ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING3_IMAGE, resource);
	}
	
	public static void setTopping4ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING4_IMAGE, resource);
	}
	
	public static void setTopping5ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING5_IMAGE, resource);
	}
	
	public static void setTopping6ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING6_IMAGE, resource);
	}
	
	public static void setTopping7ResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING7_IMAGE, resource);
	}

	/**
	 * 타버린 도우 이미지를 설정한다.
	 */
	public static void setDoughBurnedResourceName(Context context, String resource){
		// The burned variant is stored separately from the normal dough name, so both can be kept
		// at the same time.
		writeString(context, KEY_SAVED_DOUGH_BURNED_IMAGE, resource);
	}

	/**
	 * 타버린 토핑 이미지를 설정한다.
	 */
	public static void setTopping1BurnedResourceName(Context context, String resource){
		// The burned setters for toppings 1 to 7 mirror the normal ones, each writing its own
		// burned key.
		writeString(context, KEY_SAVED_TOPPING1_BURNED_IMAGE, resource);
	}
	public static void setTopping2BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING2_BURNED_IMAGE, resource);
	}
	public static void setTopping3BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING3_BURNED_IMAGE, resource);
	}
	public static void setTopping4BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING4_BURNED_IMAGE, resource);
	}
	public static void setTopping5BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING5_BURNED_IMAGE, resource);
	}
	public static void setTopping6BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING6_BURNED_IMAGE, resource);
	}
	public static void setTopping7BurnedResourceName(Context context, String resource){
		writeString(context, KEY_SAVED_TOPPING7_BURNED_IMAGE, resource);
	}

	/**
	 * 소스 이미지를 설정한다.
	 */
	public static void setSourceResourceName(Context context, String resource){
		// Kept under KEY_SAVED_SOURCE_IMAGE, separate from the dough and topping keys.
		writeString(context, KEY_SAVED_SOURCE_IMAGE, resource);
	}

	/**
	 * 도우 이미지 이름을 가져온다.
	 * @return resource name
	 */
	public static String getDoughResourceName(Context context){
		// Returns null when no dough resource name has been saved.
		return readString(context, KEY_SAVED_DOUGH_IMAGE);
	}
	
	/**
	 * 토핑 이미지 이름을 가져온다.
	 * @return resource name
	 */
	public static String getTopping1ResourceName(Context context){
		// Each topping getter returns null for a slot that was never filled.
		return readString(context, KEY_SAVED_TOPPING1_IMAGE);
	}
	
	public static String getTopping2ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING2_IMAGE);
	}
	
	public static String getTopping3ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING3_IMAGE);
	}
	
	public static String getTopping4ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING4_IMAGE);
	}
	
	public static String getTopping5ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING5_IMAGE);
	}
	
	public static String getTopping6ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING6_IMAGE);
	}
	
	public static String getTopping7ResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING7_IMAGE);
	}

	/**
	 * 타버린 도우 이미지를 가져온다.
	 */
	public static String getDoughBurnedResourceName(Context context){
		// Returns null when no burned dough name was stored.
		return readString(context, KEY_SAVED_DOUGH_BURNED_IMAGE);
	}
	
	/**
	 * 타버린 토핑 이미지를 가져온다.
	 */
	public static String getTopping1BurnedResourceName(Context context){
		// The burned topping getters read the burned key for their slot and return null when
		// unset.
		return readString(context, KEY_SAVED_TOPPING1_BURNED_IMAGE);
	}
	
	public static String getTopping2BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING2_BURNED_IMAGE);
	}
	
	public static String getTopping3BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING3_BURNED_IMAGE);
	}
	
	public static String getTopping4BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING4_BURNED_IMAGE);
	}
	
	public static String getTopping5BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING5_BURNED_IMAGE);
	}
	
	public static String getTopping6BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING6_BURNED_IMAGE);
	}
	
	public static String getTopping7BurnedResourceName(Context context){
		return readString(context, KEY_SAVED_TOPPING7_BURNED_IMAGE);
	}

	/**
	 * 소스 이미지 이름을 가져온다.
	 */
	public static String getSourceResourceName(Context context){
		// Returns null when unset.
		return readString(context, KEY_SAVED_SOURCE_IMAGE);
	}

	/**
	 * 마지막 위치를 가져온다.
	 */
	public static int getSavedMakePizzaPosition(Context context){
		// Reads 0 when no position was saved, so a fresh state and position 0 look the same.
		return readInt(context, KEY_SAVED_POSITION);
	}
	
	/**
	 * 마지막 위치를 설정한다.
	 */
	public static void setSavedMakePizzaPosition(Context context, int pos){
		// Written as an int and read back through readInt.
		writeInt(context, KEY_SAVED_POSITION, pos);
	}

	/**
	 * 현재 디바이스의 GCM ID를 설정한다.
	 */
	public static void setGcmRegistratinoId(Context context, String gcm_id){
		// Stored as a string. The getter returns "" until a value is set.
		writeString(context, KEY_GCM_REGISTRATION_ID, gcm_id);
	}
	
	/**
	 * 현재 디바이스의 GCM ID를 가져온다.
	 */
	public static String getGcmRegistratinoId(Context context){
		// Returns "" when the key is absent.
		return readStringOr(context, KEY_GCM_REGISTRATION_ID, "");
	}
	
	
	/**
	 * AUTH 키를 설정한다.
	 */
	public static void setAUTH(Context context, String auth){
		// Passing null removes the stored auth value.
		writeString(context, KEY_APP_AUTH, auth);
	}

	/**
	 * AUTH 키를 가져온다.
	 * 
	 * @return AUTH 값
	 */
	public static String getAUTH(Context context){
		// Returns "" when nothing is stored, so callers cannot tell an empty value from one that
		// was never set.
		return readStringOr(context, KEY_APP_AUTH, "");
	}
	
	/**
	 * MEMBER_ID 값을 설정한다.
	 */
	public static void setMemberID(Context context, String member_id){
		// Written as a string under KEY_MEMBER_ID.
		writeString(context, KEY_MEMBER_ID, member_id);
	}
	
	/**
	 * MEMBER_ID 값을 가져온다.
	 * 
	 * @return Member ID
	 */
	public static String getMemberID(Context context){
		// Returns "" when no member id has been saved.
		return readStringOr(context, KEY_MEMBER_ID, "");
	}
	
	/**
	 * UUID 값을 설정한다.
	 */
	public static void setUUID(Context context, String uuid){
		// Written as a string. Passing null clears it.
		writeString(context, KEY_UUID, uuid);
	}
	/**
	 * UUID 값을 가져온다.
	 * 
	 * @return uuid
	 */
	public static String getUUID(Context context){
		// Returns "" when unset.
		return readStringOr(context, KEY_UUID, "");
	}
	
	/**
	 * PCID 값을 설정한다.
	 */
	public static void setPCID(Context context, String pcid){
		// Written under the "pcid" key.
		writeString(context, KEY_APP_PCID, pcid);
	}
	
	/**
	 * PCID 값을 가져온다.
	 */
	public static String getPCID(Context context){
		// Returns "" when unset.
		return readStringOr(context, KEY_APP_PCID, "");
	}
	
	/**
	 * 멤버 등급을 설정한다.
	 */
	public static void setGrade(Context context, int grade){
		// Written as an int under KEY_GRADE.
		writeInt(context, KEY_GRADE, grade);
	}
	
	/**
	 * 멤버 등급을 가져온다.
	 */
	public static int getGrade(Context context){
		// Returns 9 when no grade has been stored.
		return readInt(context, KEY_GRADE, 9);
	}
	
	/**
	 * 멤버 등급 이름을 설정한다.
	 */
	public static void setGradeName(Context context, String gradename){
		// Stored separately from the numeric grade, so the two can disagree if only one is
		// updated.
		writeString(context, KEY_GRADE_NAME, gradename);
	}
	
	/**
	 * 멤버 등급 이름을 가져온다.
	 */
	public static String getGradeName(Context context){
		// Returns "" when unset.
		return readStringOr(context, KEY_GRADE_NAME, "");
	}
	
	/**
	 * 갤러리 URL 정보를 설정한다.
	 */
	public static void setGalleryUrl(Context context, String url){
		// Passing null removes the stored URL.
		writeString(context, KEY_GALLERY_URL, url);
	}
	
	/**
	 * 갤러리 URL 정보를 가져온다.
	 */
	public static String getGalleryUrl(Context context){
		// Returns "" when unset.
		return readStringOr(context , KEY_GALLERY_URL, "");
	}
	
	/**
	 * 레시피 URL 정보를 설정한다.
	 */
	public static void setRecipeUrl(Context context, String url){
		// Stored under KEY_RECIPE_URL.
		writeString(context, KEY_RECIPE_URL, url);
	}

	/**
	 * 레시피 URL 정보를 가져온다.
	 */
	public static String getRecipeUrl(Context context){
		// Returns "" when unset.
		return readStringOr(context , KEY_RECIPE_URL, "");
	}
	
	/**
	 * Written under its own key, independent of the main recipe URL.
	 */
	public static void setRecipeDefaultUrl(Context context, String url){
		writeString(context, KEY_RECIPE_DEFAULT_URL, url);
	}

	/**
	 * Returns "" when unset.
	 */
	public static String getRecipeDefaultUrl(Context context){
		return readStringOr(context , KEY_RECIPE_DEFAULT_URL, "");
	}
	
	/**
	 * Written under KEY_RECIPE_TITLE_URL.
	 */
	public static void setRecipeTitleUrl(Context context, String url){
		writeString(context, KEY_RECIPE_TITLE_URL, url);
	}

	/**
	 * Returns "" when unset.
	 */
	public static String getRecipeTitleUrl(Context context){
		return readStringOr(context , KEY_RECIPE_TITLE_URL, "");
	}
	
	/**
	 * 이벤트 알람 수신 여부를 설정한다.
	 */
	public static void setEventAlarm(Context context, boolean isAlarm){
		// Stored as a boolean under KEY_EVENT_ALARM.
		writeBoolean(context, KEY_EVENT_ALARM, isAlarm);
	}
	public static boolean getEventAlarm(Context context){
		// Reads false until a value is stored.
		return readBoolean(context, KEY_EVENT_ALARM, false);
	}
	
	/**
	 * 사이드 메뉴 상태정보를 설정한다.
	 */
	public static void setSideMenuState(Context context, boolean state){
		// Stored under KEY_SIDE_MENU_STATE.
		writeBoolean(context, KEY_SIDE_MENU_STATE, state);
	}
	/**
	 * The caller supplies the value returned when the state has never been saved.
	 */
	public static boolean getSideMenuState(Context context, boolean def){
		return readBoolean(context, KEY_SIDE_MENU_STATE, def);
	}
	
	//	푸시 수신 여부
	public static void setPushState(Context context, boolean isPushRegistered){
		// Stored as a boolean under KEY_PUSH_STATE.
		writeBoolean(context, KEY_PUSH_STATE, isPushRegistered);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean getPushState(Context context){
		return readBoolean(context, KEY_PUSH_STATE, false);
	}
	//	약관 마케팅 동의 여부
	public static void setConfirmMarketing(Context context, boolean isConfirmMarketing){
		// Stored as a boolean under KEY_CONFIRM_MARKETING.
		writeBoolean(context, KEY_CONFIRM_MARKETING, isConfirmMarketing);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean getConfirmMarketing(Context context){
		return readBoolean(context, KEY_CONFIRM_MARKETING, false);
	}
	//	전화 권한 동의 여부
	public static void setPermissionCall(Context context, boolean isPermissionCall){
		// Stored as a boolean under KEY_PERMISSION_CALL.
		writeBoolean(context, KEY_PERMISSION_CALL, isPermissionCall);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean getPermissionCall(Context context){
		return readBoolean(context, KEY_PERMISSION_CALL, false);
	}
	//	미디어 권한 동의 여부
	public static void setPermissionMedia(Context context, boolean isPermissionMedia){
		// Stored as a boolean under KEY_PERMISSION_MEDIA.
		writeBoolean(context, KEY_PERMISSION_MEDIA, isPermissionMedia);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean getPermissionMedia(Context context){
		return readBoolean(context, KEY_PERMISSION_MEDIA, false);
	}
	//	메인 화면 전체 권한 동의 여부
	public static void setPermissionConfirmMain(Context context, boolean isPermissionMainAll){
		// Stored as a boolean under KEY_PERMISSION_MAIN_ALL.
		writeBoolean(context, KEY_PERMISSION_MAIN_ALL, isPermissionMainAll);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean getPermissionConfirmMain(Context context){
		return readBoolean(context, KEY_PERMISSION_MAIN_ALL, false);
	}	
	
	//	SNS 연동 여부
	public static void setSnsFacebookConnection(Context context, boolean isConnected){
		// Stored as a boolean under KEY_SNS_FACEBOOK_CONNECTION.
		writeBoolean(context, KEY_SNS_FACEBOOK_CONNECTION, isConnected);
	}
	/**
	 * The lookup uses a fixed default of false, so an unset connection reads false.
	 */
	public static boolean getSnsFacebookConnection(Context context, boolean isConnected){
		return readBoolean(context, KEY_SNS_FACEBOOK_CONNECTION, false);
	}
	/**
	 * Stored as a boolean under KEY_SNS_KAKAOSTORY_CONNECTION.
	 */
	public static void setSnsKakaoStoryConnection(Context context, boolean isConnected){
		writeBoolean(context, KEY_SNS_KAKAOSTORY_CONNECTION, isConnected);
	}
	/**
	 * An unset connection reads false.
	 */
	public static boolean getSnsKakaoStoryConnection(Context context, boolean isConnected){
		return readBoolean(context, KEY_SNS_KAKAOSTORY_CONNECTION, false);
	}
	
	//	자이로센서 여부
	public static void setStateGyroSensor(Context context, boolean isGyroSensor){
		// Stored as a boolean under KEY_STATE_GYRO_SENSOR.
		writeBoolean(context, KEY_STATE_GYRO_SENSOR, isGyroSensor);
	}
	/**
	 * The argument is passed through as the default, so it is returned until a value is stored.
	 */
	public static boolean getStateGyroSensor(Context context, boolean isGyroSensor){
		return readBoolean(context, KEY_STATE_GYRO_SENSOR, isGyroSensor);
	}
	
	//	주문 상태값 정의
	public static void setOrderHasDiy(Context context, boolean isOrderHasDiy){
		// Stored as a boolean under KEY_ORDER_HAS_DIY.
		writeBoolean(context, KEY_ORDER_HAS_DIY, isOrderHasDiy);
	}
	/**
	 * An unset flag reads false.
	 */
	public static boolean getOrderHasDiy(Context context, boolean isOrderHasDiy){
		return readBoolean(context, KEY_ORDER_HAS_DIY, false);
	}
	
	/**
	 * Stored as a boolean under KEY_ORDER_HAS_RECIPE.
	 */
	public static void setOrderHasRecipe(Context context, boolean isOrderHasRecipe){
		writeBoolean(context, KEY_ORDER_HAS_RECIPE, isOrderHasRecipe);
	}
	/**
	 * An unset flag reads false.
	 */
	public static boolean getOrderHasRecipe(Context context, boolean isOrderHasRecipe){
		return readBoolean(context, KEY_ORDER_HAS_RECIPE, false);
	}
	
	/**
	 * Stored as a boolean under KEY_ORDER_HAS_SIDE.
	 */
	public static void setOrderHasSide(Context context, boolean isOrderHasSide){
		writeBoolean(context, KEY_ORDER_HAS_SIDE, isOrderHasSide);
	}
	/**
	 * An unset flag reads false.
	 */
	public static boolean getOrderHasSide(Context context, boolean isOrderHasSide){
		return readBoolean(context, KEY_ORDER_HAS_SIDE, false);
	}
	
	// 기기 등록 여부
	public static void setRegisterDeviceInfo(Context context, boolean isRegisterDeviceInfo){
		// Stored as a boolean under KEY_REGISTER_DEVICE_INFO.
		writeBoolean(context, KEY_REGISTER_DEVICE_INFO, isRegisterDeviceInfo);
	}
	/**
	 * Reads false until the flag has been written once.
	 */
	public static boolean getRegisterDeviceInfo(Context context){
		return readBoolean(context, KEY_REGISTER_DEVICE_INFO, false);
	}
	
	// 갤러리 진입 여부
	public static void setStateEnteredGallery(Context context, boolean isEnteredGallery){
		// Stored as a boolean under KEY_STATE_ENTERED_GALLERY.
		writeBoolean(context, KEY_STATE_ENTERED_GALLERY, isEnteredGallery);
	}
	/**
	 * The argument serves as the default until a value is stored.
	 */
	public static boolean getStateEnteredGallery(Context context, boolean isEnteredGallery){
		return readBoolean(context, KEY_STATE_ENTERED_GALLERY, isEnteredGallery);
	}
	
	//	쿠키 키값
	public static void setCookieRouteCode(Context context, String cookieRouteCode){
		// Written as a string. Passing null removes it.
		writeString(context, KEY_COOKIE_ROUTE_CODE, cookieRouteCode);
	}
	
	/**
	 * Returns "" when unset.
	 */
	public static String getCookieRouteCode(Context context){
		return readStringOr(context, KEY_COOKIE_ROUTE_CODE, "");
	}
	
	/**
	 * Stored as a string, not an int, so any numeric form is kept exactly as given.
	 */
	public static void setMakingNo(Context context, String makingNo){
		writeString(context, KEY_MAKING_NO, makingNo);
	}
	
	/**
	 * Returns "" when unset.
	 */
	public static String getMakingNo(Context context){
		return readStringOr(context, KEY_MAKING_NO, "");
	}
	
	//	APP 버전 
	public static void setSavedAppVersion(Context context, int savedAppVersion){
		// Kept under a different key from KEY_APP_VERSION, so the two values are independent.
		writeInt(context, KEY_SAVED_APP_VERSION, savedAppVersion);
	}
	
	/**
	 * Returns the caller's argument when nothing is stored. For example, passing 5 on a fresh
	 * install returns 5.
	 */
	public static int getSavedAppVersion(Context context, int savedAppVersion){
		return readInt(context, KEY_SAVED_APP_VERSION, savedAppVersion);
	}
	
	//	APP 도메인 
	public static void setDomain(Context context, String domain){
		// Written as a string. Passing null clears it.
		writeString(context, KEY_APP_DOMAIN, domain);
	}
	
	/**
	 * Returns "" when unset.
	 */
	public static String getDomain(Context context){
		return readStringOr(context, KEY_APP_DOMAIN, "");
	}
	
	/**
	 * Stored under KEY_APP_DOMAIN_SECURITY.
	 */
	public static void setSecurityDomain(Context context, String domainSecurity){
		writeString(context, KEY_APP_DOMAIN_SECURITY, domainSecurity);
	}
	
	/**
	 * Returns "" when unset.
	 */
	public static String getSecurityDomain(Context context){
		return readStringOr(context, KEY_APP_DOMAIN_SECURITY, "");
	}
	
	//	App의 Density 설정
	public static void setAppDensity(Context context, float density){
		// The only caller of writeFloat.
		writeFloat(context, KEY_APP_DENSITY, density);
	}
	
	/**
	 * Returns 1.0F when no density has been stored.
	 */
	public static float getAppDensity(Context context){
		return readFloat(context, KEY_APP_DENSITY, 1.0F);
	}
	
	/**
	 * 메인화면 가이드 설정 상태를 설정한다.
	 */
	public static void setGuideInMain(Context context, boolean isGuideInMain){
		// Stored as a boolean under KEY_GUIDE_IN_MAIN.
		writeBoolean(context, KEY_GUIDE_IN_MAIN, isGuideInMain);
	}
	
	/**
	 * The argument is the default returned until a value is stored.
	 */
	public static boolean getGuideInMain(Context context, boolean isGuideInMain){
		return readBoolean(context, KEY_GUIDE_IN_MAIN, isGuideInMain);
	}
	
	/**
	 * 주문화면 가이드 설정 상태를 설정한다.
	 */
	public static void setGuideInOrderConfirm(Context context, boolean isGuideInOrderConfirm){
		// Stored as a boolean under KEY_GUIDE_IN_ORDER_CONFIRM.
		writeBoolean(context, KEY_GUIDE_IN_ORDER_CONFIRM, isGuideInOrderConfirm);
	}
	
	/**
	 * The argument is the default until a value is stored.
	 */
	public static boolean getGuideInOrderConfirm(Context context, boolean isGuideInOrderConfirm){
		return readBoolean(context, KEY_GUIDE_IN_ORDER_CONFIRM, isGuideInOrderConfirm);
	}
	
	/**
	 * 피자 만들기 화면 가이드 설정 상태를 설정한다.
	 */
	public static void setGuideInMakePizza(Context context, boolean isGuideInMakePizza){
		// Stored as a boolean under KEY_GUIDE_IN_MAKE_PIZZA.
		writeBoolean(context, KEY_GUIDE_IN_MAKE_PIZZA, isGuideInMakePizza);
	}
	
	/**
	 * The argument is the default until a value is stored.
	 */
	public static boolean getGuideInMakePizza(Context context, boolean isGuideInMakePizza){
		return readBoolean(context, KEY_GUIDE_IN_MAKE_PIZZA, isGuideInMakePizza);
	}
	
	/**
	 * 마지막까지 본 가이드 팝업이 Main 가이드인 지 설정한다.
	 */
	public static void setOpenMainGuide(Context context, boolean isMainGuide){
		// Stored as a boolean under KEY_OPEN_MAIN_GUIDE.
		writeBoolean(context, KEY_OPEN_MAIN_GUIDE, isMainGuide);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean isOpenMainGuide(Context context){
		return readBoolean(context, KEY_OPEN_MAIN_GUIDE, false);
	}
	
	/**
	 * Stored as a boolean under KEY_OPEN_MAKE_PIZZA_GUIDE.
	 */
	public static void setOpenMakePizzaGuide(Context context, boolean isMakePizzaGuide){
		writeBoolean(context, KEY_OPEN_MAKE_PIZZA_GUIDE, isMakePizzaGuide);
	}
	/**
	 * Reads false until set.
	 */
	public static boolean isOpenMakePizzaGuide(Context context){
		return readBoolean(context, KEY_OPEN_MAKE_PIZZA_GUIDE, false);
	}
}
