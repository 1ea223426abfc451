package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/**
 * 代替高德（AutoNavi）地图 SDK 的 OverlayItem：地图上的一个标记点。
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
