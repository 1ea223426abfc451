/*
 * Shows the cached destination hotspot on a map and draws a route from the current location to it.
 * The route search runs when the user taps the navigation button. With intent extra type 2 it runs
 * right away and again on the first location fix, and the button is hidden. The hotspot, current
 * location and route list are fields shared between the UI callbacks and the background route
 * thread.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.LocationParentMapActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.DeviceStatusInfo;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;

import java.util.List;

public class NavicatMapActivity extends LocationParentMapActivity {
	private Button navicatBt;
	private int type; // 地图使用方式类型，2：实时导航
	private List<Route> routeResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_map_layout);
		overlayType =1;
		onMapCreate();
		initNavicatView();
		// Any value other than 2, including the default 0 when the extra is missing, leaves the
		// route search to the button.
		type = getIntent().getIntExtra("type", 0);
		// Must run before the type 2 branch, because it loads the hotspot that
		// getFirstCurrentLocation needs.
		initMarkerHotpopt();

		if (type == 2) {
			getFirstCurrentLocation();
			navicatBt.setVisibility(View.GONE);
			// 当前所有服务未启定位服务时，需提示用户
			if (!DeviceStatusInfo.isAGPSEnable(this) && !DeviceStatusInfo.isGPSEnable(this)) {
				Toast.makeText(this, "未开启位置服务，无法导航", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onNewLocation(Location location) {
		// Updates are removed on the first fix, so only one new location ever triggers a route
		// search here.
		locationManager.removeUpdates(this);
		if (type == 2) {
			getFirstCurrentLocation();
		}
	}

	private void getFirstCurrentLocation() {
		// Both the fix and the hotspot are needed; until then only a notice is shown and no search
		// starts.
		if (currentLocation != null && hotspot != null) {
			markerCurrentLocation(currentLocation);
			searchRouteResult(AppMothod.getGeoPointByLocation(currentLocation),
					AppMothod.getGeoPointByHotspot(hotspot, false));
		} else {
			Toast.makeText(this, "正在获取线路。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化
	 */
	protected void initNavicatView() {
		navicatBt = (Button) findViewById(R.id.btn_right);
		navicatBt.setText("导航");
		navicatBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前所有服务未启定位服务时
				if (!DeviceStatusInfo.isAGPSEnable(NavicatMapActivity.this) && !DeviceStatusInfo.isGPSEnable(NavicatMapActivity.this)) {
					Toast.makeText(NavicatMapActivity.this, "未开启位置服务，无法导航", Toast.LENGTH_LONG).show();
				}
				getFirstCurrentLocation();
			}
		});
	}

	@Override
	protected void initMarkerHotpopt() {
		// The hotspot is taken from the shared cache and then removed, so it is read once per
		// screen.
		hotspot = (Hotspot) AppCache.get("hotspot");
		markerHotspot(hotspot);
		GeoPoint geoPoint = AppMothod.getGeoPointByHotspot(hotspot, mapView.isSatellite());
		if (geoPoint != null) {
			mapView.getController().animateTo(geoPoint);
		}
		AppCache.remove("hotspot");
	}

	/**
	 * 搜索起点到终点的线路，并显示在地图上
	 */
	public void searchRouteResult(final GeoPoint start, final GeoPoint dest) {
		// The route is calculated off the UI thread because calculateRoute is a blocking call.
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(start, dest, 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					routeResult = Route.calculateRoute(NavicatMapActivity.this, // context
							fromAndTo, // 出发点和目的地
							10);// 计算路线的模式
					// Overlay work goes back to the UI thread, since map views may only be changed
					// there.
					NavicatMapActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Only the first route in the result is drawn; an empty or null
								// list shows a message.
								if (routeResult != null && routeResult.size() > 0) {
									RouteOverlay routeOverlay = new RouteOverlay(NavicatMapActivity.this, routeResult.get(0));
									// 是否可以拖动路线，true为可以拖动，false为不可拖动
									routeOverlay.enableDrag(false);

									routeOverlay.enablePopup(false);
									routeOverlay.addToMap(mapView);
								} else {
									Toast.makeText(NavicatMapActivity.this, "没有找到线路，请稍后...", Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

}
