/*
 * Drives a hotspot map screen built on LocationParentMapActivity. The constructor creates a
 * Handler, sets up the map and widgets, starts GPS and then loads hotspots near the current
 * location. Loading and keyword search run on background threads that call HotspotDataApi and
 * report back through Handler messages. handleMessage then redraws overlays, hides the progress
 * bar, recenters the map or plays audio. The query center, page count and type filter are changed
 * by the buttons, the type dialog and a long press, and each change re-runs the nearby query.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.LocationParentMapActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.HotspotTypeAdapter;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.DeviceStatusInfo;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.MediaCommon;
import cn.com.zalvidor.android.tonglu.common.UnitChange;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.webapi.HotspotDataApi;

import java.util.List;

public class TongluMapView extends LocationParentMapActivity implements
		GestureDetector.OnGestureListener {
	/**
	 * Message codes for handler; all five are distinct because handleMessage switches on them.
	 * PLAY_AUDIO is public, so other code can post a Hotspot to be played.
	 */
	private static final int DATA_RECEIVE = 256;
	private static final int SEARCH_FAIL = 258;
	private static final int SEARCH_SUC = 259;
	/**
	 * Shared object returned by getInstance.
	 */
	private static TongluMapView	instance;
	protected static final int DATA_NO_RECEIVE = 260;
	/**
	 * Static, so the page count outlives an instance replaced through getInstance. Requests ask
	 * for currentPage * pageSize items: page 3 asks for 60, and each reset to 1 goes back to 20.
	 */
	private static int currentPage = 1;// 当前
	private static int pageSize = 20;

	private Activity activity;
	private View currentView;
	private Button showTagsBt;
	private Button currentBt;// 定位到当前位置按钮
	private Button searchBt;
	/**
	 * Point the nearby query is made around; when it is null, the background thread falls back to
	 * the map center.
	 */
	private Location centerLocation;
	private Button showSearchBt;
	private TextView moreTv;
	private GestureDetector gestureDetector;
	private RelativeLayout mediaLayout;
	public static final int PLAY_AUDIO = 257;
	private Dialog hotspotTypeDialog;
	private List<Hotspot> hotspotList;
	private HotspotTypeAdapter hotspotTypeAdapter;
	/**
	 * Type filter taken from the type dialog's adapter; it stays null until that dialog is first
	 * dismissed.
	 */
	private String hotspotTypeStr;
	private RelativeLayout searchLayout;
	private EditText searchEt;
	/**
	 * Counts centerings done after data arrived. 0 means first load, which skips the center marker
	 * and moves the map to the user's position.
	 */
	private int centerCount = 0;

	/**
	 * Order matters: the handler must exist before any query posts to it, and the map must be
	 * created before initMapView and initListener use mapView. GPS starts before currentLocation
	 * is copied as the first query center; if that copy is null, the query uses the map center.
	 */
	public TongluMapView(View view, Activity activity) {
		this.currentView = view;
		this.activity = activity;
		initHandle();
		onMapCreate(currentView, activity);
		initMapView();
		initListener();
		initGps(activity);
		centerLocation = this.currentLocation;
		GetAndMarkerHotspotList();
	}

	/**
	 * 控件事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.show_tags_id:
				showHotspotDialog();
				break;
			case R.id.show_position:
				currentPage = 1;
				// Recentering needs the offset location. Without it the user only gets a toast and
				// no query is made.
				if (null != currentLocationOffset) {
					mapView.getController().animateTo(
							AppMothod
									.getGeoPointByLocation(currentLocationOffset));
					centerLocation = currentLocation;
					GetAndMarkerHotspotList();
				} else {
					Toast.makeText(activity,
							"请确认位置服务是否开启，正在定位当前位置...请稍后...", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.moreTv:
				// The next page widens the requested count around the same center rather than
				// fetching from an offset.
				currentPage += 1;
				GetAndMarkerHotspotList();
				break;
			case R.id.btn_right:
				if (searchLayout.getVisibility() == View.VISIBLE) {
					searchLayout.setVisibility(View.GONE);
				} else {
					searchLayout.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.searchBt:
				search(searchEt.getText().toString());
				break;
			case R.id.close_bt:
				if (hotspotTypeDialog != null) {
					hotspotTypeDialog.dismiss();
				}
				break;
			default:
				break;
			}

		}
	};

	public void initHandle() {
		// Built with the no-arg Handler constructor, so it runs messages on the looper of the
		// thread that creates this object. The background threads reach the views only through it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_RECEIVE:
					// 显示标记
					if (centerCount == 0) {
						// On first load no center marker is drawn. Later loads also mark
						// centerLocation.
						refresh_hotspots(hotspotList, null, currentLocation);
					} else {
						refresh_hotspots(hotspotList, centerLocation,
								currentLocation);
					}
					currentView.findViewById(R.id.ProgessBar_layout)
							.setVisibility(View.GONE);
					if (centerCount == 0 && null != currentLocationOffset) {
						// 移动地图中央
						try {
							mapView.getController().animateTo(
									AppMothod
											.getGeoPointByLocation(currentLocationOffset));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After the first centering, later loads keep the map wherever the user
						// has moved it.
						centerCount++;
					} else if (centerCount == 0 && null == currentLocationOffset) {
						// No offset location yet, so centering is retried once after 1000 ms. Any
						// exception is caught and centerCount still advances, so the retry is not
						// repeated.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 移动地图中央
								try {
									mapView.getController().animateTo(
											AppMothod
													.getGeoPointByLocation(currentLocationOffset));
								} catch (Exception e) {
									e.printStackTrace();
								}
								centerCount++;
							}
						}, 1000);
					}

					break;
				case DATA_NO_RECEIVE:
					currentView.findViewById(R.id.ProgessBar_layout)
							.setVisibility(View.GONE);
					break;
				case SEARCH_SUC:
					// Only sent when the result list is non-empty, so get(0) has an element. The
					// map centers on the first result. The list comes with the message, as a nearby
					// query may have replaced the field since.
					hotspotList = (List<Hotspot>) msg.obj;
					refresh_hotspots(hotspotList, null, currentLocation);
					mapView.getController().animateTo(
							AppMothod.getGeoPointByHotspot(hotspotList.get(0),
									mapView.isSatellite()));
					break;
				case SEARCH_FAIL:
					Toast.makeText(activity, "抱歉！找不到你需要的信息！", Toast.LENGTH_LONG)
							.show();
					break;
				case PLAY_AUDIO:
					// The Hotspot sent with the message is stored in the inherited hotspot field.
					// Its audio path is resolved through FileUtil and played in mediaLayout, and
					// playback errors are only logged.
					hotspot = (Hotspot) msg.obj;
					MediaCommon mediaCommon = MediaCommon.getInstance(
							activity, hotspot, mediaLayout);

					try {
						mediaCommon.playMedia(FileUtil.getAudioPath(hotspot
								.getAudioPath()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * With isNew true, the old instance is dropped and a fresh one is built from the given view
	 * and activity. Otherwise the arguments are ignored once an instance exists.
	 */
	public static TongluMapView getInstance(View view, Activity activity,
			boolean isNew) {
		if (isNew) {
			instance = null;
		}
		if (instance == null) {
			instance = new TongluMapView(view, activity);
		}
		return instance;
	}

	/**
	 * 初始化对象
	 */
	private void initMapView() {

		moreTv = (TextView) currentView.findViewById(R.id.moreTv);
		showSearchBt = (Button) currentView.findViewById(R.id.btn_right);
		searchBt = (Button) currentView.findViewById(R.id.searchBt);
		searchEt = (EditText) currentView.findViewById(R.id.searchEt);

		// Sizes the search toggle to 40 by 35 dp, converted to pixels for this device.
		AppMothod.setLayoutHeightAndWidth(
				UnitChange.dipToPx(40, activity),
				UnitChange.dipToPx(35, activity), showSearchBt);

		showSearchBt.setBackgroundResource(R.drawable.search_selector);
		currentBt = (Button) currentView.findViewById(R.id.show_position);
		showTagsBt = (Button) currentView.findViewById(R.id.show_tags_id);
		mediaLayout = (RelativeLayout) currentView
				.findViewById(R.id.media_layout);
		searchLayout = (RelativeLayout) currentView
				.findViewById(R.id.search_layout);
		currentView.findViewById(R.id.btn_back).setVisibility(View.GONE);

	}

	/**
	 * Rebuilds every overlay: clearing first keeps markers from earlier queries from piling up. It
	 * then adds the current-location marker, the optional center marker and the hotspot markers in
	 * that order. postInvalidate requests a redraw, and errors are logged and swallowed.
	 */
	public void refresh_hotspots(List<Hotspot> hList, Location location,
			Location cuLocation) {
		try {
			mapView.getOverlays().clear();
			if (null != cuLocation) {
				markerCurrentLocation(cuLocation);
			}
			if (null != location) {
				markerCenterLocation(location);
			}
			refreshHotspots(hList);
			mapView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记地图中心点
	 * 
	 * @param centenrLocation
	 */
	private void markerCenterLocation(Location centenrLocation) {
		marker(centenrLocation, "center", "", R.drawable.da_marker_red, null);
	}

	private void initListener() {
		showTagsBt.setOnClickListener(onClickListener);
		currentBt.setOnClickListener(onClickListener);
		showSearchBt.setOnClickListener(onClickListener);
		searchBt.setOnClickListener(onClickListener);

		gestureDetector = new GestureDetector(this);
		moreTv.setOnClickListener(onClickListener);
		// Map touches go to the gesture detector, which calls back onLongPress and onSingleTapUp
		// on this object.
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * 获取附近热点
	 */
	private void GetAndMarkerHotspotList() {
		// The progress bar stays visible until the handler receives DATA_RECEIVE or
		// DATA_NO_RECEIVE.
		currentView.findViewById(R.id.ProgessBar_layout).setVisibility(
				View.VISIBLE);
		// With no known center, a toast asks the user to turn on location if neither AGPS nor GPS
		// is enabled; the query thread is started after this check either way.
		if (centerLocation == null) {
			if (!DeviceStatusInfo.isAGPSEnable(activity)
					&& !DeviceStatusInfo.isGPSEnable(activity)) {
				Toast.makeText(activity, "请开启位置服务。", Toast.LENGTH_LONG).show();
			}
		}
		new Thread() {
			public void run() {
				// Fallback center: the current map center point converted to a Location.
				if (null == centerLocation) {
					centerLocation = AppMothod
							.getLocationByGeoPoint(mapView.getMapCenter());
				}
				// The result goes into the shared field, which the handler reads once DATA_RECEIVE
				// arrives. With page 2 and pageSize 20, the count is sent as the string "40".
				hotspotList = new HotspotDataApi().queryHotspotsByLatLng(centerLocation,
						hotspotTypeStr, currentPage * pageSize + "", "1");
				// Null and empty results are treated alike and only hide the progress bar.
				if (hotspotList != null && hotspotList.size() > 0) {
					handler.sendEmptyMessage(DATA_RECEIVE);
				} else {
					handler.sendEmptyMessage(DATA_NO_RECEIVE);
				}
				super.run();
			}
		}.start();

	}

	/**
	 * 关键字搜索热点
	 * 
	 * @param keyWord
	 */
	public void search(final String keyWord) {
		// A keyword shorter than two characters shows a hint toast; the query thread is started
		// afterwards.
		if (keyWord != null && keyWord.length() < 2) {
			Toast.makeText(activity, "至少输入两个汉字！", Toast.LENGTH_LONG).show();
		}
		new Thread() {
			public void run() {
				List<Hotspot> found = new HotspotDataApi().HotspotFind(keyWord);
				if (found != null && found.size() > 0) {
					// The found list travels inside the message rather than through hotspotList.
					handler.obtainMessage(SEARCH_SUC, found).sendToTarget();
				} else {
					handler.sendEmptyMessage(SEARCH_FAIL);
				}
				super.run();
			}
		}.start();

	}

	/**
	 * 标记类型选择dialog
	 */
	private void showHotspotDialog() {
		// A new dialog and adapter are built on each opening, so the type string is read from the
		// latest adapter.
		hotspotTypeDialog = new Dialog(activity, R.style.Theme_CustomDialog);
		hotspotTypeDialog.setContentView(R.layout.hotspot_type_layout);
		GridView mGridview = (GridView) hotspotTypeDialog
				.findViewById(R.id.gridview);
		hotspotTypeAdapter = new HotspotTypeAdapter(activity);
		Button close_bt = (Button) hotspotTypeDialog
				.findViewById(R.id.close_bt);
		close_bt.setOnClickListener(onClickListener);
		mGridview.setAdapter(hotspotTypeAdapter);
		hotspotTypeDialog.setCanceledOnTouchOutside(true);
		hotspotTypeDialog.show();

		// Every dismissal, whether by the close button or a touch outside, reloads from page 1
		// with the adapter's current type string.
		hotspotTypeDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						currentPage = 1;
						hotspotTypeStr = hotspotTypeAdapter.getHotspotString();
						GetAndMarkerHotspotList();
					}
				});
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * 长按刷新地图
	 * 
	 * @param e
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		// A long press picks a new center: the touch pixel is projected to a geo point. For
		// example, pressing at (120, 300) queries around that map spot from page 1.
		currentPage = 1;
		centerLocation = AppMothod.getLocationByGeoPoint(mapView.getProjection()
				.fromPixels((int) e.getX(), (int) e.getY()));
		GetAndMarkerHotspotList();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap hides the inherited popup view; returning false leaves the event unconsumed.
		if (null != popView) {
			popView.setVisibility(View.GONE);
		}
		return false;
	}

}
