/*
 * 代替高德（AutoNavi）地图 SDK 的离线地图城市（City）。项目只声明此类型的字段，故为空类。
 */
package com.amap.mapapi.offlinemap;

public class City {
}
