package kr.co.d2.dominoskitchen.network.datas;

/**
 * @description 기기 정보 (getDeviceConfig 응답)
 */

public class DeviceInfo extends CommonInfo {
}
