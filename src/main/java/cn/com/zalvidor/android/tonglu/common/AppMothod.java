package cn.com.zalvidor.android.tonglu.common;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.Line;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

/**
 * 各页面共用的方法
 */
public class AppMothod {

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 坐标为 null 或 0 时视为没有 */
	public static boolean isDoubleEmpty(Double d) {
		return d == null || d.doubleValue() == 0;
	}

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getWindowPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 设置控件宽高（像素），为 0 的一边保持不变 */
	public static void setLayoutHeightAndWidth(int width, int height, View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != 0) {
			lp.width = width;
		}
		if (height != 0) {
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	/** 图片张数指示：每张图一个不可点的 RadioButton，第一个选中 */
	public static void showImgCount(RadioGroup group, int count, Context context) {
		group.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton rb = new RadioButton(context);
			rb.setClickable(false);
			group.addView(rb);
		}
		if (count > 0) {
			((RadioButton) group.getChildAt(0)).setChecked(true);
		}
	}

	/** 按各热点的实际坐标算出离 location 的距离（公里）；没有坐标的热点距离为 Double.MAX_VALUE */
	public static void setDistance(List<Hotspot> list, Location location) {
		if (list == null || location == null) {
			return;
		}
		float[] results = new float[1];
		for (Hotspot hotspot : list) {
			if (isDoubleEmpty(hotspot.getLatitude()) || isDoubleEmpty(hotspot.getLongitude())) {
				hotspot.setDistance(Double.MAX_VALUE);
				continue;
			}
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), hotspot.getLatitude(),
					hotspot.getLongitude(), results);
			hotspot.setDistance(results[0] / 1000.0);
		}
	}

	/** 删除行程及其行程日和行程日热点 */
	public static void clearLine(Line line, Context context) throws DBException {
		DaoFactory.getLineDao().delete(line);
	}

	/** 卫星图用实际坐标，普通地图用偏移坐标；没有坐标时为 null */
	public static Location getLocationByHotspot(Hotspot hotspot, boolean satellite) {
		if (hotspot == null) {
			return null;
		}
		Double lat = satellite ? hotspot.getLatitude() : hotspot.getLatitudeOff();
		Double lng = satellite ? hotspot.getLongitude() : hotspot.getLongitudeOff();
		if (isDoubleEmpty(lat) || isDoubleEmpty(lng)) {
			return null;
		}
		Location location = new Location("hotspot");
		location.setLatitude(lat);
		location.setLongitude(lng);
		return location;
	}

	public static GeoPoint getGeoPointByHotspot(Hotspot hotspot, boolean satellite) {
		return getGeoPointByLocation(getLocationByHotspot(hotspot, satellite));
	}

	public static GeoPoint getGeoPointByLocation(Location location) {
		if (location == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(location.getLatitude() * 1E6), (int) Math.round(location.getLongitude() * 1E6));
	}

	public static Location getLocationByGeoPoint(GeoPoint point) {
		if (point == null) {
			return null;
		}
		Location location = new Location("map");
		location.setLatitude(point.getLatitudeE6() / 1E6);
		location.setLongitude(point.getLongitudeE6() / 1E6);
		return location;
	}
}
