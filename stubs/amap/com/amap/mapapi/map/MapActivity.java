/*
 * 代替高德（AutoNavi）地图 SDK 的 MapActivity：承载 MapView 的 Activity。
 * 构造时不做任何事，子类也可以不挂到窗口上直接 new 出来使用。
 */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {

	/** 是否显示线路；子类按需覆盖 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
