/*
 * Turns each server action into one blocking call: a method copies a fixed set of keys from the
 * caller's Bundle into a Properties object under the same names, sends it with NetworkClient.get
 * to the domain stored in AppPreferences plus the ApiAction's code, and parses the returned string
 * into the matching data class with a fresh Gson. The methods share no state and can be called in
 * any order. systemCheck is the one exception to the domain lookup: it needs no Context and sends
 * over https to ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL instead.
 */
package kr.co.d2.dominoskitchen.network;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Properties;

import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.datas.CommonInfo;
import kr.co.d2.dominoskitchen.network.datas.DeviceInfo;
import kr.co.d2.dominoskitchen.network.datas.InitInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingMenuDetailInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingProcessInfo;
import kr.co.d2.dominoskitchen.network.datas.MakingStatusCheckInfo;
import kr.co.d2.dominoskitchen.network.datas.SystemCheckInfo;
import kr.co.d2.dominoskitchen.util.AppPreferences;

/**
 * <b>네트워크 통신 API 클래스.</b>
 *
 * @see android.os.Bundle
 */
public class ApiClient {

    /**
     * 초기정보조회 요청
     */
    public static InitInfo getInitInfo(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        // Properties is a Hashtable, so put rejects a null value. If the Bundle lacks type,
        // version or member_id, data.get returns null and this throws NullPointerException before
        // any request is sent. The same holds for every key in every method here.
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.version, data.get(ApiConstants.version));
        props.put(ApiConstants.memberId, data.get(ApiConstants.memberId));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        // A NetworkException from the call above is not caught and reaches the caller; only a
        // returned string gets to Gson, which maps it onto InitInfo.
        return new Gson().fromJson(res, InitInfo.class);
    }

    /**
     * 메이킹상태체크 요청
     */
    public static MakingStatusCheckInfo checkMakingStatus(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        // Needs only device_id in the Bundle. getMakingInfo below needs that plus making_no,
        // action_code, gubun, code and size.
        Properties props = new Properties();
        props.put(ApiConstants.deviceId, data.get(ApiConstants.deviceId));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, MakingStatusCheckInfo.class);
    }

    /**
     * 메이킹정보조회 요청
     */
    public static MakingProcessInfo getMakingInfo(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        // All six keys must be present; a missing one, e.g. size, stops the request with a
        // NullPointerException at its put.
        Properties props = new Properties();
        props.put(ApiConstants.deviceId, data.get(ApiConstants.deviceId));
        props.put(ApiConstants.makingNo, data.get(ApiConstants.makingNo));
        props.put(ApiConstants.actionCode, data.get(ApiConstants.actionCode));
        props.put(ApiConstants.gubun, data.get(ApiConstants.gubun));
        props.put(ApiConstants.code, data.get(ApiConstants.code));
        props.put(ApiConstants.size, data.get(ApiConstants.size));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, MakingProcessInfo.class);
    }

    /**
     * 메이킹메뉴상세정보조회 요청
     */
    public static MakingMenuDetailInfo getMakingDetailInfo(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        // The menu detail is looked up by code alone, with no device_id.
        Properties props = new Properties();
        props.put(ApiConstants.code, data.get(ApiConstants.code));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, MakingMenuDetailInfo.class);
    }

    /**
     * 기기정보 업데이트 요청
     */
    public static CommonInfo updateDeviceInfo(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.uuid, data.get(ApiConstants.uuid));
        props.put(ApiConstants.token, data.get(ApiConstants.token));
        props.put(ApiConstants.model, data.get(ApiConstants.model));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        // updateDeviceInfo, uploadGallery, updatePushAgree and uuidCheck all parse into
        // CommonInfo, so callers get only the shared result fields from them.
        return new Gson().fromJson(res, CommonInfo.class);
    }

    /**
     * 기기정보 조회 요청
     */
    public static DeviceInfo getDeviceInfo(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.uuid, data.get(ApiConstants.uuid));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, DeviceInfo.class);
    }

    /**
     * 갤러리 등록 요청
     */
    public static CommonInfo uploadGallery(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.title, data.get(ApiConstants.title));
        // img_file goes in as whatever object the Bundle holds, through the same get call as the
        // plain text fields.
        props.put(ApiConstants.imgFile, data.get(ApiConstants.imgFile));
        props.put(ApiConstants.orderNo, data.get(ApiConstants.orderNo));
        props.put(ApiConstants.makingNo, data.get(ApiConstants.makingNo));
        props.put(ApiConstants.regID, data.get(ApiConstants.regID));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, CommonInfo.class);
    }

    /**
     * 푸시동의변경 요청
     */
    public static CommonInfo updatePushAgree(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.uuid, data.get(ApiConstants.uuid));
        // push_agree_yn is sent beside type, uuid and model, the same identity keys that
        // updateDeviceInfo uses.
        props.put(ApiConstants.pushAgreeYn, data.get(ApiConstants.pushAgreeYn));
        props.put(ApiConstants.model, data.get(ApiConstants.model));
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, CommonInfo.class);
    }

    /**
     * 시스템점검중체크 요청
     */
    public static SystemCheckInfo systemCheck(Bundle data, ApiAction protocol) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.uuid, data.get(ApiConstants.uuid));
        // Passes the scheme and base URL explicitly, with null for the two remaining arguments.
        // This check therefore does not depend on the domain in AppPreferences and needs no
        // Context; with ApiAction.systemCheck the code is mk/systemCheck.
        String res = NetworkClient.get("https", ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL, protocol.getCode(), null, props, null);
        return new Gson().fromJson(res, SystemCheckInfo.class);
    }

    /**
     * uuid 가 유효한지 요청
     */
    public static CommonInfo uuidCheck(Bundle data, ApiAction protocol, Context context) throws NetworkException {

        Properties props = new Properties();
        props.put(ApiConstants.type, data.get(ApiConstants.type));
        props.put(ApiConstants.uuid, data.get(ApiConstants.uuid));
        props.put(ApiConstants.model, data.get(ApiConstants.model));
        // Sends type, uuid and model, one key more than getDeviceInfo.
        String res = NetworkClient.get(AppPreferences.getDomain(context), protocol.getCode(), props);
        return new Gson().fromJson(res, CommonInfo.class);
    }
}
