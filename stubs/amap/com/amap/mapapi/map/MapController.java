/*
 * 代替高德（AutoNavi）地图 SDK 的 MapController：设置地图中心和缩放级别（不做动画）。
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** null 不改变中心 */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.refresh();
		}
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** 级别限于 1～20 */
	public int setZoom(int zoom) {
		mapView.zoom = Math.max(1, Math.min(zoom, 20));
		mapView.refresh();
		return mapView.zoom;
	}
}
