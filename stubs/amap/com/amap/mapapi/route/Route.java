/*
 * 代替高德（AutoNavi）地图 SDK 的 Route。没有线路服务可用，线路取起点到终点的直线。
 */
package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {
	private final GeoPoint startPos;
	private final GeoPoint targetPos;

	private Route(GeoPoint startPos, GeoPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public GeoPoint getStartPos() {
		return startPos;
	}

	public GeoPoint getTargetPos() {
		return targetPos;
	}

	/** 起点和终点不能为空，否则抛出 AMapException */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("起点或终点无效");
		}
		// The mode argument is ignored here, so every travel mode gives the same single straight
		// route; the SDK's calculateRoute uses it to pick bus, driving or walking routes.
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	/** 起点、终点和出行方式 */
	public static class FromAndTo {
		public final GeoPoint from;
		public final GeoPoint to;

		public FromAndTo(GeoPoint from, GeoPoint to, int mode) {
			this.from = from;
			this.to = to;
		}
	}
}
