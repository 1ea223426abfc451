/*
 * Robolectric tests for the two map screens, driven through the shadow LocationManager. The
 * MapView is inspected through its overlays: each CustomItemizedOverlay's first item is a marker,
 * either tied to a hotspot or not. TongluMapActivity goes from a simulated position through nearby
 * markers, type filtering, keyword search, a tapped marker's popup and audio, loading more and a
 * long press. NavicatMapActivity must take its hotspot from AppCache, draw routes from the current
 * position, and warn only when both location providers are off.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.NavicatMapActivity;
import cn.com.zalvidor.android.tonglu.activity.TongluMapActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.CustomItemizedOverlay;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.InchOverlayItem;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MapTest extends GuideTestBase {
	/**
	 * Shared by all tests to simulate fixes and to enable or disable providers on the
	 * application's location service.
	 */
	private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.LOCATION_SERVICE);

	/**
	 * Builds a GPS-provider fix at the given degrees, stamped with the current wall-clock time.
	 */
	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The map's markers: the hotspots' ids in order, a marker without hotspot by its latitude. */
	private static List<String> marks(MapView map, boolean hotspots) {
		// Only the first item of each CustomItemizedOverlay is read. Hotspot markers yield their
		// id, others their latitude in thousandths of a degree, so 29790500 in E6 units becomes
		// "29790".
		List<String> list = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof CustomItemizedOverlay) {
				InchOverlayItem item = ((CustomItemizedOverlay) o).getItem(0);
				if ((item.getHotspot() != null) == hotspots) {
					list.add(hotspots ? item.getHotspot().getId() : String.valueOf(item.getPoint().getLatitudeE6() / 1000));
				}
			}
		}
		return list;
	}

	private static void assertAt(int latitudeE6, int longitudeE6, GeoPoint point) {
		assertEquals(latitudeE6, point.getLatitudeE6());
		assertEquals(longitudeE6, point.getLongitudeE6());
	}

	private static void touch(MapView map, int action, Point p) {
		// The event's down time and event time are the same, and it is dispatched straight to the
		// MapView at the pixel point.
		map.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, p.x, p.y, 0));
	}

	@Test
	public void mapPageMarksNearbyFiltersSearchesLoadsMoreRecentresAndPlaysAudio() throws Exception {
		// The fix is simulated before the activity is built; sixteen hotspot markers are then
		// expected, with 401 first.
		shadowOf(lm).simulateLocation(at(29.8841, 119.5769));
		TongluMapActivity a = Robolectric.buildActivity(TongluMapActivity.class).setup().get();
		MapView map = a.findViewById(R.id.mapview_id);
		waitFor(() -> marks(map, true).size() == 16);
		assertEquals("401", marks(map, true).get(0));
		// A second of looper time lets pending main-thread work run before the filter dialog is
		// opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		a.findViewById(R.id.show_tags_id).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		GridView grid = types.findViewById(R.id.gridview);
		((CheckBox) grid.getAdapter().getView(4, null, grid)).setChecked(true);
		types.findViewById(R.id.close_bt).performClick();
		waitFor(() -> marks(map, true).size() == 3);
		assertEquals("503", marks(map, true).get(0));

		// btn_right opens the search row. Searching for the keyword leaves only hotspot 404 and
		// recentres the map on its coordinates.
		a.findViewById(R.id.btn_right).performClick();
		((EditText) a.findViewById(R.id.searchEt)).setText("桐君");
		a.findViewById(R.id.searchBt).performClick();
		waitFor(() -> marks(map, true).size() == 1);
		assertEquals("404", marks(map, true).get(0));
		assertAt(29795000, 119696700, map.getMapCenter());

		String audio = FileUtil.getAudioPath("audio/hotspot404.wav");
		// A one-second media entry registered for the hotspot's audio path lets the shadow
		// MediaPlayer prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Point tonglu = map.getProjection().toPixels(map.getMapCenter(), null);
		// The tap lands four pixels above the centred hotspot point. It must hit 404's marker and
		// open its popup with the title and a visible audio button.
		tonglu.y -= 4;
		touch(map, MotionEvent.ACTION_DOWN, tonglu);
		touch(map, MotionEvent.ACTION_UP, tonglu);
		assertEquals("桐君山", ((TextView) a.findViewById(R.id.pop_title)).getText().toString());
		assertTrue(a.findViewById(R.id.pop_audio).isShown());
		// Playing the audio must put the hotspot's title into the media bar once the looper idles.
		a.findViewById(R.id.pop_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("桐君山", ((TextView) a.findViewById(R.id.media_title)).getText().toString());

		// moreTv takes the marker count from one back up to three.
		a.findViewById(R.id.moreTv).performClick();
		waitFor(() -> marks(map, true).size() == 3);

		// Holding the press for a second acts as a long press. Hotspot 501 must become the first
		// marker, and a marker without a hotspot must appear at the pressed latitude, 29790 in
		// thousandths.
		Point press = map.getProjection().toPixels(new GeoPoint(29790500, 119691700), null);
		touch(map, MotionEvent.ACTION_DOWN, press);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "501".equals(marks(map, true).get(0)));
		assertTrue(marks(map, false).contains("29790"));
	}

	@Test
	public void navigationMarksHotspotAndDrawsRouteFromCurrentPosition() throws Exception {
		installData();
		// The hotspot is handed over through AppCache, and the activity must remove it on start,
		// as the null check confirms.
		AppCache.put("hotspot", DaoFactory.getHotspotDao().getHotspotById("404"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavicatMapActivity.class).putExtra("type", 2);
		NavicatMapActivity a = Robolectric.buildActivity(NavicatMapActivity.class, intent).setup().get();
		MapView map = a.findViewById(R.id.mapview_id);
		assertNull(AppCache.get("hotspot"));
		assertEquals("404", marks(map, true).get(0));
		// The fix is simulated only after start. A route overlay must appear once it arrives,
		// running from that position to hotspot 404.
		shadowOf(lm).simulateLocation(at(29.7915, 119.6905));
		waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
		// routeResult is a field of the activity read by reflection. Its first route's start and
		// target must match the fix and the hotspot in E6 units.
		Route route = ((List<Route>) ReflectionHelpers.getField(a, "routeResult")).get(0);
		assertAt(29791500, 119690500, route.getStartPos());
		assertAt(29795000, 119696700, route.getTargetPos());
	}

	@Test
	public void navigateTappedTwiceKeepsOneCurrentPositionMarker() throws Exception {
		installData();
		AppCache.put("hotspot", DaoFactory.getHotspotDao().getHotspotById("404"));
		// Here the fix is known before the activity starts and no type extra is given. Two taps on
		// btn_right must add two route overlays yet keep a single marker without a hotspot.
		shadowOf(lm).simulateLocation(at(29.7915, 119.6905));
		NavicatMapActivity a = Robolectric.buildActivity(NavicatMapActivity.class).setup().get();
		MapView map = a.findViewById(R.id.mapview_id);
		a.findViewById(R.id.btn_right).performClick();
		a.findViewById(R.id.btn_right).performClick();
		// The real sleep lets both taps' work run before the overlay count is polled.
		Thread.sleep(1000);
		waitFor(() -> map.getOverlays().stream().filter(o -> o instanceof RouteOverlay).count() == 2);
		assertEquals(1, marks(map, false).size());
	}

	@Test
	public void navigationSaysLocationIsOffOnlyWhenBothProvidersAreOff() {
		// Network is always off. The toast must appear when GPS is off as well and must not when
		// GPS is on; reset clears the previous pass's toasts.
		for (boolean gps : new boolean[] { false, true }) {
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
			shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			ShadowToast.reset();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavicatMapActivity.class).putExtra("type", 2);
			Robolectric.buildActivity(NavicatMapActivity.class, intent).setup();
			assertEquals(!gps, ShadowToast.showedToast("未开启位置服务，无法导航"));
		}
	}
}
