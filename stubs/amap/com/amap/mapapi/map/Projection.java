/*
 * 代替高德（AutoNavi）地图 SDK 的 Projection：屏幕像素与经纬度互换。
 * 墨卡托投影，整个世界在级别 z 时宽 256 × 2^z 像素，视图中心对应地图中心。
 */
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double size() {
		return 256.0 * (1 << mapView.zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 / 360 + 0.5) * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = size();
		double wx = worldX(mapView.center, size) + x - mapView.getWidth() / 2.0;
		double wy = worldY(mapView.center, size) + y - mapView.getHeight() / 2.0;
		double lng = (wx / size - 0.5) * 360;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	/** out 为 null 时新建 */
	public Point toPixels(GeoPoint point, Point out) {
		double size = size();
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(point, size) - worldX(mapView.center, size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point, size) - worldY(mapView.center, size) + mapView.getHeight() / 2.0);
		return out;
	}
}
