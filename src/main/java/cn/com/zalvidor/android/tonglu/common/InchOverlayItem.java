package cn.com.zalvidor.android.tonglu.common;

import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.OverlayItem;

/**
 * 带热点的地图标记；当前位置、地图中心等标记没有热点
 */
public class InchOverlayItem extends OverlayItem {
	private final Hotspot hotspot;

	public InchOverlayItem(GeoPoint point, String title, String snippet, Hotspot hotspot) {
		super(point, title, snippet);
		this.hotspot = hotspot;
	}

	public Hotspot getHotspot() {
		return hotspot;
	}
}
