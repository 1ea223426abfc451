/*
 * 代替高德（AutoNavi）地图 SDK 的 AMapException：地图服务（如线路计算）失败。
 */
package com.amap.mapapi.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}
}
