package cn.com.zalvidor.android.tonglu.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * 设备的定位服务状态
 */
public class DeviceStatusInfo {

	/** 网络定位（AGPS）是否开启 */
	public static boolean isAGPSEnable(Context context) {
		return isEnable(context, LocationManager.NETWORK_PROVIDER);
	}

	/** GPS 定位是否开启 */
	public static boolean isGPSEnable(Context context) {
		return isEnable(context, LocationManager.GPS_PROVIDER);
	}

	private static boolean isEnable(Context context, String provider) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(provider);
	}
}
