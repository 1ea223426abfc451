/*
 * 代替高德（AutoNavi）地图 SDK 的 RouteOverlay：把一条线路画成从起点到终点的折线，两端各一个圆点。
 * 不提供拖动线路和弹出说明，enableDrag/enablePopup 不起作用。
 */
package com.amap.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.route.Route;

public class RouteOverlay extends Overlay {
	private final Route route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, Route route) {
		this.route = route;
		paint.setColor(Color.rgb(30, 100, 220));
		paint.setStrokeWidth(6);
	}

	public void enableDrag(boolean enable) {
	}

	public void enablePopup(boolean enable) {
	}

	public void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point s = mapView.getProjection().toPixels(route.getStartPos(), null);
		Point t = mapView.getProjection().toPixels(route.getTargetPos(), null);
		canvas.drawLine(s.x, s.y, t.x, t.y, paint);
		canvas.drawCircle(s.x, s.y, 8, paint);
		canvas.drawCircle(t.x, t.y, 8, paint);
	}
}
