/*
 * 代替高德（AutoNavi）地图 SDK 的 OverlayItem：地图上的一个标记点。
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Drops title and snippet, which the map SDK's OverlayItem keeps.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
