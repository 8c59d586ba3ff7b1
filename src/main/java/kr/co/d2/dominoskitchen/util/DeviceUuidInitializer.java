package kr.co.d2.dominoskitchen.util;

import android.content.Context;

import java.util.UUID;

/**
 * 기기 식별용 UUID 초기화.
 * 최초 실행시 UUID를 생성하여 저장하고, 이미 저장된 값이 있으면 그대로 사용한다.
 */
public class DeviceUuidInitializer {

	public void initDeviceUUID(Context context) {
		String uuid = AppPreferences.getUUID(context);
		if (uuid == null || uuid.length() == 0) {
			AppPreferences.setUUID(context, UUID.randomUUID().toString());
		}
	}
}
