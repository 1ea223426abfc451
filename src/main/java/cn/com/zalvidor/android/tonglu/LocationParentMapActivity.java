/*
 * Base for map screens that show the device position and hotspot markers on an AMap MapView. A
 * subclass sets its layout and then calls one of the onMapCreate overloads, which find the title,
 * map, back and map-mode buttons, attach a hidden popup view and centre the map. Between onResume
 * and onPause it listens to both GPS and network providers, keeps the latest fix in
 * currentLocation and passes it to the onNewLocation hook. Each marker gets its own
 * CustomItemizedOverlay, and only the one titled "current" is remembered, so markerCurrentLocation
 * can replace it.
 */
package cn.com.zalvidor.android.tonglu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.CustomItemizedOverlay;
import cn.com.zalvidor.android.tonglu.common.InchOverlayItem;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.webapi.GetOffsetLocation;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;

import java.util.List;

/**
 * 所有地图界面的父类
 */
public class LocationParentMapActivity extends MapActivity implements LocationListener, View.OnClickListener{
	protected LocationManager locationManager;
	protected Location currentLocation;
	
	/**
	 * Current position after the offset lookup in markerCurrentLocation; it is set on the UI
	 * thread and is null when that lookup returned null.
	 */
	protected Location currentLocationOffset;
	
	/**
	 * Minimum time in milliseconds and distance in metres between updates, passed to
	 * requestLocationUpdates for both providers.
	 */
	protected static int REFRESH_TIME=10000;
	protected static int REFRESH_DISTANCE=10;
	
	protected Hotspot hotspot;
	
	protected MapView mapView;
	protected Button backBt;
	protected View popView;//气泡布局
	protected TextView titleTv;
	
	/**
	 * Handed unchanged to every overlay built in marker(), along with handler and bitmap.
	 */
	protected int overlayType=0;
	
	protected Handler handler;
	
	private RadioButton rightBt;
	private RadioButton leftBt;
	
	/**
	 * Source of the resources used for marker icons: this activity by default, replaced by the one
	 * given to onMapCreate(View, Activity).
	 */
	private Activity activity;
	private Bitmap bitmap;
	
	private CustomItemizedOverlay currentLocationCustomItemizedOverlay;//当前位置的标示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
	}
	
	protected void onMapCreate(){
		initView();
	}
	
	protected void onMapCreate(View view,Activity activity){
		initView(view,activity);
		// Stored only after initView, so from then on marker() loads icons from that activity's
		// resources.
		this.activity = activity;
	}
	
	private void initView() {
		titleTv = (TextView) findViewById(R.id.txt_title);
		mapView = (MapView) findViewById(R.id.mapview_id);
		backBt = (Button) findViewById(R.id.btn_back);
		popView = getLayoutInflater().inflate(R.layout.popview, null);
		// The popup is added to the map once and hidden here; it is then handed to every overlay
		// built in marker().
		mapView.addView(popView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		
		rightBt=(RadioButton)findViewById(R.id.rightBt);
		leftBt=(RadioButton)findViewById(R.id.leftBt);
		
		rightBt.setOnClickListener(this);
		leftBt.setOnClickListener(this);
		
		
		
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		
		
		// Fixed default centre, given in microdegrees as GeoPoint expects; this path jumps there,
		// while the other overload animates to it.
		mapView.getController().setCenter(new GeoPoint(29793580, 119690796));
		mapView.getController().setZoom(16);//缩放倍数
	}

	/**
	 * 初始化界面，初始化当前位置
	 * @param view
	 * @param activity
	 */
	private void initView(View view, final Activity activity) {
		titleTv = (TextView) view.findViewById(R.id.txt_title);
		mapView = (MapView)view.findViewById(R.id.mapview_id);
		backBt = (Button)view.findViewById(R.id.btn_back);
		
		// Uses the given activity's inflater instead of this one's.
		popView = activity.getLayoutInflater().inflate(R.layout.popview, null);
		mapView.addView(popView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		
		rightBt=(RadioButton)view.findViewById(R.id.rightBt);
		leftBt=(RadioButton)view.findViewById(R.id.leftBt);
		
		rightBt.setOnClickListener(this);
		leftBt.setOnClickListener(this);
		
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		mapView.getController().setZoom(16);//缩放倍数
		mapView.getController().animateTo(new GeoPoint(29793580, 119690796));
	}
	
	/**
	 * 初始化热点坐标点，够设置地图中心点
	 */
	protected void initMarkerHotpopt(){
		// markerHotspot skips a null hotspot or one without coordinates, and the map moves only
		// when a GeoPoint comes back.
		hotspot = (Hotspot) AppCache.get("hotspot");
		markerHotspot(hotspot);
		// The satellite flag is passed so the helper can choose which of the hotspot's coordinate
		// pairs to use.
		GeoPoint geoPoint = AppMothod.getGeoPointByHotspot(hotspot,mapView.isSatellite());
		if (geoPoint!=null){
			mapView.getController().animateTo(geoPoint);
		}
	}
	
	public void marker(Location location,String title,String content,int typeId,Hotspot hotspot){
		// Nothing is added when the location yields no GeoPoint; otherwise each call adds a new
		// overlay holding one item.
		GeoPoint geoPoint = AppMothod.getGeoPointByLocation(location);
		if (geoPoint!=null){
			Drawable drawable = activity.getResources().getDrawable(typeId);
			CustomItemizedOverlay customItemizedOverlay = new CustomItemizedOverlay(drawable, activity,popView,mapView,overlayType,handler,bitmap);
			customItemizedOverlay.addOverlay(new InchOverlayItem(geoPoint, title, content,hotspot));
			
			// Only the marker titled "current" is kept in a field, so the next
			// markerCurrentLocation call can remove it.
			if(title!=null&&title.equals("current"))
			{
				this.currentLocationCustomItemizedOverlay=customItemizedOverlay;
				mapView.getOverlays().add(this.currentLocationCustomItemizedOverlay);//每次只有一个这个
			}
			else
			{
				mapView.getOverlays().add(customItemizedOverlay);
			}
			
		}
	}
	
	/**
	 * 设定当前位置的标签
	 */
	public void markerCurrentLocation(final Location location){
		// The offset lookup runs off the UI thread. The old current marker is removed on the UI
		// thread just before the new one is added, so only one is shown.
		new Thread(){
			@Override
			public void run() {
				// May be null; then the old marker is still removed, no new one is drawn and
				// currentLocationOffset becomes null.
				final Location resLocation=new GetOffsetLocation().getLocationOffset(location);
				
				LocationParentMapActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(currentLocationCustomItemizedOverlay!=null)
						{
							if(mapView.getOverlays()!=null&&mapView.getOverlays().size()>0)
							{
								mapView.getOverlays().remove(currentLocationCustomItemizedOverlay);
							}
						}	
							
						marketLocation(resLocation);
						currentLocationOffset=resLocation;
					}
				});
				
				super.run();
			}
		}.start();
	}
	
	private void marketLocation(Location location)
	{
		if(location!=null)
		{
			marker(location, "current", "", android.R.drawable.star_on,null);
		}
	}
	
	/**
	 * 增加热点标签
	 * @param hotspot
	 */
	public void markerHotspot(Hotspot hotspot) {
		// Both the plain and the offset coordinate pairs are required, because which pair is drawn
		// depends on the map mode.
		if ((hotspot == null) || AppMothod.isDoubleEmpty(hotspot.getLatitude()) || AppMothod.isDoubleEmpty(hotspot.getLongitude()) || AppMothod.isDoubleEmpty(hotspot.getLatitudeOff())
				|| AppMothod.isDoubleEmpty(hotspot.getLongitudeOff()))
			return;
		// Icons are looked up by "map" plus the type id, so type 3 uses key "map3"; an unmapped
		// type falls back to the platform star_off icon.
		Integer iconId = TongluCanstant.hotspotTypeMap.get("map"+hotspot.getHotspotTypeId());
		if (iconId!=null){
			marker(AppMothod.getLocationByHotspot(hotspot,mapView.isSatellite()), "", "", iconId,hotspot);
		}else{
			marker(AppMothod.getLocationByHotspot(hotspot,mapView.isSatellite()), "", "", android.R.drawable.star_off,hotspot);
		}
	}
	
	/**
	 * 刷新map热点
	 */
	public void refreshHotspots(List<Hotspot> list){
		// Each call adds new overlays for the hotspots and leaves existing ones on the map; a null
		// or empty list does nothing.
		if (list!=null && list.size()>0){
			for (Hotspot hotspot : list) {
				Log.w("hotspot", hotspot.getName()+"---"+hotspot.getId());
				markerHotspot(hotspot);
			}
		}
	}
	
	@Override
	protected void onPause() {
		try {
			// Recycled and cleared so a later pause does not recycle it again.
			if (bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			// Stops both provider subscriptions while paused, and initGps registers them again on
			// resume; any exception here is printed and the pause continues.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		 try {
			 initGps(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	protected void initGps(Activity activity) {
		
		locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

		// The network fix is taken first and replaced by the GPS fix when one exists, so
		// currentLocation is null only when neither provider has a last-known location.
		this.currentLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if(locationGPS!=null)
		{
			this.currentLocation=locationGPS;
		}	
		
		// Both providers report to this listener, so the most recent fix from either one
		// overwrites currentLocation.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, REFRESH_TIME, REFRESH_DISTANCE, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,  REFRESH_TIME, REFRESH_DISTANCE, this);
	}
	
	
	@Override
	public void onLocationChanged(Location location) {
		this.currentLocation=location;
		onNewLocation(location);
	}
	
	/**
	 * Empty hook, called on each new fix after currentLocation is updated; subclasses override it
	 * to react.
	 */
	protected void onNewLocation(Location location) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBt:
			// Switching mode affects only markers placed afterwards, because the coordinate pair
			// is chosen when a hotspot is marked.
			mapView.setSatellite(false);
			break;
		case R.id.rightBt:
			mapView.setSatellite(true);
			break;
		}
	}
}
