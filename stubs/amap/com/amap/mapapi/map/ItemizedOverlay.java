/*
 * 代替高德（AutoNavi）地图 SDK 的 ItemizedOverlay：一组标记，每个标记的图以底边中点对准其经纬度。
 * 轻点落在某标记的图上时调用 onTap(index)。
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	public Item getItem(int index) {
		return createItem(index);
	}

	private int markerWidth() {
		return marker == null || marker.getIntrinsicWidth() <= 0 ? 32 : marker.getIntrinsicWidth();
	}

	private int markerHeight() {
		return marker == null || marker.getIntrinsicHeight() <= 0 ? 32 : marker.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (marker == null) {
			return;
		}
		int w = markerWidth(), h = markerHeight();
		for (int i = 0; i < size(); i++) {
			Point p = mapView.getProjection().toPixels(getItem(i).getPoint(), null);
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		int w = markerWidth(), h = markerHeight();
		for (int i = size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(getItem(i).getPoint(), null);
			if (Math.abs(tap.x - p.x) <= w / 2 && tap.y <= p.y && tap.y >= p.y - h) {
				return onTap(i);
			}
		}
		return false;
	}

	/** 轻点第 index 个标记；返回 true 表示已处理 */
	public boolean onTap(int index) {
		return false;
	}
}
