/*
 * 代替高德（AutoNavi）地图 SDK 的 Overlay：画在 MapView 上、可响应轻点的覆盖物。
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** 轻点地图上一点；返回 true 表示已处理 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
