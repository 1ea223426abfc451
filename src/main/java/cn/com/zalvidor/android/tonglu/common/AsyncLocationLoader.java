package cn.com.zalvidor.android.tonglu.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 取当前位置：立即返回最后一次已知位置（GPS 优先，没有时为 null），
 * 再向已开启的定位服务要一次新位置，第一次得到时在主线程回调 locationLoaded 并停止定位。
 */
public class AsyncLocationLoader {

	public interface LocationCallback {
		void locationLoaded(Location location);
	}

	public Location loadLocation(Context context, final LocationCallback callback) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			LocationListener listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					lm.removeUpdates(this);
					callback.locationLoaded(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (lm.isProviderEnabled(provider)) {
					lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return last;
	}
}
